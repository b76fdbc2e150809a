/*
 * Boots an embedded container with two DataSources that reach an in-memory H2 database through the
 * Mellano JDBC driver, then drives the item entities through their homes. ItemBean loads once and
 * serves a second find from the cache, then stores a new price. Setting OldItemBean's price loads
 * the entity and its PRICE group. In one transaction two entities each load their own price.
 */
package mellano.ejbInfra.entity;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.naming.Context;
import javax.transaction.UserTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mellano.ejbInfra.dl.DlRpc;
import mellano.ejbInfra.dl.ItemShop;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.EmbeddedContainer;

public class ItemEntityTest {

    /**
     * Set once by setUp for all tests of the class; the container is shut down after them.
     */
    static Context context;

    /** The pools itemShop and itemShopTX: DataSources of the container over the Mellano driver. */
    public static Context boot() throws Exception {
        Properties p = new Properties();
        for (String pool : new String[] { "itemShop", "itemShopTX" }) {
            p.put(pool, "new://Resource?type=DataSource");
            p.put(pool + ".JdbcDriver", "mellano.ejbInfra.backend.jdbc.MellanoDriver");
            p.put(pool + ".JdbcUrl", "jdbc:mellano:sql:@db");
            // Properties for the Mellano driver: the H2 driver, in-memory URL, user sa and an
            // empty password.
            p.put(pool + ".ConnectionProperties", "sqlDriverName=org.h2.Driver;sqlUrl=jdbc:h2:mem:itemShop;sqlUser=sa;sqlPassword=");
            // Only itemShopTX, whose name ends in TX, is JTA-managed.
            p.put(pool + ".JtaManaged", String.valueOf(pool.endsWith("TX")));
        }
        // Resets ItemShop's data and empties the object cache before boot, so counts and prices
        // start afresh.
        ItemShop.reset();
        ContainerContext.getInstance().getObjectCache().invalidate();
        return EmbeddedContainer.boot(p);
    }

    public static void shutdown() {
        EmbeddedContainer.shutdown();
        // Clears DlRpc's static connection getter along with the container.
        DlRpc.s_connectionGetter = null;
    }

    @BeforeClass
    public static void setUp() throws Exception {
        context = boot();
    }

    @AfterClass
    public static void tearDown() {
        shutdown();
    }

    @Test
    public void entityLoadsThroughTheCacheAndStoresThroughTheDl() throws Exception {
        ItemHome home = (ItemHome) context.lookup("shop.ItemHome");
        // ItemDl.loads is static and shared, so the test works with the change from this value.
        int loads = ItemShop.ItemDl.loads;
        Item item = home.findByPrimaryKey(new ItemPK("north", 5));
        assertEquals(50, item.getPrice());
        assertEquals(loads + 1, ItemShop.ItemDl.loads);

        // within the cache timeout: no backend call
        assertEquals(50, home.findByPrimaryKey(new ItemPK("north", 5)).getPrice());
        assertEquals(loads + 1, ItemShop.ItemDl.loads);

        item.setPrice(55);
        // setPrice stores through the DL at once: ItemShop's record already holds 55.
        assertEquals(55, ItemShop.price("north", 5));
        assertEquals(55, item.getPrice());
    }

    @Test
    public void olderEntityLoadsItsPriceGroupWhenItIsSet() throws Exception {
        ItemHome home = (ItemHome) context.lookup("shop.OldItemHome");
        Item item = home.findByPrimaryKey(new ItemPK("north", 3));
        // Taken after the find, so the counts measure only what setPrice triggers.
        int loads = OldItemBean.Dl.loads, priceLoads = OldItemBean.Dl.priceLoads;
        item.setPrice(33);
        assertEquals(loads + 1, OldItemBean.Dl.loads);
        assertEquals(priceLoads + 1, OldItemBean.Dl.priceLoads);
        assertEquals(33, ItemShop.price("north", 3));
        assertEquals(33, item.getPrice());
    }

    @Test
    public void eachEntityOfATransactionLoadsItsOwnGroup() throws Exception {
        ItemHome home = (ItemHome) context.lookup("shop.OldItemHome");
        UserTransaction tx = (UserTransaction) context.lookup("java:comp/UserTransaction");
        tx.begin();
        try {
            Item a = home.findByPrimaryKey(new ItemPK("north", 8));
            Item b = home.findByPrimaryKey(new ItemPK("north", 9));
            a.getLock(); // loaded, the PRICE group not yet
            b.getLock();
            // Each entity shows its own price, 80 and 90, though both were loaded in the same
            // transaction.
            assertEquals(80, a.getPrice());
            assertEquals(90, b.getPrice());
        } finally {
            // Rolled back so nothing done in the transaction stays.
            tx.rollback();
        }
    }
}
