/*
 * Home interface of the item entities: finds one by its ItemPK.
 */
package mellano.ejbInfra.entity;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;

import mellano.ejbInfra.dl.ItemShop.ItemPK;

public interface ItemHome extends EJBHome {
    Item findByPrimaryKey(ItemPK key) throws FinderException, RemoteException;
}
