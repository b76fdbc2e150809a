package mellano.ejbInfra.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import mellano.ejbInfra.exceptions.UnknownValueException;

/** Remote interface of the test application's item entities (ItemBean, OldItemBean). */
public interface Item extends EJBObject {
    int getPrice() throws UnknownValueException, RemoteException;

    /**
     * ItemEntityTest reads the new price back from ItemShop directly after this call.
     */
    void setPrice(int price) throws RemoteException;

    /** The logical key of ItemBean: the price it was loaded with. */
    Object getLock() throws RemoteException;
}
