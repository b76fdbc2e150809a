package mellano.ejbInfra.session;

import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.jutil.exceptions.ValidationException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for SingleConversationBean.
 */
public interface SingleConversation extends EJBObject {
    /**
     * Store the conversation.
     * All information that needs to be persisted must be persisted using
     * the getStoreCommand or a custom user method.
     */
    public void store() throws ValidationException, EJBInfraApplicationException, RemoteException;
}
