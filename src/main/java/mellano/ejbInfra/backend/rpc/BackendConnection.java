package mellano.ejbInfra.backend.rpc;

import java.util.Properties;

/**
 * One open session to a backend system (Jolt, WTC, SQL, CORBA, XML ...),
 * held behind a <code>MellanoConnection</code>.
 * The connection creates the procedures that call the backend and
 * controls the backend transaction.
 */
public interface BackendConnection
{
	/**
	 * Opens the session with the given connection properties.
	 */
	public void open(Properties params) throws Exception;

	/**
	 * Closes the session and the procedures created on it.
	 */
	public void close() throws Exception;

	public boolean isClosed() throws Exception;

	/**
	 * Creates a procedure of the given class bound to this connection.
	 * @param procClass a class implementing BackendProcedure.
	 */
	public BackendProcedure createProcedure(Class procClass) throws Exception;

	/**
	 * Returns the current backend transaction, starting one if none is open.
	 */
	public BackendTransaction getTransaction() throws Exception;

	public void commitTransaction() throws Exception;

	public void rollbackTransaction() throws Exception;

	/**
	 * Tests that the session is still usable.
	 * @param sql the test statement given by the connection pool.
	 * @return false if the connection has to be refreshed.
	 */
	public boolean test(String sql) throws Exception;
}
