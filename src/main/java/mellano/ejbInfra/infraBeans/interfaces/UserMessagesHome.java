package mellano.ejbInfra.infraBeans.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the user-message bean, bound as mellanoBeans.UserMessagesHome.
 */
public interface UserMessagesHome extends EJBHome {

    public UserMessages create() throws CreateException, RemoteException;
}
