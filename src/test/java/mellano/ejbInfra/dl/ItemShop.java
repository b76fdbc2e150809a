/*
 * Supplies the application side that the cache and bean tests use: a freshly filled H2 table of
 * items, a driver connection helper, SQL procedures, glue objects, and ItemDl, which the cache
 * calls to load and store an ItemPK. A service run goes from an invoker's values through a glue's
 * buildRequestObject to a request set as parameter 1 of a procedure. The procedure's wait fills a
 * Rows response, and treatResponseObject then posts outputs keyed by ItemPK, ShopPK or NoEntityPK.
 * Glues registers the four services under version 1.0 in a static initializer, so they exist only
 * once that class has been initialized. ListItems and ItemList page a shop's names PAGE rows at a
 * time.
 */
package mellano.ejbInfra.dl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.backend.rpc.ListRequest;
import mellano.ejbInfra.backend.rpc.ListResponse;
import mellano.ejbInfra.backend.sql.SqlInParam;
import mellano.ejbInfra.backend.sql.SqlParamSet;
import mellano.ejbInfra.backend.sql.SqlPreparedStatement;
import mellano.ejbInfra.entity.DlEntity;
import mellano.ejbInfra.entity.EntityPK;
import mellano.ejbInfra.entity.PartialEntityPK;
import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ListServiceOutput;
import mellano.ejbInfra.map.NoEntityPK;
import mellano.ejbInfra.map.ServiceGlue;
import mellano.ejbInfra.map.ServiceMap;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;

/**
 * The application code that a user of the library writes, for the tests: SQL procedures over an
 * H2 table ITEM(SHOP, ID, NAME, PRICE), their glue (registered by Glues, named in
 * mellanoBeans.properties) and the DL class of ItemPK (named in cacheDlMapping.properties).
 */
public class ItemShop {

    /**
     * One named in-memory database kept alive between connections, shared by reset, price and
     * connect.
     */
    static final String H2_URL = "jdbc:h2:mem:itemShop;DB_CLOSE_DELAY=-1";
    /**
     * Rows per page of ListItems; it also sets the chunk step of ItemList.
     */
    static final int PAGE = 10;

    /** Fills the table afresh: shop north has items 1..25, shop south 1..3; price = id * 10. */
    public static void reset() throws Exception {
        try (Connection h2 = DriverManager.getConnection(H2_URL, "sa", "");
                Statement st = h2.createStatement()) {
            // Dropping first lets reset run any number of times in one JVM.
            st.execute("DROP TABLE IF EXISTS ITEM");
            st.execute("CREATE TABLE ITEM(SHOP VARCHAR(10), ID INT, NAME VARCHAR(20), PRICE INT)");
            // SYSTEM_RANGE yields X = 1..25; X = 3 gives the row north, 3, north3, 30.
            st.execute("INSERT INTO ITEM SELECT 'north', X, 'north' || X, X * 10 FROM SYSTEM_RANGE(1, 25)");
            st.execute("INSERT INTO ITEM SELECT 'south', X, 'south' || X, X * 10 FROM SYSTEM_RANGE(1, 3)");
        }
    }

    /** The price of an item as the table holds it. */
    public static int price(String shop, int id) throws Exception {
        try (Connection h2 = DriverManager.getConnection(H2_URL, "sa", "");
                Statement st = h2.createStatement();
                ResultSet rs = st.executeQuery("SELECT PRICE FROM ITEM WHERE SHOP = '" + shop + "' AND ID = " + id)) {
            // After reset there is one row per shop and id; for an unknown pair getInt fails
            // because there is no current row.
            rs.next();
            return rs.getInt(1);
        }
    }

    /** A connection of the Mellano driver to the SQL backend. */
    public static Connection connect() throws Exception {
        Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
        Properties info = new Properties();
        info.put("sqlDriverName", "org.h2.Driver");
        info.put("sqlUrl", H2_URL);
        info.put("sqlUser", "sa");
        info.put("sqlPassword", "");
        return DriverManager.getConnection("jdbc:mellano:sql:@localhost", info);
    }

    /** Calls a procedure on the connection and closes it. */
    public static Object call(Connection con, Class procedure, Object[] params) throws Exception {
        // The connection is closed in the finally even when the call throws, so the caller cannot
        // reuse it.
        try {
            CallableStatement cs = con.prepareCall(procedure.getName());
            // Params puts the array at positions 1..n, in the order of the procedure's ? marks.
            cs.setObject(1, new Params(params));
            cs.execute();
            return cs.getObject(1);
        } finally {
            con.close();
        }
    }

    /** In a bean: the pool itemShop of the connection getter that the first bean installed. */
    public static Connection connection(boolean update) throws Exception {
        // Null until a bean has installed a getter; without one, each call opens a new driver
        // connection.
        ConnectionGetter getter = DlRpc.s_connectionGetter;
        if (getter == null) {
            return connect();
        }
        // update selects the update connection of pool itemShop, otherwise its read connection.
        return update ? getter.getUpdateConnection("itemShop") : getter.getReadConnection("itemShop");
    }

