/*
 * Exercises ServiceExecutionContext against the ItemShop fixture: a service is run on a
 * connection, finishExecution is called, and the result is read back through the Invoker and the
 * shared ObjectCache. Each test builds its context from an Invoker, that invoker's
 * EntityEnvironment and a fresh ItemShop connection. The tests cover single-entity output, list
 * services fetched chunk by chunk, and how failures from the service lookup and from the database
 * reach the caller. The cache is shared container state, so setUp clears it before every test.
 */
package mellano.ejbInfra.dl;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.cache.ObjectCache;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.exceptions.MellanoSQLException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.EntityEnvironment;
import mellano.ejbInfra.map.Invoker;
import mellano.ejbInfra.map.ListServiceOutput;
import mellano.ejbInfra.map.NoEntityPK;
import mellano.ejbInfra.map.ServiceOutput;

public class ServiceExecutionContextTest {

    /**
     * The container's shared ObjectCache. Every Invoker built by the helper writes to it, and the
     * first test reads entity data straight from it.
     */
    private ObjectCache cache;

    @Before
    public void setUp() throws Exception {
        // Resetting the fixture and invalidating the shared cache before each test keeps data and
        // counters left by one test from leaking into the next.
        ItemShop.reset();
        cache = ContainerContext.getInstance().getObjectCache();
        cache.invalidate();
    }

    /**
     * Builds an Invoker on the shared cache with the given version and the value shop=north. The
     * version takes part in choosing the service: under 2.0, GET_ITEM cannot be run at all.
     */
    private Invoker invoker(String version) {
        Invoker invoker = new Invoker(cache);
        invoker.setVersion(version);
        invoker.setValue("shop", "north");
        return invoker;
    }

    @Test
    public void chainHandsTheOutputToTheInvokerAndTheCache() throws Exception {
        Invoker invoker = invoker("1.0");
        invoker.setPrimaryKey(new ItemPK("north", 7));
        Connection con = ItemShop.connect();
        // The context runs services on this connection for this invoker. The assertion further
        // down shows that finishExecution closes the connection.
        ServiceExecutionContext context = new ServiceExecutionContext(invoker, new EntityEnvironment(invoker), con);
        context.executeService("GET_ITEM");
        // Finishing execution is what delivers the output to the invoker and the cache; the reads
        // below depend on it having run.
        context.finishExecution();

        // Output is looked up by the primary-key class; for GET_ITEM the first element is the
        // single item's output.
        ServiceOutput out = (ServiceOutput) invoker.getServiceOutput(ItemPK.class).nextElement();
        assertEquals(new ItemPK("north", 7), out.getPrimaryKey());
        assertEquals("north7", out.getValue("NAME"));
        assertEquals(Integer.valueOf(70), out.getValue("PRICE"));
        assertTrue(con.isClosed());

        // the cache holds it: no DL load
        int loads = ItemShop.ItemDl.loads;
        // A second Invoker with the same key reads the entity data from the cache. The DL load
        // counter must stay where it was, which proves the data came from the cache and was not
        // loaded again.
        Invoker reader = new Invoker(cache);
        reader.setPrimaryKey(new ItemPK("north", 7));
        assertEquals("north7", cache.getEntityData(reader).getValue("NAME"));
        assertEquals(loads, ItemShop.ItemDl.loads);

        // the invoker hands the output on to the entity of that key
        invoker.sendDataToEntity(reader);
        assertEquals("north7", ((ServiceOutput) reader.getServiceOutput(ItemPK.class).nextElement()).getValue("NAME"));
    }

    /**
     * Runs LIST_ITEMS once for each chunk definition on one context, then finishes, and returns
     * the single ListServiceOutput stored under NoEntityPK. A null entry means no chunk definition
     * is set.
     */
    private ListServiceOutput list(ChunkDefinition[] chunks) throws Exception {
        Invoker invoker = invoker("1.0");
        ServiceExecutionContext context = new ServiceExecutionContext(invoker, new EntityEnvironment(invoker), ItemShop.connect());
        for (int i = 0; i < chunks.length; i++) {
            invoker.setChunkDefinition(chunks[i]);
            context.executeService("LIST_ITEMS");
        }
        context.finishExecution();
        return (ListServiceOutput) invoker.getServiceOutput(NoEntityPK.class).nextElement();
    }

