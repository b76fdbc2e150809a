/*
 * Stand-in for WebLogic's JTS JDBC driver (weblogic.jdbc.jts.Driver), which can't be had.
 * Here: jdbc:weblogic:jts:<pool> gives a connection of the pool as the pool driver stand-in
 * does (weblogic.jdbc.pool.<pool>.url and .<key> system properties), with autoCommit off.
 * It does not join the JTA transaction: its user commits or rolls back.
 */
package weblogic.jdbc.jts;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class Driver extends weblogic.jdbc.pool.Driver {

    static {
        register(new Driver());
    }

    protected String prefix() {
        return "jdbc:weblogic:jts:";
    }

    public Connection connect(String url, Properties info) throws SQLException {
        Connection con = super.connect(url, info);
        if (con != null) {
            con.setAutoCommit(false);
        }
        return con;
    }
}
