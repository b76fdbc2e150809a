/*
 * Entity bean over ItemShop's items on the ExtendedEntityBean base. PRICE holds the price;
 * beforeStore passes shop, id and price as inputs for the store. The logical key is a PriceLock
 * built lazily from the loaded price and dropped by each doLoad.
 */
package mellano.ejbInfra.entity;

import javax.ejb.FinderException;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.datatypes.IntWrapper;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.exceptions.UnknownValueException;

/** An item of ItemShop as an entity on the data layer (DL class ItemShop.ItemDl). */
public class ItemBean extends ExtendedEntityBean {
    /**
     * beforeStore reads this field by its name "PRICE" through getFieldsValue, so the name
     * matters.
     */
    public IntWrapper PRICE = new IntWrapper();
    private ChunkDefinition chunk;
    private LogicalKey lock;

    /**
     * Has no equals of its own, so two locks compare by identity.
     */
    public static class PriceLock implements LogicalKey {
        public final int price;

        PriceLock(int price) {
            this.price = price;
        }
    }

    public ItemPK ejbFindByPrimaryKey(ItemPK key) throws FinderException {
        return (ItemPK) findByPKImplementation(key);
    }

    public int getPrice() throws UnknownValueException {
        return PRICE.get();
    }

    public void setPrice(int price) {
        PRICE.set(price);
    }

    /** A new load: its logical key is the price loaded. */
    protected void doLoad() {
        // Clearing the lock makes the next getLogicalKey build one from the freshly loaded price.
        lock = null;
    }

    public Object getLock() {
        return getLogicalKey();
    }

    protected LogicalKey getLogicalKey() {
        if (lock == null) {
            // -1 is the default passed to get for the price.
            lock = new PriceLock(PRICE.get(-1));
        }
        return lock;
    }

    protected void setLogicalKey(LogicalKey lock) {
        this.lock = lock;
    }

    /** The inputs of SET_PRICE. */
    protected void beforeStore() {
        // The primary key supplies shop and id; the price is read by field name.
        ItemPK key = (ItemPK) getPrimaryKey();
        setInputParameter("shop", key.shop);
        setInputParameter("id", key.id);
        setInputParameter("price", getFieldsValue("PRICE"));
    }

    public String getVersion() {
        return "1.0";
    }

    public ChunkDefinition getChunkDefinition() {
        return chunk;
    }

    public void setChunkDefinition(ChunkDefinition chunk) {
        this.chunk = chunk;
    }
}