    /**
     * Builds a ChunkDefinition that asks for the rows from start to end instead of the whole list.
     */
    private static ChunkDefinition rows(int start, int end) {
        ChunkDefinition def = new ChunkDefinition();
        def.wholeList = false;
        def.startRow = start;
        def.endRow = end;
        return def;
    }

    @Test
    public void listServiceIsCalledChunkByChunkUntilNoMore() throws Exception {
        // no chunk definition: the whole list, 25 rows in pages of 10
        ItemShop.ListItems.calls = 0;
        // With no chunk definition, the 25 rows are fetched in pages of 10: 10 + 10 + 5, which
        // makes three calls. The last name is north25.
        String[] names = (String[]) list(new ChunkDefinition[] { null }).getSubList(null);
        assertEquals(3, ItemShop.ListItems.calls);
        assertEquals(25, names.length);
        assertEquals("north25", names[24]);

        // rows 1..40: the pages 1, 11, 21, 31; the page of 21 says there is no more
        ItemShop.ListItems.calls = 0;
        ChunkDefinition asked = rows(1, 40);
        // Asking for rows 1..40 fetches the pages starting at 1, 11 and 21. The page at 21 returns
        // only 5 rows and reports no more, so no call is made for 31. getSubList then narrows the
        // request to endRow 25 and clears hasMoreResult.
        names = (String[]) list(new ChunkDefinition[] { rows(1, 40) }).getSubList(asked);
        assertEquals(3, ItemShop.ListItems.calls);
        assertEquals(25, names.length);
        assertEquals(25, asked.endRow);
        assertFalse(asked.hasMoreResult);

        // two pages apart: each request gets its own rows
        ListServiceOutput pages = list(new ChunkDefinition[] { rows(1, 10), rows(21, 30) });
        asked = rows(21, 30);
        // Rows 21..30 exist only up to 25, so the result has 5 names, from north21 to north25.
        // startRow stays 21.
        names = (String[]) pages.getSubList(asked);
        assertEquals("north21", names[0]);
        assertEquals(5, names.length);
        assertEquals(21, asked.startRow);
        // The first chunk is still held alongside the second: index 9 of rows 1..10 is north10.
        assertEquals("north10", ((String[]) pages.getSubList(rows(1, 10)))[9]);
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        Invoker invoker = invoker("2.0");
        ServiceExecutionContext context = new ServiceExecutionContext(invoker, new EntityEnvironment(invoker), ItemShop.connect());
        try {
            // Under version 2.0, GET_ITEM fails with a runtime exception whose message names both
            // the service and the version.
            context.executeService("GET_ITEM");
            fail("no glue of version 2.0");
        } catch (EJBInfraRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("GET_ITEM version 2.0"));
        }
        // The failed context never reaches finishExecution, so its connection has to be closed
        // here.
        context.closeConnections();

        // the database's own error, not the driver's wrapper
        invoker = invoker("1.0");
        invoker.setPrimaryKey(new ItemPK("north", 1));
        // A non-numeric price makes SET_PRICE fail in the database. The caller receives that
        // SQLException itself, not one wrapped in MellanoSQLException, and its message contains
        // the rejected value.
        invoker.setValue("price", "cheap");
        context = new ServiceExecutionContext(invoker, new EntityEnvironment(invoker), ItemShop.connect());
        try {
            context.executeService("SET_PRICE");
            fail("price is not a number");
        } catch (SQLException e) {
            assertFalse(e instanceof MellanoSQLException);
            assertTrue(e.getMessage(), e.getMessage().contains("cheap"));
        } finally {
            context.closeConnections();
        }
    }
}
