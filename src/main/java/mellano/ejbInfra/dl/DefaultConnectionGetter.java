package mellano.ejbInfra.dl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
	Gets connections from the JDBC data sources bound in JNDI.
	Update connections are taken from the pool named after the read pool
	with a "TX" suffix.
*/
public class DefaultConnectionGetter implements ConnectionGetter {

	private static final String LN	/* lookup name (relative to env) */	= "java:comp/env/jdbc/";


	private Connection getConnection(String poolName) throws SQLException {
		try {
			InitialContext ic = new InitialContext();
			try {
				DataSource ds = (DataSource) ic.lookup(LN + poolName);
				return ds.getConnection();
			}
			finally {
				ic.close();
			}
		}
		catch (NamingException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}

	public Connection getReadConnection(String poolName) throws SQLException {
		return getConnection(poolName);
	}

	public Connection getUpdateConnection(String poolName) throws SQLException {
		// Update connections come from the read pool name plus "TX", so "orders" is looked up as
		// "java:comp/env/jdbc/ordersTX".
		return getConnection(poolName + "TX");
	}

}
