package mellano.ejbInfra.repository.interfaces;

import java.rmi.RemoteException;

import javax.ejb.EnterpriseBean;

/**
 * Default EJB events listener. One should override lifecycle
 * methods which should perform some operations.
 */
public class EJBDefaultListener
  implements EJBListener
{
  /**
   * Every callback does nothing, so subclasses override only the events they need. MyEJBListener,
   * for example, overrides only onEjbRemove.
   */
  public void onEjbActivate(EnterpriseBean ejb)
    throws RemoteException
  {
    // empty implementation
  }
  public void onEjbPassivate(EnterpriseBean ejb)
    throws RemoteException
  {
    // empty implementation
  }
  public void onEjbLoad(EnterpriseBean ejb)
    throws RemoteException
  {
    // empty implementation
  }
  public void onEjbStore(EnterpriseBean ejb)
    throws RemoteException
  {
    // empty implementation
  }
  public void onEjbRemove(EnterpriseBean ejb)
    throws RemoteException
  {
    // empty implementation
  }
}
