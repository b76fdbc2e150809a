package mellano.ejbInfra.backend.jdbc;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.exceptions.MellanoSQLException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * This class is a wrapper class for eJB infrastructure to
 *  <code>java.sql.CallableStatement</code> interface.
 * This class implements the <code>java.sql.CallableStatement</code> interface.
 */
public class MellanoCallableStatement extends EmptyCallableStatementImpl {

	// boolean defines whether backend CallableStatement is closed.
	private boolean closed                           = false;
	// connection used by the statement.
	private Connection con                           = null;
	// backend procedure serving the call.
	private BackendProcedure proc                    = null;
	// input parameter to be passed to the server.
	private Object inParam                           = null;
	/**
	 * Once true, execute() only tests the backend connection with testSql, getResultSet() returns
	 * null and setQueryTimeout is ignored. Only execute(String) and the setter change this flag.
	 */
	private boolean testConnectionOnlyMode		 = false;
	// SQL text given to prepareStatement(sql), passed to the backend connection test.
	private String testSql                           = "";
	/** Ctor:
	 * create the wrapper class of the backend procedure.
	 * @param service implementation class of the required backend procedure.
	 * @param con java.sql.Connection used by the backend procedure.
	 * @exception SQLException if service implementation class is not found.
	 */
	public MellanoCallableStatement(String service,Connection con ) throws SQLException{
		// A null service leaves proc null, and such a statement supports only the test paths. A
		// non-null service requires con to be a MellanoConnection.
		this.con = con;
		closed = false;
		Class procClass = null;
		inParam = null;
		if (service != null) {
			try{
				procClass = Class.forName(service);
			}
			catch(ClassNotFoundException e){
				throw new SQLException("Service: " + service + " not found");
			}
			try {
				proc = ((MellanoConnection) con).getBackendConnection().createProcedure(procClass);
			}
			catch (Exception e) {
				// Only the cause's message is carried into the SQLException.
				String text = "Failed to create backend procedure " + procClass.getName() + ": " + e.getMessage();
				throw new SQLException(text);
			}
		}
	}//Ctor

	/** Ctor:
	 * @param con java.sql.Connection used by the backend procedure.
	 */
	public MellanoCallableStatement(Connection con) throws SQLException {
		// proc stays null, so only execute(String), executeQuery, executeTest, or execute() after
		// setTestConnectionOnlyMode(true) can be used.
		this.con = con;
	}

	/**  
	  * Closes backend procedure.
	  * @exception SQLException throwed in case of failure of closing procedure.
	  */
	public void close() throws SQLException {
		if (closed)
			return;
		try {
			if (proc != null)
				proc.close();
			// closed is set only after proc.close() succeeds, so a failed close can be repeated. A
			// statement without a procedure is simply marked closed.
			closed = true;
		}
		catch (Exception e) {
			String text = "Failed to close backend procedure " + proc.getClass().getName() + ": " + e.getMessage();
			throw new MellanoSQLException(text, e);
		}
	}//close 

	/** 
	  * Clears all parameters.
	  */
	public void clearParameters() throws SQLException{
		// The next execute() passes null to the procedure as its input.
		inParam = null;
	}//clearParameters

	/** 
	  * Retrieves a object value from the backend procedure output parameter.<br>
      * This implimantation doesn't allow null value to be returned by 
      * the backend procedure server side.
	  * @param parameterIndex has to be 1 the parameter index of 
      * backend proedure output parameter. The index of backend procedure output 
      * parameter is always 1.
	  * @return Object a <code>Object</code> containing the value of the 
      * output parameter.
	  * @exception SQLException if parameterIndex isn't 1. Failed to create 
      * backend procedure output parameter. Failed to fill backend procedure 
      * output parameter with data.
	  */
	public Object getObject(int parameterIndex) throws SQLException {
		// Index -1 is a non-JDBC escape that returns the backend connection behind this statement.
		if (parameterIndex==(-1)) {
			return ((MellanoConnection) con).getBackendConnection();
		}
		if (parameterIndex != 1) {
			throw new SQLException("ParameterIndex of object must be set to 1");
		}
		Object outputParam = null;
		Class outputClass = proc.getResponseClass();
		//create backend procedure output parameter.
		try {
			// The response class needs an accessible no-argument constructor.
			outputParam = outputClass.newInstance();
		}
		catch (Exception e) {
			String text = "Cannot create output parameter " + outputClass.getName() +": " + e.getMessage();
 			throw new SQLException(text);
		}
		//fill backend procedure output parameter.
		try {
			// This is BackendProcedure.wait(Object), not Object.wait, so no monitor is needed.
			// Each getObject(1) call builds a new response object and calls wait again to fill it.
			proc.wait(outputParam);
		}
		catch(Exception e) {
			String text = "Failed filling response class with backend data: " + e.getMessage();
			throw new MellanoSQLException(text, e);
		}
		return outputParam;
	}//getObject

