/*
 * Routes repository calls to a per-caller RepositoryEntry EJB kept in a static Hashtable, keyed by
 * the caller principal name and shared by every instance of this bean in the JVM. put creates the
 * entry on demand through getEntry(true), while get, remove, clear and getAll pass false and
 * return null or do nothing when none exists. getEntry creates the entry through its home with the
 * session id and a listener whose onEjbRemove deletes the map key, so a removed entry is recreated
 * on the next put.
 */
package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;
import mellano.ejbInfra.repository.RepositoryManager;
import mellano.ejbInfra.util.Log;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EnterpriseBean;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Repository Index EJB.<br>
 * This EJB is accessed directly by the Factory, it directs the user's
 * retrieval/creation of a repository instance.
 * @see RepositoryEntryBean
 */
public class RepositoryIndexBean
  implements SessionBean, Repository
{
  public static final String[] JNDI_PATH = RepositoryManager.JNDI_PATH;

  public static final String TRACE_LEVEL = "MellanoRepository";

  /**
   * Set by the container through setSessionContext; getSessionId returns null while it is still
   * null.
   */
  private SessionContext context = null;
  
  /** Repository instances currently in use (single instance per session) */
  private static Hashtable localEntries = new Hashtable();
  
  /** Event listener */
  private EJBListener listener = null;
  
  public void setSessionContext(SessionContext context)
  {
    this.context = context;
  }
  
  public void ejbCreate() throws CreateException
  {
  }
  
  public void ejbRemove()
  {
    // empty implementation
  }
  public void ejbActivate()
  {
    // empty implementation
  }
  public void ejbPassivate()
  {
    // empty implementation
  }
  
  /* Repository Entry proxy interface */
  
  public void put(Object key, Object data)
    throws RemoteException
  {
    // Only put passes true, so writing is the one call that creates an entry for a new session.
    RepositoryEntry entry = getEntry(true);
    if (entry != null)
    {
      entry.put(key, data);
    }
  }

  public Object get(Object key)
    throws RemoteException
  {
    Object result = null;
    RepositoryEntry entry = getEntry(false);
    if (entry != null)
    {
      result = entry.get(key);
    }
    return result;
  }
  
  public Object remove(Object key)
    throws RemoteException
  {
    Object result = null;
    RepositoryEntry entry = getEntry(false);
    if (entry != null)
    {
      result = entry.remove(key);
    }
    return result;
  }
  
  public void clear()
    throws RemoteException
  {
    RepositoryEntry entry = getEntry(false);
    if (entry != null)
    {
      entry.clear();
    }
  }
  
  /** Do not use */
  public Hashtable getAll()
    throws RemoteException
  {
    Hashtable result = null;
    RepositoryEntry entry = getEntry(false);
    if (entry != null)
    {
      result = entry.getAll();
    }
    return result;
  }
  
  /** Empty implementation. Do not use. */
  public void setRegistryURL(String registryURL)
    throws RemoteException
  {
    //ignore
  }
  
  public RepositoryEntry getEntry(boolean create)
    throws RemoteException
  {
    try {
      String sessionId = getSessionId();
      Log.ERROR(sessionId, "RepositoryIndexBean.getEntry(" + create + ")", new Exception("Trace exception"));
      // A session that already has an entry gets the cached reference; a null sessionId makes
      // Hashtable.get throw NullPointerException, which the catch below wraps in a
      // RemoteException.
      RepositoryEntry entry = getLocalEntry(sessionId);
      if (entry != null)
      {
        Log.TRACE(sessionId, "Entry found in local container", TRACE_LEVEL);
        return entry;
      }
      Context localContext = null;
      try {
        if (entry == null && create)
        {
          localContext = new InitialContext();
          Object rawHome = localContext.lookup ("mellanoBeans.RepositoryEntryHome");
          RepositoryEntryHome home = (RepositoryEntryHome)rawHome;
          // The listener is built once per bean instance and shared by every entry it creates;
          // because localEntries is static, the removal works whichever instance made the entry.
          if (listener == null)
          {
            listener = new EJBDefaultListener()
            {
              @Override
              public void onEjbRemove(EnterpriseBean ejb)
                throws RemoteException
              {
                // The concrete bean class is checked first because RepositoryEntryBean calls
                // onEjbRemove(this) from its own ejbRemove.
                if (ejb instanceof RepositoryEntryBean)
                {
                  removeEntry(((RepositoryEntryBean)ejb).getId());
                }
                else if (ejb instanceof RepositoryEntry)
                {
                  removeEntry(((RepositoryEntry)ejb).getId());
                }
              }
            };
          }
          entry = home.create(sessionId, listener);
          // Caching by sessionId makes the next getEntry call for the same principal return this
          // entry at the lookup above.
          localEntries.put(sessionId, entry);
          Log.TRACE(sessionId, "Repository entry created", TRACE_LEVEL);
        }
      }
      finally {
        // Closed in finally so the context is released even if the lookup, cast or create throws.
        if (localContext != null) localContext.close();
      }
      return entry;
    }
    catch (RemoteException e) {
      // A RemoteException passes through unchanged; any other exception, such as a NamingException
      // or CreateException, is wrapped below.
      throw e;
    }
    catch (Exception e) {
      throw new RemoteException("RepositoryEntry.getEntry() fail", e);
    }
  }
  
  /**
   * Unlike getEntry(), never creates a new entry.
   * @return single repository instance per session (if exists)
   */
  public RepositoryEntry getLocalEntry(Object sessionId)
    throws RemoteException
  {
    return (RepositoryEntry)localEntries.get(sessionId);
  }

  /** called by inner class */
  protected void removeEntry(Object sessionId)
  {
    String sid = String.valueOf(sessionId);
    Log.TRACE(sid, "Removing Repository entry...", TRACE_LEVEL);
    localEntries.remove(sessionId);
  }

  public String getSessionId()
  {
    String id = null;
    if (context != null)
    {
      // The caller principal name is the session key, so all calls made under one principal share
      // one entry.
      id = context.getCallerPrincipal().getName();
    }
    return id;
  }
  
}
