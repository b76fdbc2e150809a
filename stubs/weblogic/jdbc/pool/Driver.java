/*
 * Stand-in for WebLogic's JDBC pool driver (weblogic.jdbc.pool.Driver), which can't be had.
 * Here: jdbc:weblogic:pool:<pool> gives a new connection of the JDBC URL that the system
 * property weblogic.jdbc.pool.<pool>.url names, with each other system property
 * weblogic.jdbc.pool.<pool>.<key> as its connection property <key>. No pooling.
 */
package weblogic.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Each connect opens its own physical connection through DriverManager, set up from system
 * properties, whereas WebLogic's pool driver hands out connections of a pool defined in the server
 * and returns them to that pool on close().
 */
public class Driver implements java.sql.Driver {

    static {
        register(new Driver());
    }

    protected static void register(java.sql.Driver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected String prefix() {
        return "jdbc:weblogic:pool:";
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String pool = url.substring(prefix().length());
        String base = "weblogic.jdbc.pool." + pool + ".";
        String realUrl = System.getProperty(base + "url");
        if (realUrl == null) {
            throw new SQLException("JDBC pool " + pool + " is not configured (" + base + "url)");
        }
        Properties props = new Properties();
        Properties system = System.getProperties();
        for (Enumeration e = system.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(base) && !key.equals(base + "url")) {
                props.put(key.substring(base.length()), system.getProperty(key));
            }
        }
        return DriverManager.getConnection(realUrl, props);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix());
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