	/** 
	  * Sets the designated parameter to the given Java <code>Object</code>. 
	  * @param parameterIndex has to be 1 the parameter index of backend 
      * proedure input parameter. The index of backend procedure input 
      * parameter is always 1.
	  * @param arg the object containing the input parameter value.
	  * @exception SQLException if parameterIndex isn't 1 or the object isn't
      * an instance of the backend procedure request class.
	  */
	public void setObject(int parameterIndex, Object arg) throws SQLException {
		if (parameterIndex != 1)
			throw new SQLException("ParameterIndex of object must be set to 1");
		Class inputClass = proc.getRequestClass();
		// A null arg fails isInstance and then throws NullPointerException while the message is
		// built. clearParameters is the way to pass null input.
		if (!inputClass.isInstance(arg)) {
			String text = "Input parameter of class " + arg.getClass() + " isn't instance of " + inputClass;
			throw new SQLException(text);
		}
		inParam = arg;
	}//setObject

	/** 
	  * Calls the backend procedure with the input parameter set by 
      * <code>setObject</code>.
	  * @exception SQLException failer to get backend transaction. Failed to 
      * call backend procedure.
	  */
	public boolean execute() throws SQLException {
		// After execute(String) or executeQuery the statement stays in test-only mode, so this
		// runs the test with testSql instead of calling the procedure.
		if (testConnectionOnlyMode)
			return executeTest(testSql);
		BackendTransaction tx = null;
		//get transaction if needed.
		if (!con.getAutoCommit() && proc.isTransactionMode()) {
			try {
				tx = ((MellanoConnection)con).getBackendConnection().getTransaction();
			}
			catch (Exception e) {
				throw new MellanoSQLException("Failed to get backend Transaction: " + e.getMessage(),e);
			}
		}
		//call the backend procedure with input parameter.
		try {
		    proc.call(tx, inParam);
		}
		catch (Exception e) {
			throw new MellanoSQLException("Failed to call backend procedure: " + e.getMessage(), e);
		}
        // Returns true for every successful call; the response is read through getObject(1).
        return true;
	}//execute

		/**
		 * Tests the backend connection and returns an empty result set.
		 * @param sql SQL statement to be send to database.
		 * @return ResultSet
		 * @throws SQLException
		 */
		public ResultSet executeQuery(String sql) throws SQLException
		{
			// No query is run. The statement is switched to test-only mode and a DummyResultSet is
			// returned whatever the SQL says.
			execute(sql);
			return new DummyResultSet();
		}

				/** 
		 * This method tests connection and switches the statement to test-only mode.
		 * @param sql sql statement supplied by the connection pool,
		 * 	passed to the backend connection test.
		 * @exception SQLException testing of backend connection failed 
		 * (<code>test()</code> throws exception or returns false).
		 *     
		 */
	public boolean execute(String sql) throws SQLException {
		// The switch is permanent for this statement. Later execute() calls also only test, and
		// they use testSql rather than this sql.
		setTestConnectionOnlyMode(true);
		return executeTest(sql);
	}

	// Tests the backend connection; any failure is reported as SQLException.
	public boolean executeTest(String sql) throws SQLException {
		// Every failure, including test() returning false, surfaces as one generic SQLException
		// with no cause attached.
		try{
		// con must be a MellanoConnection; otherwise the ClassCastException is reported as the
		// same generic test failure.
		BackendConnection backendConncetion = ((MellanoConnection) con).getBackendConnection(); 
		String backendConnectionName = backendConncetion.getClass().getName();
		if(backendConncetion.test(sql) == false){
			String text = "Testing of backend connection (" + backendConnectionName + ") failed:" +
			" need to be refreshed.";
			throw new SQLException(text);
		}
		}catch(Exception e){
			throw new SQLException ("Testing of backend connection failed");
		}

		return true;
	}//executeTest

