/*
 * Item entity on the BaseEntityBean base whose DL class Dl works through ItemShop procedures:
 * loadEntity sets ID and loadPrice sets PRICE from the same GetItem row, storeEntity writes PRICE
 * with SetPrice, and static counters record the loads of each kind.
 */
package mellano.ejbInfra.entity;

import javax.ejb.FinderException;

import mellano.ejbInfra.datatypes.IntWrapper;
import mellano.ejbInfra.dl.ItemShop;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.exceptions.UnknownValueException;

/** An item of ItemShop as an entity of the older base: ID loaded with the entity, PRICE as a group. */
public class OldItemBean extends BaseEntityBean {
    public IntWrapper ID = new IntWrapper();
    public IntWrapper PRICE = new IntWrapper();

    public ItemPK ejbFindByPrimaryKey(ItemPK key) throws FinderException {
        return (ItemPK) findByPKImplementation(key);
    }

    public int getPrice() throws UnknownValueException {
        return PRICE.get();
    }

    public void setPrice(int price) {
        PRICE.set(price);
    }

    /**
     * This entity has no logical key.
     */
    public Object getLock() {
        return null;
    }

    public String getVersion() {
        return "1.0";
    }

    /** Its DL class: ItemShop's procedures on the pool itemShop. */
    public static class Dl extends DlEntityAdaptor {
        /**
         * Static, so shared by all instances and tests; tests compare values before and after.
         */
        public static int loads, priceLoads;

        /**
         * Calls GetItem with shop and id on the connection got with false and takes the first row;
         * an empty result makes firstElement throw NoSuchElementException.
         */
        private static Object[] row(EntityPK pk) throws Exception {
            ItemPK key = (ItemPK) pk;
            ItemShop.Rows rows = (ItemShop.Rows) ItemShop.call(ItemShop.connection(false), ItemShop.GetItem.class, new Object[] { key.shop, key.id });
            return (Object[]) rows.rows.firstElement();
        }

        public void loadEntity(EntityPK pk, Object bean) throws Exception {
            // Column 1 of the row is the id.
            loads++;
            ((OldItemBean) bean).ID.set(((Integer) row(pk)[1]).intValue());
        }

        public void loadPrice(EntityPK pk, Object bean) throws Exception {
            // Column 3 of the row is the price.
            priceLoads++;
            ((OldItemBean) bean).PRICE.set(((Integer) row(pk)[3]).intValue());
        }

        public void storeEntity(EntityPK pk, Object bean) throws Exception {
            ItemPK key = (ItemPK) pk;
            // SetPrice takes the price first, then shop and id, on the connection got with true,
            // unlike the reads.
            Object[] params = { Integer.valueOf(((OldItemBean) bean).PRICE.get()), key.shop, key.id };
            ItemShop.call(ItemShop.connection(true), ItemShop.SetPrice.class, params);
        }

        public void removeEntity(EntityPK pk) {
        }
    }
}