    public static class ItemPK extends EntityPK {
        public String shop;
        public Integer id;

        public ItemPK() {
        }

        public ItemPK(String shop, int id) {
            this.shop = shop;
            this.id = Integer.valueOf(id);
        }
    }

    /** All items of a shop. */
    public static class ShopPK extends PartialEntityPK {
        /**
         * Carries only the shop; an output under this key reaches every cached ItemPK of that
         * shop.
         */
        public String shop;
    }

    /** Request: IN parameters at positions 1..n. */
    public static class Params extends SqlParamSet {
        public Params(Object[] values) {
            for (int i = 0; i < values.length; i++) {
                // Positions are 1-based: {5, "north"} gives 1 = 5 and 2 = "north".
                addSqlParam(new SqlInParam(i + 1, values[i]));
            }
        }

        /**
         * Skips position - 1 entries in the order getSqlParams returns them; a position past the
         * end makes nextElement throw NoSuchElementException.
         */
        Object value(int position) {
            Enumeration e = getSqlParams();
            for (int i = 1; i < position; i++) {
                e.nextElement();
            }
            return ((SqlInParam) e.nextElement()).getParamObject();
        }
    }

    /** Response: the rows read. */
    public static class Rows implements ListResponse {
        public Vector rows = new Vector();
        /**
         * Set only by ListItems; other queries leave it false.
         */
        public boolean more;

        public boolean hasMoreResults() {
            return more;
        }
    }

    public abstract static class Query extends SqlPreparedStatement {
        public Class getResponseClass() {
            return Rows.class;
        }

        public boolean isTransactionMode() {
            return false;
        }

        public void wait(Object out) throws Exception {
            // An UPDATE has no result set, so getResultSet returns null and the response stays
            // empty for SetPrice and SetShopPrice.
            ResultSet rs = statement.getResultSet();
            while (rs != null && rs.next()) {
                // One Object[] per row, with columns in SELECT order.
                Object[] row = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                ((Rows) out).rows.addElement(row);
            }
        }
    }

    public static class GetItem extends Query {
        public String getSqlString() {
            return "SELECT SHOP, ID, NAME, PRICE FROM ITEM WHERE SHOP = ? AND ID = ?";
        }
    }

    /** In the backend transaction of a connection whose autoCommit is off. */
    public static class SetPrice extends Query {
        /**
         * The only query here run in the backend transaction.
         */
        public boolean isTransactionMode() {
            return true;
        }

        public String getSqlString() {
            return "UPDATE ITEM SET PRICE = ? WHERE SHOP = ? AND ID = ?";
        }
    }

    public static class SetShopPrice extends Query {
        public String getSqlString() {
            return "UPDATE ITEM SET PRICE = ? WHERE SHOP = ?";
        }
    }

    /** One page of the names of a shop's items; reads one row more to know if more follow. */
    public static class ListItems extends Query {
        /**
         * Static and never reset: counts every wait over the JVM.
         */
        public static int calls;

        public String getSqlString() {
            // LIMIT and OFFSET come from ItemList.getSqlParams as PAGE + 1 and first - 1.
            return "SELECT NAME FROM ITEM WHERE SHOP = ? ORDER BY ID LIMIT ? OFFSET ?";
        }

        public void wait(Object out) throws Exception {
            calls++;
            super.wait(out);
            Rows rows = (Rows) out;
            // Eleven rows read means another page exists; the list is then cut to 10. With 25
            // north items and first 21, OFFSET 20 returns 5 rows, more is false and nothing is
            // cut.
            rows.more = rows.rows.size() > PAGE;
            rows.rows.setSize(Math.min(rows.rows.size(), PAGE));
        }
    }

    /** Request of ListItems; a chunk is the first row of a page. */
    public static class ItemList extends SqlParamSet implements ListRequest {
        String shop;
        int first = 1;

        public Object[] translateChunkDefinition(ChunkDefinition def) {
            Vector chunks = new Vector();
            // Rounds startRow down to the first row of its page, then steps by PAGE while at or
            // below endRow: startRow 15 and endRow 25 give 15 - 14 % 10 = 11, then 11 and 21.
            for (int row = def.startRow - (def.startRow - 1) % PAGE; row <= def.endRow; row += PAGE) {
                chunks.addElement(Integer.valueOf(row));
            }
            return chunks.toArray();
        }

        public void setChunk(Object chunk) {
            // A chunk is the number of the page's first row.
            first = ((Integer) chunk).intValue();
        }

        public Object getNextChunk(Object lastChunk) {
            // null starts at row 1; otherwise the next page, so 11 gives 21.
            return Integer.valueOf(lastChunk == null ? 1 : ((Integer) lastChunk).intValue() + PAGE);
        }

        public Enumeration getSqlParams() {
            // Built afresh on each call from shop and first: first 11 gives LIMIT 11 OFFSET 10.
            return new Params(new Object[] { shop, Integer.valueOf(PAGE + 1), Integer.valueOf(first - 1) })
                    .getSqlParams();
        }
    }