	/** Registers backend procedure output parameter.
      * This implimantation allows only parameterIndex=1 and sqlType=1111(OTHER)
	  * @param parameterIndex the parameter index of the backend procedure output
	  * parameter. The index of backend procedure output parameter is always 1.
      * @param sqlType the sql type of the backend procedure output parameter.
      * sqlType is always 1111(OTHER).
	  * @exception SQLException indicates that parameterIndex or sqlType aren't
      * with the predefined values.
	  */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		// have one input - one output - a value.
		if ((parameterIndex == 1) && (sqlType == java.sql.Types.OTHER))
			return;
		// Nothing is recorded here: index 1 with Types.OTHER is merely accepted above, and every
		// other pair is rejected.
		String text = "Register out parameter is not supported (parameterIndex=" + parameterIndex + " sqlType=" + sqlType + ")";
		throw new SQLException(text);
	}//registerOutParameter

	/** Gets the connection the backend statement is working on.
	  */
	public Connection getConnection() throws SQLException {
		return con;
	}//getConnection
	/**Sets designated parameter to a <code>java.sql.URL</code> object.
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setURL(int parameterIndex, URL u) throws SQLException {
	}//setURL
	
	/**Retrieves the parameter metadata.
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return null;
	}//getParameterMetaData
	
	
	/**Retrieves result set holdability.
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public int getResultSetHoldability() throws SQLException {
		return 0;
	}

	/**Moves to this <code>Statement</code> object's next result, deals with any
	* current <code>ResultSet</code> object(s) according to the instructions
	* specified by the given flag, and returns <code>true</code> if the next result 
    * is a <code>ResultSet</code> object.
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public boolean getMoreResults(int current) throws SQLException {
		return false;
	}//getMoreResults

	
	/**
	 * No backend call is made; 0 is returned without touching the procedure.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return 0;
	}//executeUpdate
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return false;
	}//execute
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return 0;
	}//executeUpdate
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return false;
	}//execute
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public ResultSet getGeneratedKeys() throws SQLException {
		return null;
	}//getGeneratedKeys

	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return 0;
	}//executeUpdate
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return false;
	}//execute
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public byte getByte(String parameterName) throws SQLException {
		// Named parameters are not used. Named getters return a zero, false or null default
		// without throwing, and named setters drop the value.
		return 0;
	}//getByte
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public double getDouble(String parameterName) throws SQLException {
		return 0;
	}//getDouble
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public float getFloat(String parameterName) throws SQLException {
		return 0;
	}//getFloat
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public int getInt(String parameterName) throws SQLException {
		return 0;
	}//getInt
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public long getLong(String parameterName) throws SQLException {
		return 0;
	}//getLong
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public short getShort(String parameterName) throws SQLException {
		return 0;
	}//getShort
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public boolean getBoolean(String parameterName) throws SQLException {
		return false;
	}//getBoolean
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public byte[] getBytes(String parameterName) throws SQLException {
		return null;
	}//getBytes
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setByte(String parameterName, byte x) throws SQLException {
	}//setByte
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setDouble(String parameterName, double x) throws SQLException {
	}//setDouble
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setFloat(String parameterName, float x) throws SQLException {
	}//setFloat
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
	}//registerOutParameter
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setInt(String parameterName, int  x) throws SQLException {
	}//setInt
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNull(String parameterName, int sqlType) throws SQLException {
	}//setNull
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
	}//registerOutParameter
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setLong(String parameterName, long x) throws SQLException {
	}//setLong
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setShort(String parameterName, short x) throws SQLException {
	}//SetShort
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBoolean(String parameterName, boolean x) throws SQLException {
	}//setBoolean
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBytes(String parameterName, byte[] x) throws SQLException {
	}//setBytes
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public URL getURL(int parameterIndex) throws SQLException {
		return null;
	}//getURL
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
	}//setAsciiStream
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
	}//setBinaryStream
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
	}//setCharacterStream
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Object getObject(String parameterName) throws SQLException {
		return null;
	}//getObject
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setObject(String parameterName, Object x) throws SQLException {
	}//setObject
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
	}//setObject
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
	}//setObject
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public String getString(String parameterName) throws SQLException {
		// Unlike the other named getters, this one returns an empty string rather than null.
		return "";
	}//getString

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		
	}//registerOutParameter
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
	}//setNull
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setString(String parameterName, String x) throws SQLException {
	}//setString
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return null;
	}//getBigDecimal
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
	}//setBigDecimal
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public URL getURL(String parameterName) throws SQLException {
		return null;
	}//getURL
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setURL(String parameterName, URL val) throws SQLException {
	}//setURL
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Array getArray(String parameterName) throws SQLException {
		return null;
	}//getArray
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Blob getBlob(String parameterName) throws SQLException {
		return null;
	}//getBlob
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Clob getClob(String parameterName) throws SQLException {
		return null;
	}//getClob
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Date getDate(String parameterName) throws SQLException {
		return null;
	}//getDate
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setDate(String parameterName, Date x) throws SQLException {
	}//setDate
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Ref getRef(String parameterName) throws SQLException {
		return null;
	}//getRef
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Time getTime(String parameterName) throws SQLException {
		return null;
	}//getTime
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setTime(String parameterName, Time x) throws SQLException {
	}//setTime
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return null;
	}//getTimestamp
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
	}//setTimestamp
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Object getObject(String parameterName, Map map) throws SQLException {
		return null;
	}//getObject
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return null;
	}//getDate
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return null;
	}//getTime
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return null;
	}//getTimestamp
	
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
	}//setDate
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
	}//setTime
	

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
	}//setTimestamp

	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return null;
	}//getCharacterStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return null;
	}//getNCharacterStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public NClob getNClob(String parameterName) throws SQLException {
		return null;
	}//getNClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public String getNString(String parameterName) throws SQLException {
		return null;
	}//getNString
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return null;
	}//getObject
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public RowId getRowId(String parameterName) throws SQLException {
		return null;
	}//getRowId
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return null;
	}//getSQLXML
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
	}//setAsciiStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
	}//setAsciiStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
	}//setBinaryStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
	}//setBinaryStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
	}//setBlob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBlob(String parameterName, InputStream x) throws SQLException {
	}//setBlob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setBlob(String parameterName, Blob x) throws SQLException {
	}//setBlob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
	}//setCharacterStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
	}//setCharacterStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
	}//setClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setClob(String parameterName, Reader reader) throws SQLException {
	}//setClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setClob(String parameterName, Clob x) throws SQLException {
	}//setClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
	}//setNCharacterStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
	}//setNCharacterStream
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
	}//setNClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNClob(String parameterName, Reader reader) throws SQLException {
	}//setNClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNClob(String parameterName, NClob x) throws SQLException {
	}//setNClob
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setNString(String parameterName, String x) throws SQLException {
	}//setNString
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setRowId(String parameterName, RowId x) throws SQLException {
	}//setRowId
	
	/**
	* This method is not supported in the <code>MellanoCallableStatement</code>
	* method.
	*/
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
	}//setSQLXML

	// In test-only mode there is no result set.
	public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
		// Outside test-only mode the superclass supplies the result set.
		if (testConnectionOnlyMode)
			return null;
		else
			return super.getResultSet();
	}

	// Ignored in test-only mode.
	public void setQueryTimeout(int seconds) throws java.sql.SQLException {
		if (testConnectionOnlyMode) {
		} else {
			super.getQueryTimeout();
		}
	}

	public boolean isTestConnectionOnlyMode() {
		return testConnectionOnlyMode;
	}

	public void setTestConnectionOnlyMode(boolean i_testConnectionOnlyMode) {
		testConnectionOnlyMode = i_testConnectionOnlyMode;
	}

	public void setTestSql(String i_testSql) {
		// Read by execute() in test-only mode, where it becomes the sql handed to test().
		testSql = i_testSql;
	}
}
