package mellano.ejbInfra.entity;

import javax.ejb.FinderException;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.datatypes.IntWrapper;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.exceptions.UnknownValueException;

/** An item of ItemShop as an entity on the data layer (DL class ItemShop.ItemDl). */
public class ItemBean extends ExtendedEntityBean {
    public IntWrapper PRICE = new IntWrapper();
    private ChunkDefinition chunk;

    public ItemPK ejbFindByPrimaryKey(ItemPK key) throws FinderException {
        return (ItemPK) findByPKImplementation(key);
    }

    public int getPrice() throws UnknownValueException {
        return PRICE.get();
    }

    public void setPrice(int price) {
        PRICE.set(price);
    }

    /** The inputs of SET_PRICE. */
    protected void beforeStore() {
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
