package mellano.ejbInfra.dl;

import java.sql.Connection;
import java.sql.SQLException;

/**
	Source of the connections that the data layer runs its services on.
	The class is named by mellano.system.ConnectionGetterClass
	(DefaultConnectionGetter by default).
*/
public interface ConnectionGetter {

	public Connection getReadConnection(String poolName) throws SQLException;

	public Connection getUpdateConnection(String poolName) throws SQLException;

}
