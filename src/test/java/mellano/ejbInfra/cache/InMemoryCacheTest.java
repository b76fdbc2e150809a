/*
 * Uses the container's object cache and loads ItemPK entries through ItemDl. ItemDl.loads tells
 * cache hits from reloads. Before each test the table is refilled and the cache invalidated. The
 * tests cover reloading after invalidate and after expiry, and evicting the oldest of four keys.
 * Another test has a partial-key output of an update reach every cached item of one shop, with the
 * shared cache and with a cache given per-class settings. A last case has an invalid output force
 * a reload that the container's invalidator reports once.
 */
package mellano.ejbInfra.cache;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import mellano.ejbInfra.dl.ItemShop;
import mellano.ejbInfra.dl.ItemShop.ItemDl;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.dl.ServiceExecutionContext;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.EntityEnvironment;
import mellano.ejbInfra.map.Invoker;

/**
 * The cache of mellanoBeans.properties (LocalCacheFactory, entries live 2 s, at most 3 keys),
 * loading ItemPK through ItemDl (cacheDlMapping.properties).
 */
public class InMemoryCacheTest {

    private ObjectCache cache;

    @Before
    public void setUp() throws Exception {
        ItemShop.reset();
        // Invalidated before each test so entries left by an earlier test count as neither hits
        // nor evictions.
        cache = ContainerContext.getInstance().getObjectCache();
        cache.invalidate();
    }

    private Invoker item(String shop, int id) {
        // Version "1.0" matches the version under which ItemShop.Glues registers its services.
        Invoker invoker = new Invoker(cache);
        invoker.setPrimaryKey(new ItemPK(shop, id));
        invoker.setValue("shop", shop);
        invoker.setVersion("1.0");
        return invoker;
    }

    private Object price(String shop, int id) throws Exception {
        // getEntityData loads through ItemDl on a miss and serves the cached data otherwise.
        return cache.getEntityData(item(shop, id)).getValue("PRICE");
    }

    /** Runs one service for the invoker, as a bean's business method does. */
    private void run(Invoker invoker, String service) throws Exception {
        // Each run gets a new driver connection from ItemShop.connect.
        ServiceExecutionContext context = new ServiceExecutionContext(invoker, new EntityEnvironment(invoker), ItemShop.connect());
        context.executeService(service);
        context.finishExecution();
    }

    @Test
    public void keyIsLoadedOnceUntilInvalidatedOrExpired() throws Exception {
        // loads is static and counts across tests, so each test compares against a snapshot.
        int loads = ItemDl.loads;
        assertEquals("north3", cache.getEntityData(item("north", 3)).getValue("NAME"));
        // The second read of north 3 is a hit: one load in all, and price 3 * 10 = 30.
        assertEquals(Integer.valueOf(30), price("north", 3));
        assertEquals(loads + 1, ItemDl.loads);

        cache.invalidate();
        assertEquals(Integer.valueOf(30), price("north", 3));
        assertEquals(loads + 2, ItemDl.loads);

        // 2100 ms is past the 2 s lifetime, so the next read loads again.
        Thread.sleep(2100);
        assertEquals(Integer.valueOf(30), price("north", 3));
        assertEquals(loads + 3, ItemDl.loads);
    }

    @Test
    public void oldestKeyIsEvictedPastTheMaximum() throws Exception {
        // Loads ids 1..4 in that order, so 1 is the oldest when 4 arrives.
        for (int id = 1; id <= 4; id++) {
            price("north", id);
        }
        int loads = ItemDl.loads;
        price("north", 4);
        price("north", 3);
        price("north", 2);
        assertEquals("2..4 are cached", loads, ItemDl.loads);
        // Only 1 reloads; 2, 3 and 4 were hits just before.
        price("north", 1);
        assertEquals("1 was evicted", loads + 1, ItemDl.loads);
    }

    /** A cache where ItemPK has its own settings (mellano.cache.properties.<PK class>). */
    private ObjectCache ownSettings() {
        LocalCacheFactory factory = new LocalCacheFactory();
        // No properties: the factory's defaults.
        factory.initialize(new Properties());
        Properties own = new Properties();
        own.put("BEAN_PK", ItemPK.class.getName());
        // BEAN_PK names the key class that these settings apply to.
        factory.getCache().addEntityProp(own);
        return factory.getCache();
    }

    @Test
    public void outputsOfUpdatesReachTheCachedKeys() throws Exception {
        // a partial key: every cached item of shop north gets the price, also with per-class settings
        ObjectCache shared = cache;
        // Two passes: price 5 on the shared cache, then price 6 on a cache with per-class settings
        // for ItemPK.
        for (int price = 5; price <= 6; price++) {
            price("north", 1);
            price("north", 2);
            price("south", 1);
            int loads = ItemDl.loads;
            // Id 0 is never loaded; SET_SHOP_PRICE uses only shop and price, and its glue posts a
            // ShopPK output.
            Invoker shop = item("north", 0);
            shop.setValue("price", Integer.valueOf(price));
            run(shop, "SET_SHOP_PRICE");
            assertEquals(Integer.valueOf(price), price("north", 1));
            assertEquals(Integer.valueOf(price), price("north", 2));
            // South's item keeps its table price, 1 * 10 = 10.
            assertEquals(Integer.valueOf(10), price("south", 1));
            // No load happened: both north prices came from the output, not from the table.
            assertEquals(loads, ItemDl.loads);
            // item and run build their Invokers on the cache field, so the second pass uses the
            // new cache throughout.
            cache = ownSettings();
        }
        cache = shared;
        int loads = ItemDl.loads;

        // an invalid output: the cache reloads the key, the bean's invalidator reports it once
        Invoker one = item("north", 2);
        one.setValue("price", Integer.valueOf(77));
        run(one, "SET_PRICE");
        // The first query reports the key, the second does not: the invalidator reports it once.
        assertTrue(ContainerContext.getInstance().getInvalidator().isInvalid(new ItemPK("north", 2)));
        assertFalse(ContainerContext.getInstance().getInvalidator().isInvalid(new ItemPK("north", 2)));
        // The invalid entry is reloaded from the table, which SET_PRICE has just set to 77,
        // costing one load.
        assertEquals(Integer.valueOf(77), price("north", 2));
        assertEquals(loads + 1, ItemDl.loads);
    }
}
