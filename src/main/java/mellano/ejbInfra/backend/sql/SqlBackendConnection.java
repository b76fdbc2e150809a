/*
 * Opens a single JDBC connection from connection properties, and creates and owns the SqlStatement
 * procedures that share it. open must run first, because it creates the connection and the
 * procedure list that every other method uses. The connection starts in autocommit mode.
 * getTransaction switches autocommit off, and commitTransaction or rollbackTransaction end the
 * transaction and switch it back on. close closes each procedure created through createProcedure
 * and then the connection, and test runs a probe statement to check that the database answers.
 */
package mellano.ejbInfra.backend.sql;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SqlBackendConnection implements BackendConnection
{
	/**
	 * Holds each procedure returned by createProcedure so that close can close their statements;
	 * close sets it to null.
	 */
	private Vector procedures = null;
	private Connection con = null;
	private String sqlUrl = null;
	/**
	 * Set by getTransaction and cleared by commitTransaction and rollbackTransaction;
	 * commitTransaction only commits while it is set.
	 */
	private SqlTransaction tx = null;
	private String testTable = null;
	
	/**
	 * Statement of the last test call, kept so that the next test can close it first.
	 */
	private PreparedStatement statement = null;	
	
	public void open(Properties params) throws Exception
	{
		procedures = new Vector();
		String userName = params.getProperty("sqlUser");
		String password = params.getProperty("sqlPassword");
		String sqlDriverName = params.getProperty("sqlDriverName");
		sqlUrl = params.getProperty("sqlUrl");
	
		Driver driver = null;
		try
		{
			// The driver class is instantiated by reflection and asked directly for a connection,
			// so it needs a public no-argument constructor; a missing class is reported by name.
			driver = (Driver) Class.forName(sqlDriverName).newInstance();
		}
		catch ( ClassNotFoundException ex ) 
		{
			String text = "class:" + sqlDriverName + " (for sql driver) not found.";
			throw new Exception(text);
		}
		try
		{
			Properties props = new Properties();
			props.put ( "user", userName );
			props.put ( "password", password );
			con = driver.connect(sqlUrl, props);
		}
		catch (SQLException ex)
		{
			String text = "cannot get a SQL connection for " + sqlUrl + ": " + ex.getMessage();
			throw new Exception(text);
		}
		// Autocommit starts on, so statements run outside a transaction are committed immediately.
		con.setAutoCommit(true);
	}

	public void close() throws Exception
	{
		Enumeration procs = procedures.elements();
		while (procs.hasMoreElements())
		{
			try
			{
				((BackendProcedure)procs.nextElement()).close();
			}
			catch (Exception e)
			{
				String text = "Failed closing backend procedure :" + e.getMessage();
				throw new Exception(text);
			}
		}
		procedures = null;
		try
		{
			con.close();
		}
		catch (SQLException ex)
		{
			String text = "Failed closing SQL connection for " + sqlUrl + ": " + ex.getMessage();
			throw new Exception(text);
		}
	}

	public boolean isClosed() throws Exception
	{
		return con == null ? true: con.isClosed();
	}

	public void commitTransaction() throws Exception
	{
		// Commits only when a transaction was started and autocommit is really off; otherwise the
		// method just resets state, since in autocommit mode each statement was already committed.
		if (tx != null && !con.getAutoCommit())
        {
            try
            {
                con.commit();
            }
            catch (SQLException ex)
            {
                String text = "Failed commiting SQL connection for " + sqlUrl + ": " + ex.getMessage();
                throw new Exception(text);
            }
        }
		// the transaction is over: back to autocommit
		tx = null;
		con.setAutoCommit(true);
	}

	public BackendProcedure createProcedure(Class procClass) throws Exception
	{
		SqlStatement proc = null;

		Object obj = null;
		try
		{
			obj = procClass.newInstance();
		}
		catch (Exception e)
		{
			String text = "Cannot initiate class:" + procClass.getName();
			throw new Exception(text);
		}
		if (obj instanceof BackendProcedure)
		{
			// The instance must be a SqlStatement as well as a BackendProcedure, because it is
			// cast here to receive the shared connection.
			proc = (SqlStatement) obj;
			proc.setConnection(con);
			procedures.addElement(proc);
		}
		else
		{
			String text = "class:" + procClass.getName() + " is not instance of BackendProcedure";
			throw new Exception(text);
		}
		return proc;			
	}

	public BackendTransaction getTransaction() throws Exception
	{
		// Only the first call creates the transaction and turns autocommit off; later calls return
		// the same object until commit or rollback.
		if (tx == null)
		{
			tx = new SqlTransaction();
			// disable autocommit from this point until transaction is committed:
			con.setAutoCommit( false );
		}
		return tx;
	}

	public void rollbackTransaction() throws Exception
	{
		if (con.isClosed())
		{
			String text = "Rollback failed : connection is closed";
			throw new SQLException( text );
		}
		try
		{
			con.rollback();
		}
		catch (Exception e)
		{
			String text = "Failed rollback backend transaction";
			// Any rollback failure is rethrown as SQLException with a fixed message, and tx then
			// stays set with autocommit still off.
			throw new SQLException(text);
		}
		tx = null;
		con.setAutoCommit(true);
	}

    /**
     * Tests the connection by executing the given SQL test statement
     * sql - the test statement
     */
    public boolean test(String sql) throws Exception
    {
      if (con == null)
		{
			String text = "Failed testing the sql connection : connection is null";
			throw new Exception(text);
		}  //End if
			
	    try
		{
			if (statement != null)
			  statement.close();
			// The previous test statement is closed before a new one replaces it, so repeated
			// tests hold at most one open statement.
			statement = getConnection().prepareStatement(sql);
			boolean result = statement.execute();
			return result;  	//Return the result of the executed test.
		}  //End try
		catch (Exception e)
		{
			String text = "Failed to execute sql test statement";
			Log.TRACE(null, text + e, getClass().getName());
			// A SQLException means the database did not answer the probe, so it yields false; any
			// other exception is logged and rethrown.
			if (e instanceof SQLException)
			{
			  return false; //On SQLException return false to indicate a downed DB
			}
			throw e;
		}  //End catch (Exception)	  
    }  //End test(String)

	protected Connection getConnection()
	{
		return con;
	}
}  //End SqlBackendConnection
