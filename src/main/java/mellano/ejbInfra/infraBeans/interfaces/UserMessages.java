package mellano.ejbInfra.infraBeans.interfaces;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the user-message bean.
 */
public interface UserMessages extends EJBObject {

    public void setUserMessage(UserMessage message) throws RemoteException;
}
