/*
 * Checks JtsEnabledConnectionGetter against a pool named shop, described by
 * weblogic.jdbc.pool.shop properties and backed by an in-memory H2 item shop through
 * MellanoDriver. A read connection is in auto-commit and is closed once one ItemShop call returns,
 * while an update connection stays in a transaction that rollback undoes and commit keeps. A pool
 * without properties makes getUpdateConnection throw SQLException.
 */
package mellano.ejbInfra.wl;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mellano.ejbInfra.backend.jdbc.MellanoConnection;
import mellano.ejbInfra.dl.ConnectionGetter;
import mellano.ejbInfra.dl.ItemShop;

public class JtsEnabledConnectionGetterTest {

    /**
     * Pairs of property suffix and value, set in setUp and cleared in tearDown so later tests in
     * the same JVM do not see them.
     */
    private static final String[][] POOL = { { "url", "jdbc:mellano:sql:@db" }, { "sqlDriverName", "org.h2.Driver" },
            { "sqlUrl", "jdbc:h2:mem:itemShop" }, { "sqlUser", "sa" }, { "sqlPassword", "" } };

    @BeforeClass
    public static void setUp() throws Exception {
        // Resets the shop data so prices start from known values, such as 70 for north 7.
        ItemShop.reset();
        // Loading the class runs its static initializer, the usual way a JDBC driver registers
        // with DriverManager.
        Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
        for (int i = 0; i < POOL.length; i++) {
            System.setProperty("weblogic.jdbc.pool.shop." + POOL[i][0], POOL[i][1]);
        }
    }

    @AfterClass
    public static void tearDown() {
        for (int i = 0; i < POOL.length; i++) {
            System.clearProperty("weblogic.jdbc.pool.shop." + POOL[i][0]);
        }
    }

    @Test
    public void readAndUpdateConnectionsOfAPool() throws Exception {
        ConnectionGetter getter = new JtsEnabledConnectionGetter();
        Connection read = getter.getReadConnection("shop");
        assertTrue(read instanceof MellanoConnection);
        assertTrue(read.getAutoCommit());
        Object[] row = (Object[]) ((ItemShop.Rows) ItemShop.call(read, ItemShop.GetItem.class, new Object[] { "north", 7 })).rows.firstElement();
        assertEquals("north7", row[2]);
        // The read connection is already closed once the call returns.
        assertTrue(read.isClosed());

        // the update connection is in a transaction until its user ends it
        Connection update = getter.getUpdateConnection("shop");
        assertFalse(update.getAutoCommit());
        CallableStatement cs = update.prepareCall(ItemShop.SetPrice.class.getName());
        // The parameters are the new price 1, then the key north and 7.
        cs.setObject(1, new ItemShop.Params(new Object[] { 1, "north", 7 }));
        cs.execute();
        update.rollback();
        // After rollback the price is still 70; the same statement run again and then committed
        // leaves 1.
        assertEquals(70, ItemShop.price("north", 7));
        cs.execute();
        update.commit();
        update.close();
        assertEquals(1, ItemShop.price("north", 7));
    }

    @Test
    public void aPoolThatIsNotConfigured() throws Exception {
        try {
            new JtsEnabledConnectionGetter().getUpdateConnection("nopool");
            fail("no pool");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("JDBC pool nopool is not configured"));
        }
    }
}
