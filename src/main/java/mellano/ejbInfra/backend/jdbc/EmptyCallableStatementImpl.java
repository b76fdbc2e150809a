/*
 * Provides a CallableStatement skeleton in which each method declared here does one of three
 * things: it throws an unchecked RuntimeException naming the method, it silently accepts and
 * discards the call, or it is left abstract for a subclass. A concrete subclass must supply close,
 * clearParameters, the two-argument setObject, both execute forms and the two-argument
 * registerOutParameter. Among the methods declared here, those six are the only ones through which
 * a parameter value reaches the statement or a call runs. Because the thrown exceptions are
 * unchecked, code that only catches SQLException around these calls will not intercept them.
 */
package mellano.ejbInfra.backend.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Abstract, so it is never instantiated directly; the JDBC interface methods it does not declare
 * at all are also left for subclasses to implement.
 */
public abstract class EmptyCallableStatementImpl implements CallableStatement {

  /**
   * Fails with RuntimeException rather than SQLException, the same pattern used by every throwing
   * method in this class. Of the methods here that take SQL text, only the abstract
   * execute(String) passes it on, since addBatch(String) discards it.
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    throw new RuntimeException("method executeQuery is not supported");
  }

  public int executeUpdate(String sql) throws SQLException {
    throw new RuntimeException("method executeUpdate is not supported");
  }

  /**
   * Releasing whatever the subclass holds is entirely its responsibility; nothing here tracks an
   * open or closed state, and isClosed below throws.
   */
  public abstract void close() throws SQLException;

  /**
   * Statement limits such as field size, row count, escape processing and query timeout are
   * neither stored nor applied; both reading and setting them fails, so any caller that sets a
   * query timeout gets an exception instead of a limit.
   */
  public int getMaxFieldSize() throws SQLException {
    throw new RuntimeException("method getMaxFieldSize is not supported");
  }

  public void setMaxFieldSize(int max) throws SQLException {
    throw new RuntimeException("method setMaxFieldSize is not supported");
  }

  public int getMaxRows() throws SQLException {
    throw new RuntimeException("method getMaxRows is not supported");
  }

  public void setMaxRows(int max) throws SQLException {
    throw new RuntimeException("method setMaxRows is not supported");
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    throw new RuntimeException("method setEscapeProcessing is not supported");
  }

  public int getQueryTimeout() throws SQLException {
    throw new RuntimeException("method getQueryTimeout is not supported");
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    throw new RuntimeException("method setQueryTimeout is not supported");
  }

  public void cancel() throws SQLException {
    throw new RuntimeException("method cancel is not supported");
  }

  /**
   * Warning and result retrieval (getWarnings, getResultSet, getUpdateCount, getMoreResults) all
   * throw, so results produced by execute can only be reached through subclass overrides.
   */
  public SQLWarning getWarnings() throws SQLException {
    throw new RuntimeException("method getWarnings is not supported");
  }

  public void clearWarnings() throws SQLException {
    throw new RuntimeException("method clearWarnings is not supported");
  }

  public void setCursorName(String name) throws SQLException {
    throw new RuntimeException("method setCursorName is not supported");
  }

  public ResultSet getResultSet() throws SQLException {
    throw new RuntimeException("method getResultSet is not supported");
  }

  public int getUpdateCount() throws SQLException {
    throw new RuntimeException("method getUpdateCount is not supported");
  }

  public boolean getMoreResults() throws SQLException {
    throw new RuntimeException("method getMoreResults is not supported");
  }

  /**
   * The no-argument query and update forms throw, leaving the abstract execute() as the only way
   * here to run the prepared call without SQL text.
   */
  public ResultSet executeQuery() throws SQLException {
    throw new RuntimeException("method executeQuery is not supported");
  }

  public int executeUpdate() throws SQLException {
    throw new RuntimeException("method executeUpdate is not supported");
  }

  /**
   * Every typed setter from setNull down to setBinaryStream throws, whatever the index or value; a
   * value has to be passed boxed through the abstract setObject(int,Object), for example
   * setObject(1, Integer.valueOf(5)) in place of setInt(1, 5).
   */
  public void setNull(int parameterIndex, int sqlType) throws SQLException {
    throw new RuntimeException("method setNull is not supported");
  }

