package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Repository Entry EJB.<br>
 * Associated interfaces are used by the repository implementation
 * and are not exposed to the user.
 */
public class RepositoryEntryBean
  implements SessionBean, Repository
{
  /** storage */
  private Hashtable storage = new Hashtable();
  /** event listener */
  private EJBListener listener = null;
  
  /** instance identification (same as the user session) */
  private Object id = null;
  
  public void setSessionContext(SessionContext context)
  {
    // ignore
  }
  
  /**
   * id is the caller's principal name passed in by the factory or the index. The listener may be
   * null.
   */
  public void ejbCreate(Object id, EJBListener l)
    throws CreateException
  {
    // store the unique session identifier
    this.id = id;
    this.listener = l;
  }
  
  public void ejbCreate(Object id)
    throws CreateException
  {
    // An entry created this way has no listener, so its removal triggers no callback.
    ejbCreate(id, null);
  }
  
  public void ejbRemove()
  {
    try {
      // The callback runs while the bean still holds its id, so listeners can still read getId().
      if (listener != null) listener.onEjbRemove(this);
    }
    catch (RemoteException e)
    {
      // It is wrapped because ejbRemove cannot declare the checked RemoteException.
      throw new EJBException(e);
    }
  }
  public void ejbActivate()
  {
    // empty implementation
  }
  public void ejbPassivate()
  {
    // empty implementation
  }
  
  public Object getId() { return id; }
  
  public void put(Object key, Object data)
    throws RemoteException
  {
    // Hashtable rejects null keys and values with NullPointerException.
    storage.put(key, data);
  }
  public Object get(Object key)
    throws RemoteException
  {
    return storage.get(key);
  }
  public Object remove(Object key)
    throws RemoteException
  {
    return storage.remove(key);
  }
  public void clear()
    throws RemoteException
  {
    storage.clear();
  }
  /** Do not use */
  public Hashtable getAll()
    throws RemoteException
  {
    return storage;
  }
}
