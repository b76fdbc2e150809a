package mellano.ejbInfra.session;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.jutil.exceptions.ValidationException;

/** Remote interface of the test application's conversation: changes the price of an item. */
public interface ItemConversation extends SingleConversation {
    /**
     * Only recorded in the bean; store applies key and price in its store command.
     */
    void change(ItemPK key, int price) throws RemoteException;

    /** Loads the item in a transaction of the conversation: the logical key that its bean holds. */
    Object lock(ItemPK key) throws ValidationException, EJBInfraApplicationException, RemoteException;

    /**
     * Looked up as shop.ItemConversationHome.
     */
    interface Home extends EJBHome {
        ItemConversation create() throws CreateException, RemoteException;
    }
}