  public void setBoolean(int parameterIndex, boolean x) throws SQLException {
    throw new RuntimeException("method setBoolean is not supported");
  }

  public void setByte(int parameterIndex, byte x) throws SQLException {
    throw new RuntimeException("method setByte is not supported");
  }

  public void setShort(int parameterIndex, short x) throws SQLException {
    throw new RuntimeException("method setShort is not supported");
  }

  public void setInt(int parameterIndex, int x) throws SQLException {
    throw new RuntimeException("method setInt is not supported");
  }

  public void setLong(int parameterIndex, long x) throws SQLException {
    throw new RuntimeException("method setLong is not supported");
  }

  public void setFloat(int parameterIndex, float x) throws SQLException {
    throw new RuntimeException("method setFloat is not supported");
  }

  public void setDouble(int parameterIndex, double x) throws SQLException {
    throw new RuntimeException("method setDouble is not supported");
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x)
      throws SQLException {
    throw new RuntimeException("method setBigDecimal is not supported");
  }

  public void setString(int parameterIndex, String x) throws SQLException {
    throw new RuntimeException("method setString is not supported");
  }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    throw new RuntimeException("method setBytes is not supported");
  }

  public void setDate(int parameterIndex, Date x) throws SQLException {
    throw new RuntimeException("method setDate is not supported");
  }

  public void setTime(int parameterIndex, Time x) throws SQLException {
    throw new RuntimeException("method setTime is not supported");
  }

  public void setTimestamp(int parameterIndex, Timestamp x)
      throws SQLException {
    throw new RuntimeException("method setTimestamp is not supported");
  }

  public void setAsciiStream(int parameterIndex, InputStream x, int length)
      throws SQLException {
    throw new RuntimeException("method setAsciiStream is not supported");
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
      throws SQLException {
    throw new RuntimeException("method setUnicodeStream is not supported");
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length)
      throws SQLException {
    throw new RuntimeException("method setBinaryStream is not supported");
  }

  /**
   * Abstract, so clearing whatever parameter storage setObject fills is left to the subclass.
   */
  public abstract void clearParameters() throws SQLException;

  /**
   * Both setObject overloads that carry a target SQL type throw, so a type hint cannot be passed;
   * only the two-argument overload below is usable.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType,
      int scale) throws SQLException {
    throw new RuntimeException(
        "method setObject(int,Object,int,int) is not supported");
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType)
      throws SQLException {
    throw new RuntimeException("method setObject(int,Object,int) is not supported");
  }

  public abstract void setObject(int parameterIndex, Object x) throws SQLException;

  public abstract boolean execute() throws SQLException;

  /**
   * The two-argument out-parameter registration is abstract, while the overload below that adds a
   * scale has an empty body: a call with a scale registers nothing and raises no error.
   */
  public abstract void registerOutParameter(int parameterIndex, int sqlType) throws SQLException;

  public void registerOutParameter(int parameterIndex, int sqlType, int scale)
      throws SQLException {}

  public abstract boolean execute(String sql) throws SQLException;

  /**
   * wasNull and every positional getter from here through getObject throw, so reading output
   * values by index depends on the subclass overriding them.
   */
  public boolean wasNull() throws SQLException {
    throw new RuntimeException("method wasNull is not supported");
  }

  public String getString(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getString is not supported");
  }

  public boolean getBoolean(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getBoolean is not supported");
  }

  public byte getByte(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getByte is not supported");
  }

  public short getShort(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getShort is not supported");
  }

  public int getInt(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getInt is not supported");
  }

  public long getLong(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getLong is not supported");
  }

  public float getFloat(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getFloat is not supported");
  }

  public double getDouble(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getDouble is not supported");
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex,
      int scale) throws SQLException {
    throw new RuntimeException("method getBigDecimal is not supported");
  }

  public byte[] getBytes(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getBytes is not supported");
  }

  public java.sql.Date getDate(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getDate is not supported");
  }

  public java.sql.Time getTime(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getTime is not supported");
  }

  public java.sql.Timestamp getTimestamp(int parameterIndex)
      throws java.sql.SQLException {
    throw new RuntimeException("method getTimestamp is not supported");
  }

  public Object getObject(int parameterIndex) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  // jdbc 2.0

  public void addBatch(String sql) throws SQLException {}

  /**
   * Batch calls are accepted and discarded: neither addBatch queues anything and clearBatch has
   * nothing to clear, yet executeBatch throws, so batching fails only at the moment the batch is
   * run.
   */
  public void addBatch() throws SQLException {}

  public void clearBatch() throws SQLException {}

  public int[] executeBatch() throws SQLException {
    throw new RuntimeException("method executeBatch is not supported");
  }

  /**
   * getConnection throws, so a caller cannot reach the owning connection from the statement.
   */
  public Connection getConnection() throws SQLException {
    throw new RuntimeException("method getConnection is not supported");
  }

  /**
   * The fetch and result-set property getters throw, while the fetch setters just below accept
   * their value.
   */
  public int getFetchDirection() throws SQLException {
    throw new RuntimeException("method getFetchDirection is not supported");
  }

  public int getFetchSize() throws SQLException {
    throw new RuntimeException("method getFetchSize is not supported");
  }

  public int getResultSetConcurrency() throws SQLException {
    throw new RuntimeException("method getResultSetConcurrency is not supported");
  }

  public int getResultSetType() throws SQLException {
    throw new RuntimeException("method getResultSetType is not supported");
  }

  /**
   * The direction and size passed here are ignored, and since the matching getters throw, a value
   * given to setFetchSize can never be read back.
   */
  public void setFetchDirection(int direction) throws SQLException {}

  public void setFetchSize(int rows) throws SQLException {}

  public ResultSetMetaData getMetaData() throws SQLException {
    throw new RuntimeException("method getMetaData is not supported");
  }

  /**
   * The JDBC 2.0 setters in this group for arrays, LOBs, character streams, calendar-based dates
   * and times, typed nulls and refs are empty: the value is dropped without error and is not
   * forwarded to setObject, unlike the plain typed setters above, which throw.
   */
  public void setArray(int paramInt, Array paramArray) throws SQLException {}

  public void setBlob(int paramInt, Blob paramBlob) throws SQLException {}

  public void setCharacterStream(int paramInt, Reader paramReader, int paramInt2)
      throws SQLException {}

  public void setClob(int paramInt, Clob paramClob) throws SQLException {}

  public void setDate(int paramInt, Date paramDate, Calendar paramCalendar)
      throws SQLException {}

  /**
   * The calendar-aware getters, like getDate here, throw just as their plain forms do.
   */
  public Date getDate(int paramInt, Calendar paramCalendar)
      throws SQLException {
    throw new RuntimeException("method getDate is not supported");
  }

  /**
   * setNull with a type name is silently ignored, whereas setNull(int,int) above throws, so the
   * overload a caller picks decides between no effect and an exception.
   */
  public void setNull(int paramInt1, int paramInt2, String paramString)
      throws SQLException {}

  public void setRef(int paramInt, Ref paramRef) throws SQLException {}

  public void setTime(int paramInt, Time paramTime, Calendar paramCalendar)
      throws SQLException {}

  public void setTimestamp(int paramInt, Timestamp paramTimestamp,
      Calendar paramCalendar) throws SQLException {}

  /**
   * The remaining JDBC 2.0 getters for arrays, decimals, LOBs, type maps, refs and calendar-based
   * times all throw.
   */
  public Array getArray(int paramInt) throws SQLException {
    throw new RuntimeException("method getArray is not supported");
  }

  public BigDecimal getBigDecimal(int paramInt) throws SQLException {
    throw new RuntimeException("method getBigDecimal is not supported");
  }

  public Blob getBlob(int paramInt) throws SQLException {
    throw new RuntimeException("method getBlob is not supported");
  }

  public Clob getClob(int paramInt) throws SQLException {
    throw new RuntimeException("method getClob is not supported");
  }

  public Object getObject(int paramInt, Map paramMap) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public Ref getRef(int paramInt) throws SQLException {
    throw new RuntimeException("method getRef is not supported");
  }

  public Time getTime(int paramInt, Calendar paramCalendar)
      throws SQLException {
    throw new RuntimeException("method getTime is not supported");
  }

  public Timestamp getTimestamp(int paramInt, Calendar paramCalendar)
      throws SQLException {
    throw new RuntimeException("method getTimestamp is not supported");
  }

  /**
   * Registration by type name is an empty body like the overload with a scale; only the
   * two-argument abstract form hands a registration to the subclass.
   */
  public void registerOutParameter(int paramInt1, int paramInt2,
      String paramString) throws SQLException {}

  // jdbc 4.0 and later

  public void closeOnCompletion() throws SQLException {
    // From here the JDBC 4 getters and state queries (close-on-completion, character and
    // N-character values, typed getObject, row ids, SQLXML, isClosed, isPoolable, isWrapperFor)
    // all throw.
    throw new RuntimeException("method closeOnCompletion is not supported");
  }

  public Reader getCharacterStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getCharacterStream is not supported");
  }

  public Reader getNCharacterStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getNCharacterStream is not supported");
  }

  public NClob getNClob(int paramInt) throws SQLException {
    throw new RuntimeException("method getNClob is not supported");
  }

  public String getNString(int paramInt) throws SQLException {
    throw new RuntimeException("method getNString is not supported");
  }

  public <T> T getObject(int paramInt, Class<T> paramClass) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public RowId getRowId(int paramInt) throws SQLException {
    throw new RuntimeException("method getRowId is not supported");
  }

  public SQLXML getSQLXML(int paramInt) throws SQLException {
    throw new RuntimeException("method getSQLXML is not supported");
  }

  public boolean isCloseOnCompletion() throws SQLException {
    throw new RuntimeException("method isCloseOnCompletion is not supported");
  }

  /**
   * isClosed throws even though close is abstract, so callers cannot test the closed state through
   * this interface.
   */
  public boolean isClosed() throws SQLException {
    throw new RuntimeException("method isClosed is not supported");
  }

  public boolean isPoolable() throws SQLException {
    throw new RuntimeException("method isPoolable is not supported");
  }

  public boolean isWrapperFor(Class<?> paramClass) throws SQLException {
    throw new RuntimeException("method isWrapperFor is not supported");
  }

  /**
   * The ASCII and binary stream setters, with or without a length, throw, while the BLOB,
   * character, CLOB and N-variants that follow accept and ignore their input: a byte stream is
   * rejected, but the same content passed as a Blob stream is silently dropped.
   */
  public void setAsciiStream(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method setAsciiStream is not supported");
  }

  public void setAsciiStream(int paramInt, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method setAsciiStream is not supported");
  }

  public void setBinaryStream(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method setBinaryStream is not supported");
  }

  public void setBinaryStream(int paramInt, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method setBinaryStream is not supported");
  }

  /**
   * These setters neither read nor close the supplied InputStream or Reader, so the caller keeps
   * ownership and the data never reaches the statement.
   */
  public void setBlob(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {}

  public void setBlob(int paramInt, InputStream paramInputStream) throws SQLException {}

  public void setCharacterStream(int paramInt, Reader paramReader, long paramLong) throws SQLException {}

  public void setCharacterStream(int paramInt, Reader paramReader) throws SQLException {}

  public void setClob(int paramInt, Reader paramReader, long paramLong) throws SQLException {}

  public void setClob(int paramInt, Reader paramReader) throws SQLException {}

  public void setNCharacterStream(int paramInt, Reader paramReader, long paramLong) throws SQLException {}

  public void setNCharacterStream(int paramInt, Reader paramReader) throws SQLException {}

  public void setNClob(int paramInt, Reader paramReader, long paramLong) throws SQLException {}

  public void setNClob(int paramInt, Reader paramReader) throws SQLException {}

  public void setNClob(int paramInt, NClob paramNClob) throws SQLException {}

  public void setNString(int paramInt, String paramString) throws SQLException {}

  /**
   * setPoolable is accepted and ignored, while isPoolable throws.
   */
  public void setPoolable(boolean paramBoolean) throws SQLException {}

  public void setRowId(int paramInt, RowId paramRowId) throws SQLException {}

  public void setSQLXML(int paramInt, SQLXML paramSQLXML) throws SQLException {}

  /**
   * unwrap throws like isWrapperFor, so this statement cannot be unwrapped to any other type
   * through the JDBC wrapper methods.
   */
  public <T> T unwrap(Class<T> paramClass) throws SQLException {
    throw new RuntimeException("method unwrap is not supported");
  }

}