    abstract static class Glue implements ServiceGlue {
        private Class procedure;

        Glue(Class procedure) {
            this.procedure = procedure;
        }

        public String getServiceClassname() {
            return procedure.getName();
        }
    }

    /** The glue register class. */
    public static class Glues {
        static {
            // shop and id fill GetItem's two ? marks in order.
            ServiceMap.addGlueObject("GET_ITEM", "1.0", new Glue(GetItem.class) {
                public Object buildRequestObject(BeanData invoker) {
                    return new Params(new Object[] { invoker.getValue("shop"), invoker.getValue("id") });
                }

                public void treatResponseObject(Object out, ActiveEntities entities, Object in) {
                    Enumeration rows = ((Rows) out).rows.elements();
                    while (rows.hasMoreElements()) {
                        Object[] row = (Object[]) rows.nextElement();
                        // row[0] and row[1] are SHOP and ID in GetItem's column order and form the
                        // item's key.
                        ServiceOutput item = ServiceOutput.getInstance(new ItemPK((String) row[0], ((Integer) row[1]).intValue()));
                        item.valueLoaded("NAME", row[2]);
                        item.valueLoaded("PRICE", row[3]);
                        // One output per row read, keyed by ItemPK.
                        entities.post(item);
                    }
                }
            });
            // the item changed: its cached data is invalid
            ServiceMap.addGlueObject("SET_PRICE", "1.0", new Glue(SetPrice.class) {
                public Object buildRequestObject(BeanData invoker) {
                    return new Params(new Object[] { invoker.getValue("price"), invoker.getValue("shop"), invoker.getValue("id") });
                }

                public void treatResponseObject(Object out, ActiveEntities entities, Object in) {
                    // The UPDATE returns no rows, so the key comes from the request: position 2 is
                    // the shop, 3 the id.
                    Params p = (Params) in;
                    ServiceOutput item = ServiceOutput.getInstance(new ItemPK((String) p.value(2), ((Integer) p.value(3)).intValue()));
                    // Marks the item's cached data invalid instead of posting a new value; the
                    // cache then reloads the item.
                    item.invalidate(ServiceOutputResource.STATUS_INVALID);
                    entities.post(item);
                }
            });
            // every item of the shop has the new price
            ServiceMap.addGlueObject("SET_SHOP_PRICE", "1.0", new Glue(SetShopPrice.class) {
                public Object buildRequestObject(BeanData invoker) {
                    return new Params(new Object[] { invoker.getValue("price"), invoker.getValue("shop") });
                }

                public void treatResponseObject(Object out, ActiveEntities entities, Object in) {
                    ShopPK shop = new ShopPK();
                    // Positions follow buildRequestObject: 1 is the price, 2 the shop.
                    shop.shop = (String) ((Params) in).value(2);
                    ServiceOutput items = ServiceOutput.getInstance(shop);
                    // The new price goes to every cached item under the ShopPK key, with no
                    // reload.
                    items.valueLoaded("PRICE", ((Params) in).value(1));
                    entities.post(items);
                }
            });
            ServiceMap.addGlueObject("LIST_ITEMS", "1.0", new Glue(ListItems.class) {
                public Object buildRequestObject(BeanData invoker) {
                    ItemList request = new ItemList();
                    request.shop = (String) invoker.getValue("shop");
                    return request;
                }

                public void treatResponseObject(Object out, ActiveEntities entities, Object in) {
                    Rows rows = (Rows) out;
                    String[] names = new String[rows.rows.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = (String) ((Object[]) rows.rows.elementAt(i))[0];
                    }
                    // The page's first row, set on the request through setChunk before the call.
                    int first = ((ItemList) in).first;
                    ListServiceOutput list = ListServiceOutput.getInstance(new NoEntityPK());
                    // first 21 with 5 names covers rows 21..25, and more is false.
                    list.setSublist(names, first, first + names.length - 1, rows.more, "ID", 0);
                    entities.post(list);
                }
            });
        }
    }

    /** The DL class of ItemPK: the cache calls it to load an item. */
    public static class ItemDl implements DlEntity {
        public static int loads;

        public void loadEntity(BeanData invoker, ActiveEntities env) throws Exception {
            // Counted before the service runs, so a failing load is still counted.
            loads++;
            // Loads through the read connection; GET_ITEM posts the NAME and PRICE outputs.
            ServiceExecutionContext context = new ServiceExecutionContext(invoker, env, connection(false));
            context.executeService("GET_ITEM");
            context.finishExecution();
        }

        /** The entity bean ItemBean stores its price. */
        public void storeEntity(BeanData invoker, ActiveEntities env) throws Exception {
            ServiceExecutionContext context = new ServiceExecutionContext(invoker, env, connection(true));
            // Uses the update connection; the invoker must carry price, shop and id for
            // SET_PRICE's request.
            context.executeService("SET_PRICE");
            context.finishExecution();
        }

        /**
         * Removing an item does nothing here.
         */
        public void removeEntity(BeanData invoker, ActiveEntities env) {
        }
    }
}
