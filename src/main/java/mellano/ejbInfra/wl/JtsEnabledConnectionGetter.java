package mellano.ejbInfra.wl;

import mellano.ejbInfra.dl.ConnectionGetter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Returns connections from the pool or Jts enabled (in the case of transactional
 * connection)....
 * The drivers are cached here.
 */

public class JtsEnabledConnectionGetter implements ConnectionGetter{

    private static Properties EMPTY_PROPS= new Properties();
    /**
     * Both drivers are created once when the class loads and are shared by every instance.
     */
    private static java.sql.Driver poolDriver=new weblogic.jdbc.pool.Driver();
    private static java.sql.Driver jtsDriver =new weblogic.jdbc.jts.Driver();

    /**
     * @see ConnectionGetter#getReadConnection(String)
     */
    public java.sql.Connection getReadConnection(String poolName) throws SQLException {
        // The pool name is appended to the pool URL prefix: pool "ora" gives
        // "jdbc:weblogic:pool:ora".
        return poolDriver.connect("jdbc:weblogic:pool:"+poolName,EMPTY_PROPS);
    }

    /**
     * @see ConnectionGetter#getUpdateConnection(String)
     */
    public Connection getUpdateConnection(String poolName) throws SQLException {
        // Update connections go through the JTS driver, giving a transactional connection for the
        // same pool name.
        return jtsDriver.connect("jdbc:weblogic:jts:"+poolName,EMPTY_PROPS) ;
    }

}
