/*
 * Implements java.sql.Connection as a thin JDBC front for a pluggable BackendConnection, which
 * open() creates reflectively from the "backEndConnectionClass" property and reopens only when it
 * reports closed. Statements handed out are all MellanoCallableStatement objects bound to this
 * connection. commit and rollback are forwarded to the backend, and a status flag together with
 * the auto-commit flag decides when a call is skipped. open must run first: until it does, the
 * backend field is null and isClosed, which commit, rollback and close call first, fails with
 * SQLException. Metadata is a fixed inner object reporting zeros, nulls and false, and most other
 * Connection methods throw or return defaults.
 */
package mellano.ejbInfra.backend.jdbc;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.exceptions.MellanoSQLException;
import mellano.ejbInfra.util.Log;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class MellanoConnection
    implements Connection {

  private static final int STARTED = 0;
  private static final int FINISHED = 1;
  /**
   * Starts as STARTED even though autoCommit starts true, so the first commit or rollback after
   * open still reaches the backend; only after that does the FINISHED-and-autoCommit skip apply.
   */
  private int status = STARTED;
  private boolean autoCommit = true; //default

  /**
   * Null until open() instantiates the configured class; it is never reset afterwards, so close()
   * followed by open() reopens the same backend object.
   */
  private BackendConnection backEndConnection = null;

  /**
   * One metadata instance per connection; being an inner class, it can hand back this connection
   * from getConnection.
   */
  private MellanoMetaData metaData = new MellanoMetaData();

  /* general methods */

  public Statement createStatement() throws SQLException {
    // A plain statement is a MellanoCallableStatement with no service name attached.
    return new MellanoCallableStatement(this);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {

    // The SQL is not parsed here; it is stored on a statement switched into test-connection-only
    // mode.
    MellanoCallableStatement mellanoCallableStatement = new
        MellanoCallableStatement(this);
    mellanoCallableStatement.setTestConnectionOnlyMode(true);
    mellanoCallableStatement.setTestSql(sql);

    return mellanoCallableStatement;
  }

  public synchronized CallableStatement prepareCall(String service) throws SQLException {

    // The argument is treated as a backend service name rather than SQL text and is passed
    // straight to the statement.
    return new MellanoCallableStatement(service, this);
  }

  public String nativeSQL(String sql) throws SQLException {
    // Throws the unchecked RuntimeException, not SQLException, so callers catching only
    // SQLException will not intercept it.
    throw new RuntimeException("method nativeSQL is not supported");
  }

  /* transactional methods*/
  public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
    // Turning auto-commit on while it was off commits pending work first. For example, with
    // autoCommit false and status STARTED, setAutoCommit(true) calls commit(), which sends the
    // commit to the backend because autoCommit is still false at that point.
    if (autoCommit && !this.autoCommit) {
      commit();
    }
    // Assigned only after the commit above, so commit() sees the old false value and does not
    // skip.
    this.autoCommit = autoCommit;
    if (autoCommit) {
      // FINISHED plus autoCommit true makes later commit and rollback calls return without
      // touching the backend.
      status = FINISHED;
    }
    else {
      // STARTED marks a new transaction as open, so the next commit or rollback goes to the
      // backend.
      status = STARTED;
    }
  }

  public boolean getAutoCommit() throws SQLException {
    return autoCommit;
  }

  public synchronized void commit() throws SQLException {
    // Before open() this check already fails, because isClosed throws while the backend is null.
    if (isClosed()) {
      throw new SQLException("Commit failed : statement is closed");
    }

    // with autocommit off, a new transaction begins after each commit/rollback
    if (status == FINISHED && autoCommit) {
      // Skips only when both the transaction is finished and auto-commit is on; with auto-commit
      // off, every call reaches the backend.
      return;
    }
    try {
      backEndConnection.commitTransaction();
      // Set only after the backend succeeds; on failure the status is left unchanged, so a
      // repeated call tries the backend again.
      status = FINISHED;
    }
    catch (Exception e) {

      // The backend message is appended to the text, which is logged and then thrown with the
      // original exception as cause.
      String text = new StringBuilder("Failed commiting backend transaction: "
          ).
          append(e.getMessage()).toString();

      Log.ERROR(null, text, e);
      throw new MellanoSQLException(text, e);
    }
  }

  public synchronized void rollback() throws SQLException {
    if (isClosed()) {
      throw new SQLException("Rollback failed : statement is closed");
    }

    // with autocommit off, a new transaction begins after each commit/rollback
    if (status == FINISHED && autoCommit) {
      return;
    }
    try {
      backEndConnection.rollbackTransaction();
      // Same status rule as commit: it is marked FINISHED only when the backend rollback
      // succeeded.
      status = FINISHED;
    }
    catch (Exception e) {
      // Unlike commit, this message carries no backend detail; the cause is still attached to the
      // thrown exception.
      String text = "Failed rollback backend transaction";
      Log.ERROR(null, text, e);
      throw new MellanoSQLException(text, e);
    }
  }

  public synchronized void close() throws SQLException {

    // Closing twice is a no-op; status and autoCommit are left as they are.
    if (isClosed()) {
      return;
    }
    try {
      backEndConnection.close();
    }
    catch (Exception e) {

      String text = new StringBuilder("Failed closing backed connection: "
          ).
          append(e.getMessage()).toString();

      Log.ERROR(null, text, e);
      throw new MellanoSQLException(text, e);
    }
  }

  public synchronized void open(Properties info) throws SQLException {

    // The class name is read and loaded on every call, even when a backend object already exists
    // and will be reused.
    String conClassStr = info.getProperty("backEndConnectionClass");

    /* if backEndConnection null create new , then check if is closed if so reopen it */

    Class conClass = null;

    try {
      conClass = Class.forName(conClassStr);
    }
    catch (ClassNotFoundException e) {
      String text = new StringBuilder("BackEnd Connection class: ").append(
          conClassStr).append(" is not found").toString();
      Log.ERROR(null, text, e);
      throw new MellanoSQLException(text, e);
    }

    // The backend is instantiated only once, so a different class name on a later open() is loaded
    // but does not replace the existing object.
    if (backEndConnection == null) {
      try {
        // Requires an accessible no-argument constructor; a class that is not a BackendConnection
        // fails the cast, which the catch below turns into MellanoSQLException.
        backEndConnection = (BackendConnection) conClass.newInstance();
      }
      catch (Exception e) {
        String text = new StringBuilder("Cannot initiate BackEnd Connection class: "
            ).
            append(
            conClassStr).toString();
        Log.ERROR(null, text, e);
        throw new MellanoSQLException(text, e);
      }

    }

    // An already open backend is left alone and does not receive the new properties.
    if (! (isClosed())) {
      return;
    }

    try {
      // All backend settings, such as the address the driver puts into the properties, reach the
      // backend only through this call.
      backEndConnection.open(info);
    }
    catch (Exception e) {

      String text = new StringBuilder("Failed  openning backend connection: "
          ).
          append(e.getMessage()).toString();

      Log.ERROR(null, text, e);
      throw new MellanoSQLException(text, e);
    }
  }

  public boolean isClosed() throws SQLException {
    try {
      // Any failure here, including the null backend before open(), becomes a plain SQLException
      // with no cause attached.
      return backEndConnection.isClosed();
    }
    catch (Exception e) {

      String text =
          new StringBuilder("Failed checking whether the backend connection is closed").
          append(e.getMessage()).toString();

      Log.ERROR(null, text, e);
      throw new SQLException(text);
    }

  }

  public DatabaseMetaData getMetaData() throws SQLException {
    // Returns the same instance on every call, never a fresh snapshot.
    return metaData;
  }

  //--//------------MetaData -------------------//----------//

  private class MellanoMetaData
      extends
      EmptyMetaDataImpl {

    @Override
    public Connection getConnection() throws SQLException {
      // Points back to the enclosing connection, which is why this class is an inner rather than a
      // static nested class.
      return MellanoConnection.this;
    }

    public int getDatabaseMajorVersion() throws SQLException {
      // Version numbers are all reported as zero, whatever backend class is configured.
      return 0;
    }

    public int getDatabaseMinorVersion() throws SQLException {
      return 0;
    }

    public int getJDBCMajorVersion() throws SQLException {
      return 0;
    }

    public int getJDBCMinorVersion() throws SQLException {
      return 0;
    }

    @Override
    public String getDatabaseProductName() throws SQLException {
      // Product and driver names and versions come back as null, so callers formatting them must
      // handle null.
      return null;
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException {
      return null;
    }

    @Override
    public String getDriverName() throws SQLException {
      return null;
    }

    @Override
    public String getDriverVersion() throws SQLException {
      return null;
    }

    public int getResultSetHoldability() throws SQLException {
      return 0;
    }

    public int getSQLStateType() throws SQLException {
      return 0;
    }

    public boolean locatorsUpdateCopy() throws SQLException {
      return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
      // All optional features are reported as unsupported.
      return false;
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
      return false;
    }

    public boolean supportsNamedParameters() throws SQLException {
      return false;
    }

    public boolean supportsSavepoints() throws SQLException {
      return false;
    }

    public boolean supportsStatementPooling() throws SQLException {
      return false;
    }

    public boolean supportsResultSetHoldability(int holdability) throws
        SQLException {
      return false;
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern,
                                    String tableNamePattern) throws SQLException {
      // Returns null rather than an empty ResultSet, so callers must check before iterating.
      return null;
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern,
                                   String typeNamePattern) throws SQLException {
      return null;
    }

    public ResultSet getAttributes(String catalog, String schemaPattern,
                                   String typeNamePattern,
                                   String attributeNamePattern) throws
        SQLException {
      return null;
    }

  }

  public void setReadOnly(boolean readOnly) throws SQLException {
    // Read-only mode cannot be set, and isReadOnly always answers false.
    throw new RuntimeException("method setReadOnly is not supported");
  }

  public boolean isReadOnly() throws SQLException {
    return false;
  }

  public void setCatalog(String catalog) throws SQLException {
    throw new RuntimeException("method setCatalog is not supported");
  }

  public String getCatalog() throws SQLException {
    throw new RuntimeException("method getCatalog is not supported");
  }

  /**
   * Only validates and logs the requested level; nothing is stored or sent to the backend.
   */
  public void setTransactionIsolation(int level) throws SQLException {

    String text = "method setTransactionIsolation is called with ";
    String txName;

    // For example, level TRANSACTION_READ_COMMITTED traces "method setTransactionIsolation is
    // called with TRANSACTION_READ_COMMITTED", while TRANSACTION_NONE falls to default and throws
    // a RuntimeException ending in "invalid value".
    switch (level) {
      case TRANSACTION_READ_UNCOMMITTED:
        txName = "TRANSACTION_READ_UNCOMMITTED";
        break;
      case TRANSACTION_READ_COMMITTED:
        txName = "TRANSACTION_READ_COMMITTED";
        break;
      case TRANSACTION_REPEATABLE_READ:
        txName = "TRANSACTION_REPEATABLE_READ";
        break;
      case TRANSACTION_SERIALIZABLE:
        txName = "TRANSACTION_SERIALIZABLE";
        break;
      default:
        txName = "invalid value";
        throw new RuntimeException(
            new StringBuilder(text).append(txName).toString());
    }

    text = new StringBuilder(text).append(txName).toString();

    Log.TRACE(null, text, this.getClass().getName());

  }

  public int getTransactionIsolation() throws SQLException {
    // Always reports SERIALIZABLE, whatever was passed to setTransactionIsolation.
    return Connection.TRANSACTION_SERIALIZABLE;
  }

  public SQLWarning getWarnings() throws SQLException {
    // Reading warnings throws, while clearWarnings below silently returns.
    throw new RuntimeException("method getWarnings is not supported");

  }

  public void clearWarnings() throws SQLException {
    return;
  }

  public void setTypeMap(Map map) throws SQLException {
    // The map is ignored, and getTypeMap throws instead of returning it.
    return;
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType,
                                            int resultSetConcurrency) throws
      SQLException {
    // The overloads that take result-set type and concurrency throw, while the holdability and
    // generated-key overloads further down return null.
    throw new RuntimeException("method prepareStatement is not supported");
  }

  public CallableStatement prepareCall(String sql, int resultSetType,
                                       int resultSetConcurrency) throws
      SQLException {
    throw new RuntimeException("method prepareCall is not supported");

  }

  public Map getTypeMap() throws SQLException {
    throw new RuntimeException("method getTypeMap is not supported");
  }

  public Statement createStatement(int resultSetType,
                                   int resultSetConcurrency) throws
      SQLException {
    throw new RuntimeException("method createStatement is not supported");

  }

  public BackendConnection getBackendConnection() {
    // Gives callers the backend object directly; it is null until open() has run.
    return backEndConnection;
  }

  public int getHoldability() throws SQLException {
    // Holdability and savepoint methods either do nothing or return 0 or null.
    return 0;
  }

  public void setHoldability(int holdability) throws SQLException {
  }

  public Savepoint setSavepoint() throws SQLException {
    return null;
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
  }

  public void rollback(Savepoint savepoint) throws SQLException {
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency,
                                   int resultSetHoldability) throws
      SQLException {
    // Returns null rather than throwing, so a caller receives no statement and no error.
    return null;
  }

  public CallableStatement prepareCall(String sql, int resultSetType,
                                       int resultSetConcurrency,
                                       int resultSetHoldability) throws
      SQLException {
    return null;
  }

  public PreparedStatement prepareStatement(String sql,
                                            int autoGeneratedKeys) throws
      SQLException {
    return null;
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType,
                                            int resultSetConcurrency,
                                            int resultSetHoldability) throws
      SQLException {
    return null;
  }

  public PreparedStatement prepareStatement(String sql,
                                            int[] columnIndexes) throws
      SQLException {
    return null;
  }

  public Savepoint setSavepoint(String name) throws SQLException {
    return null;
  }

  public PreparedStatement prepareStatement(String sql,
                                            String[] columnNames) throws
      SQLException {
    return null;
  }

  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    // The JDBC 4 factory and client-info methods throw the unchecked UnsupportedOperationException
    // rather than SQLException.
    throw new java.lang.UnsupportedOperationException(
        "Method createArrayOf() not yet implemented.");
  }

  public Blob createBlob() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createBlob() not yet implemented.");
  }

  public Clob createClob() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createClob() not yet implemented.");
  }

  public NClob createNClob() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createNClob() not yet implemented.");
  }

  public SQLXML createSQLXML() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createSQLXML() not yet implemented.");
  }

  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method createStruct() not yet implemented.");
  }

  public boolean isValid(int timeout) throws SQLException {
    // The timeout is ignored; the answer comes only from the backend's closed state, and before
    // open() this throws instead of returning false.
    return !isClosed();
  }

  public void setClientInfo(String name, String value) throws
      SQLClientInfoException {
    throw new java.lang.UnsupportedOperationException(
        "Method setClientInfo() not yet implemented.");
  }

  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    throw new java.lang.UnsupportedOperationException(
        "Method setClientInfo() not yet implemented.");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwrapping is unsupported, so wrapper-aware callers get an unchecked exception rather than
    // false or null.
    throw new java.lang.UnsupportedOperationException(
        "Method unwrap() not yet implemented.");
  }

  public boolean isWrapperFor(Class iface) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method isWrapperFor() not yet implemented.");
  }

  public String getClientInfo(String name) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method getClientInfo() not yet implemented.");
  }

  public Properties getClientInfo() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method getClientInfo() not yet implemented.");
  }

  public int getNetworkTimeout() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method getNetworkTimeout() not yet implemented.");
  }

  public String getSchema() throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method getSchema() not yet implemented.");
  }

  public void abort(Executor executor) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method abort() not yet implemented.");
  }

  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method setNetworkTimeout() not yet implemented.");
  }

  public void setSchema(String schema) throws SQLException {
    throw new java.lang.UnsupportedOperationException(
        "Method setSchema() not yet implemented.");
  }

}
