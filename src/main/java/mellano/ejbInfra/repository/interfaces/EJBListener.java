package mellano.ejbInfra.repository.interfaces;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EnterpriseBean;

/**
 * Lifecycle callback given to a repository entry EJB.
 * @see EJBDefaultListener
 */
public interface EJBListener
  extends Serializable
{
  public void onEjbRemove(EnterpriseBean ejb)
    throws RemoteException;
}
