/*
 * Acts as a JDBC ResultSet that holds no rows and no state. A caller that loops on next() gets
 * false on the first call and drops straight out of the loop, and close() can be called any number
 * of times without effect. The class has no fields, so every instance behaves the same and calls
 * may come in any order. Each other ResultSet method ignores its arguments and throws an unchecked
 * RuntimeException that names the method, not the SQLException its signature declares. A catch
 * (SQLException) block around a read therefore does not catch it, and callers should only iterate
 * and close.
 */
package mellano.ejbInfra.backend.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Empty result set, returned by <code>MellanoCallableStatement.executeQuery(String)</code>
 * after a connection test: it has no rows (<code>next()</code> is false),
 * <code>close()</code> does nothing, and the other methods are not supported.
 */
public class DummyResultSet implements ResultSet {

  /**
   * The row argument is never read, so absolute(1), absolute(0) and absolute(-1) all end in the
   * same RuntimeException. The only way to move the cursor is next().
   */
  public boolean absolute(int paramInt) throws SQLException {
    throw new RuntimeException("method absolute is not supported");
  }

  /**
   * Positioning calls throw instead of doing nothing, so code that calls afterLast() and then
   * previous() to walk backwards stops at this first call.
   */
  public void afterLast() throws SQLException {
    throw new RuntimeException("method afterLast is not supported");
  }

  /**
   * A caller that rewinds with beforeFirst() before a second pass of next() gets an exception
   * here, even though there are no rows to revisit.
   */
  public void beforeFirst() throws SQLException {
    throw new RuntimeException("method beforeFirst is not supported");
  }

  /**
   * The row-update methods never change anything, because there is no current row; each one throws
   * at once without looking at its arguments.
   */
  public void cancelRowUpdates() throws SQLException {
    throw new RuntimeException("method cancelRowUpdates is not supported");
  }

  /**
   * No warnings are kept, so clearWarnings() and getWarnings() both throw; code that checks or
   * clears warnings after iterating must not do it on this instance.
   */
  public void clearWarnings() throws SQLException {
    throw new RuntimeException("method clearWarnings is not supported");
  }

  /**
   * Empty body: nothing is released and no closed flag is set. Repeated close() calls do nothing,
   * next() still returns false afterwards, and isClosed() cannot report this call because it
   * throws.
   */
  public void close() throws SQLException {}

  /**
   * Deleting needs a current row, and next() never creates one, so this call can only throw.
   */
  public void deleteRow() throws SQLException {
    throw new RuntimeException("method deleteRow is not supported");
  }

  /**
   * There are no columns for a name lookup to find. The name is not compared with anything, so
   * null, an empty string or any label gets the same exception.
   */
  public int findColumn(String paramString) throws SQLException {
    throw new RuntimeException("method findColumn is not supported");
  }

  /**
   * Calling first() to test for an empty set fails here; use the false result of next() for that
   * check.
   */
  public boolean first() throws SQLException {
    throw new RuntimeException("method first is not supported");
  }

  /**
   * Each getter below comes as a pair: one takes a column label (String) and one takes a 1-based
   * index (int). Both throw the same message, so the message alone does not show which overload
   * was called.
   */
  public Array getArray(String paramString) throws SQLException {
    throw new RuntimeException("method getArray is not supported");
  }

  /**
   * The index is not range-checked, so getArray(0) and getArray(-1) throw this message rather than
   * an index error.
   */
  public Array getArray(int paramInt) throws SQLException {
    throw new RuntimeException("method getArray is not supported");
  }

  /**
   * Stream getters return no stream at all, so there is nothing for the caller to close.
   */
  public InputStream getAsciiStream(String paramString) throws SQLException {
    throw new RuntimeException("method getAsciiStream is not supported");
  }

  public InputStream getAsciiStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getAsciiStream is not supported");
  }

  /**
   * All four getBigDecimal overloads share one message, including the two that take a scale. The
   * scale is never validated, so a negative scale throws the same way.
   */
  public BigDecimal getBigDecimal(String paramString, int paramInt) throws SQLException {
    throw new RuntimeException("method getBigDecimal is not supported");
  }

  public BigDecimal getBigDecimal(String paramString) throws SQLException {
    throw new RuntimeException("method getBigDecimal is not supported");
  }

  /**
   * The index and scale are both ignored; getBigDecimal(1, 2) and getBigDecimal(99, -5) behave
   * alike.
   */
  public BigDecimal getBigDecimal(int paramInt, int paramInt2) throws SQLException {
    throw new RuntimeException("method getBigDecimal is not supported");
  }

  public BigDecimal getBigDecimal(int paramInt) throws SQLException {
    throw new RuntimeException("method getBigDecimal is not supported");
  }

  /**
   * Like getAsciiStream, this yields no stream, so a caller's try-with-resources block has no
   * resource to manage.
   */
  public InputStream getBinaryStream(String paramString) throws SQLException {
    throw new RuntimeException("method getBinaryStream is not supported");
  }

  public InputStream getBinaryStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getBinaryStream is not supported");
  }

  /**
   * No Blob is created, so no large-object handle is ever tied to this result set.
   */
  public Blob getBlob(String paramString) throws SQLException {
    throw new RuntimeException("method getBlob is not supported");
  }

  public Blob getBlob(int paramInt) throws SQLException {
    throw new RuntimeException("method getBlob is not supported");
  }

  /**
   * With no current row, no getter can return a value: getBoolean(1) throws rather than returning
   * false, and wasNull() cannot be asked afterwards because it throws too.
   */
  public boolean getBoolean(String paramString) throws SQLException {
    throw new RuntimeException("method getBoolean is not supported");
  }

  public boolean getBoolean(int paramInt) throws SQLException {
    throw new RuntimeException("method getBoolean is not supported");
  }

  /**
   * getByte(1) throws rather than returning 0, whatever the index.
   */
  public byte getByte(String paramString) throws SQLException {
    throw new RuntimeException("method getByte is not supported");
  }

  public byte getByte(int paramInt) throws SQLException {
    throw new RuntimeException("method getByte is not supported");
  }

  public byte[] getBytes(String paramString) throws SQLException {
    throw new RuntimeException("method getBytes is not supported");
  }

  /**
   * No array is returned, not even an empty one.
   */
  public byte[] getBytes(int paramInt) throws SQLException {
    throw new RuntimeException("method getBytes is not supported");
  }

  /**
   * The character-stream getters hand back no Reader, so nothing is left open when they throw.
   */
  public Reader getCharacterStream(String paramString) throws SQLException {
    throw new RuntimeException("method getCharacterStream is not supported");
  }

  public Reader getCharacterStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getCharacterStream is not supported");
  }

  public Clob getClob(String paramString) throws SQLException {
    throw new RuntimeException("method getClob is not supported");
  }

  public Clob getClob(int paramInt) throws SQLException {
    throw new RuntimeException("method getClob is not supported");
  }

  /**
   * Properties of the result set itself (concurrency, cursor name, fetch settings, holdability and
   * type) are not reported either. Code that inspects them before iterating must not be given this
   * instance.
   */
  public int getConcurrency() throws SQLException {
    throw new RuntimeException("method getConcurrency is not supported");
  }

  /**
   * No cursor name exists, so positioned updates keyed on it cannot be set up.
   */
  public String getCursorName() throws SQLException {
    throw new RuntimeException("method getCursorName is not supported");
  }

  /**
   * The Calendar overloads never read the calendar. A null calendar or any time zone gives the
   * same exception as the plain overloads.
   */
  public Date getDate(String paramString, Calendar paramCalendar) throws SQLException {
    throw new RuntimeException("method getDate is not supported");
  }

  public Date getDate(String paramString) throws SQLException {
    throw new RuntimeException("method getDate is not supported");
  }

  public Date getDate(int paramInt, Calendar paramCalendar) throws SQLException {
    throw new RuntimeException("method getDate is not supported");
  }

  public Date getDate(int paramInt) throws SQLException {
    throw new RuntimeException("method getDate is not supported");
  }

  public double getDouble(String paramString) throws SQLException {
    throw new RuntimeException("method getDouble is not supported");
  }

  public double getDouble(int paramInt) throws SQLException {
    throw new RuntimeException("method getDouble is not supported");
  }

  /**
   * Fetch direction and size have no getter or setter support: setFetchSize(0) and
   * setFetchSize(100) both throw, as do the matching getters.
   */
  public int getFetchDirection() throws SQLException {
    throw new RuntimeException("method getFetchDirection is not supported");
  }

  public int getFetchSize() throws SQLException {
    throw new RuntimeException("method getFetchSize is not supported");
  }

  public float getFloat(String paramString) throws SQLException {
    throw new RuntimeException("method getFloat is not supported");
  }

  public float getFloat(int paramInt) throws SQLException {
    throw new RuntimeException("method getFloat is not supported");
  }

  /**
   * Holdability is not reported, so code that checks it to decide whether results survive a commit
   * fails here.
   */
  public int getHoldability() throws SQLException {
    throw new RuntimeException("method getHoldability is not supported");
  }

  /**
   * getInt(1) and getInt("id") both throw. No index is checked first, so getInt(0) and getInt(-1)
   * give the same message.
   */
  public int getInt(String paramString) throws SQLException {
    throw new RuntimeException("method getInt is not supported");
  }

  public int getInt(int paramInt) throws SQLException {
    throw new RuntimeException("method getInt is not supported");
  }

  public long getLong(String paramString) throws SQLException {
    throw new RuntimeException("method getLong is not supported");
  }

  public long getLong(int paramInt) throws SQLException {
    throw new RuntimeException("method getLong is not supported");
  }

  /**
   * No ResultSetMetaData is supplied, so a column count of zero cannot be found this way. Code
   * that reads getMetaData().getColumnCount() to size a loop fails before the loop starts.
   */
  public ResultSetMetaData getMetaData() throws SQLException {
    throw new RuntimeException("method getMetaData is not supported");
  }

  /**
   * The national-character getters follow the same pattern as the plain character ones, with one
   * message for the label and index forms.
   */
  public Reader getNCharacterStream(String paramString) throws SQLException {
    throw new RuntimeException("method getNCharacterStream is not supported");
  }

  public Reader getNCharacterStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getNCharacterStream is not supported");
  }

  public NClob getNClob(String paramString) throws SQLException {
    throw new RuntimeException("method getNClob is not supported");
  }

  /**
   * No NClob is created; the index is not read.
   */
  public NClob getNClob(int paramInt) throws SQLException {
    throw new RuntimeException("method getNClob is not supported");
  }

  public String getNString(String paramString) throws SQLException {
    throw new RuntimeException("method getNString is not supported");
  }

  public String getNString(int paramInt) throws SQLException {
    throw new RuntimeException("method getNString is not supported");
  }

  /**
   * All six getObject overloads throw, whether they take a target Class, a type Map or neither.
   * The Class and Map arguments are never read, so null is accepted right up to the throw.
   */
  public <T> T getObject(String paramString, Class<T> paramClass) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public Object getObject(String paramString, Map<String, Class<?>> paramMap) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public Object getObject(String paramString) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public <T> T getObject(int paramInt, Class<T> paramClass) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public Object getObject(int paramInt, Map<String, Class<?>> paramMap) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public Object getObject(int paramInt) throws SQLException {
    throw new RuntimeException("method getObject is not supported");
  }

  public Ref getRef(String paramString) throws SQLException {
    throw new RuntimeException("method getRef is not supported");
  }

  public Ref getRef(int paramInt) throws SQLException {
    throw new RuntimeException("method getRef is not supported");
  }

  /**
   * No cursor position is kept, so getRow() cannot report 0 and throws instead.
   */
  public int getRow() throws SQLException {
    throw new RuntimeException("method getRow is not supported");
  }

  public RowId getRowId(String paramString) throws SQLException {
    throw new RuntimeException("method getRowId is not supported");
  }

  public RowId getRowId(int paramInt) throws SQLException {
    throw new RuntimeException("method getRowId is not supported");
  }

  public SQLXML getSQLXML(String paramString) throws SQLException {
    throw new RuntimeException("method getSQLXML is not supported");
  }

  /**
   * No SQLXML object is created for either overload.
   */
  public SQLXML getSQLXML(int paramInt) throws SQLException {
    throw new RuntimeException("method getSQLXML is not supported");
  }

  public short getShort(String paramString) throws SQLException {
    throw new RuntimeException("method getShort is not supported");
  }

  public short getShort(int paramInt) throws SQLException {
    throw new RuntimeException("method getShort is not supported");
  }

  /**
   * No Statement reference is held, so a caller cannot reach the statement that produced this
   * result set through it.
   */
  public Statement getStatement() throws SQLException {
    throw new RuntimeException("method getStatement is not supported");
  }

  /**
   * getString(1) throws rather than returning null, so a null check on the result is never
   * reached.
   */
  public String getString(String paramString) throws SQLException {
    throw new RuntimeException("method getString is not supported");
  }

  public String getString(int paramInt) throws SQLException {
    throw new RuntimeException("method getString is not supported");
  }

  /**
   * The Calendar argument of the getTime overloads is ignored, as it is in getDate.
   */
  public Time getTime(String paramString, Calendar paramCalendar) throws SQLException {
    throw new RuntimeException("method getTime is not supported");
  }

  public Time getTime(String paramString) throws SQLException {
    throw new RuntimeException("method getTime is not supported");
  }

  public Time getTime(int paramInt, Calendar paramCalendar) throws SQLException {
    throw new RuntimeException("method getTime is not supported");
  }

  public Time getTime(int paramInt) throws SQLException {
    throw new RuntimeException("method getTime is not supported");
  }

  /**
   * The getTimestamp overloads, with or without a Calendar, share one message.
   */
  public Timestamp getTimestamp(String paramString, Calendar paramCalendar) throws SQLException {
    throw new RuntimeException("method getTimestamp is not supported");
  }

  public Timestamp getTimestamp(String paramString) throws SQLException {
    throw new RuntimeException("method getTimestamp is not supported");
  }

  public Timestamp getTimestamp(int paramInt, Calendar paramCalendar) throws SQLException {
    throw new RuntimeException("method getTimestamp is not supported");
  }

  public Timestamp getTimestamp(int paramInt) throws SQLException {
    throw new RuntimeException("method getTimestamp is not supported");
  }

  /**
   * getType() does not report a scroll type. A caller that checks the type before choosing between
   * next() and scrolling must not call it here.
   */
  public int getType() throws SQLException {
    throw new RuntimeException("method getType is not supported");
  }

  public URL getURL(String paramString) throws SQLException {
    throw new RuntimeException("method getURL is not supported");
  }

  public URL getURL(int paramInt) throws SQLException {
    throw new RuntimeException("method getURL is not supported");
  }

  /**
   * Like the other stream getters, this yields no stream for either the label or the index form.
   */
  public InputStream getUnicodeStream(String paramString) throws SQLException {
    throw new RuntimeException("method getUnicodeStream is not supported");
  }

  public InputStream getUnicodeStream(int paramInt) throws SQLException {
    throw new RuntimeException("method getUnicodeStream is not supported");
  }

  /**
   * Throws rather than returning null for "no warnings", so a warning check after iteration ends
   * here.
   */
  public SQLWarning getWarnings() throws SQLException {
    throw new RuntimeException("method getWarnings is not supported");
  }

  /**
   * insertRow, updateRow and deleteRow all throw, so no change can ever be written back through
   * this result set.
   */
  public void insertRow() throws SQLException {
    throw new RuntimeException("method insertRow is not supported");
  }

  /**
   * The position queries isAfterLast, isBeforeFirst, isFirst and isLast all throw, even though a
   * position could be derived from having no rows; only next() gives an answer.
   */
  public boolean isAfterLast() throws SQLException {
    throw new RuntimeException("method isAfterLast is not supported");
  }

  public boolean isBeforeFirst() throws SQLException {
    throw new RuntimeException("method isBeforeFirst is not supported");
  }

  /**
   * close() keeps no flag, so isClosed() has no state to report and throws. A pool or wrapper that
   * checks isClosed() before closing must call close() directly instead.
   */
  public boolean isClosed() throws SQLException {
    throw new RuntimeException("method isClosed is not supported");
  }

  public boolean isFirst() throws SQLException {
    throw new RuntimeException("method isFirst is not supported");
  }

  public boolean isLast() throws SQLException {
    throw new RuntimeException("method isLast is not supported");
  }

  /**
   * The JDBC Wrapper methods throw as well: isWrapperFor(ResultSet.class) does not return true,
   * and unwrap() returns nothing.
   */
  public boolean isWrapperFor(Class<?> paramClass) throws SQLException {
    throw new RuntimeException("method isWrapperFor is not supported");
  }

  public boolean last() throws SQLException {
    throw new RuntimeException("method last is not supported");
  }

  public void moveToCurrentRow() throws SQLException {
    throw new RuntimeException("method moveToCurrentRow is not supported");
  }

  public void moveToInsertRow() throws SQLException {
    throw new RuntimeException("method moveToInsertRow is not supported");
  }

  /**
   * The only method that returns a result. It returns false on the first call and on every later
   * one, before or after close(), so a while (rs.next()) loop runs zero times.
   */
  public boolean next() throws SQLException {
    return false;
  }

  /**
   * Moving backwards throws, even from the position before the first row.
   */
  public boolean previous() throws SQLException {
    throw new RuntimeException("method previous is not supported");
  }

  public void refreshRow() throws SQLException {
    throw new RuntimeException("method refreshRow is not supported");
  }

  /**
   * The offset is never read, so relative(0) and relative(1) both throw.
   */
  public boolean relative(int paramInt) throws SQLException {
    throw new RuntimeException("method relative is not supported");
  }

  public boolean rowDeleted() throws SQLException {
    throw new RuntimeException("method rowDeleted is not supported");
  }

  public boolean rowInserted() throws SQLException {
    throw new RuntimeException("method rowInserted is not supported");
  }

  public boolean rowUpdated() throws SQLException {
    throw new RuntimeException("method rowUpdated is not supported");
  }

  /**
   * Fetch hints are rejected rather than ignored, so a caller that tunes fetching must skip this
   * instance.
   */
  public void setFetchDirection(int paramInt) throws SQLException {
    throw new RuntimeException("method setFetchDirection is not supported");
  }

  public void setFetchSize(int paramInt) throws SQLException {
    throw new RuntimeException("method setFetchSize is not supported");
  }

  /**
   * unwrap() returns no object of any class; see isWrapperFor.
   */
  public <T> T unwrap(Class<T> paramClass) throws SQLException {
    throw new RuntimeException("method unwrap is not supported");
  }

  /**
   * From here on, every update method throws without touching its value argument, for every column
   * type and for both the label and index forms. Streams and readers passed in are neither read
   * nor closed, so the caller still owns them.
   */
  public void updateArray(String paramString, Array paramArray) throws SQLException {
    throw new RuntimeException("method updateArray is not supported");
  }

  public void updateArray(int paramInt, Array paramArray) throws SQLException {
    throw new RuntimeException("method updateArray is not supported");
  }

  /**
   * The six updateAsciiStream overloads (int length, long length or no length) share one message.
   * The length is not checked, so -1 or Long.MAX_VALUE throw the same way.
   */
  public void updateAsciiStream(String paramString, InputStream paramInputStream, int paramInt) throws SQLException {
    throw new RuntimeException("method updateAsciiStream is not supported");
  }

  public void updateAsciiStream(String paramString, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method updateAsciiStream is not supported");
  }

  public void updateAsciiStream(String paramString, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method updateAsciiStream is not supported");
  }

  public void updateAsciiStream(int paramInt, InputStream paramInputStream, int paramInt2) throws SQLException {
    throw new RuntimeException("method updateAsciiStream is not supported");
  }

  public void updateAsciiStream(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method updateAsciiStream is not supported");
  }

  public void updateAsciiStream(int paramInt, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method updateAsciiStream is not supported");
  }

  public void updateBigDecimal(String paramString, BigDecimal paramBigDecimal) throws SQLException {
    throw new RuntimeException("method updateBigDecimal is not supported");
  }

  public void updateBigDecimal(int paramInt, BigDecimal paramBigDecimal) throws SQLException {
    throw new RuntimeException("method updateBigDecimal is not supported");
  }

  /**
   * The same pattern as updateAsciiStream: the stream is left unread and open, and the length is
   * ignored.
   */
  public void updateBinaryStream(String paramString, InputStream paramInputStream, int paramInt) throws SQLException {
    throw new RuntimeException("method updateBinaryStream is not supported");
  }

  public void updateBinaryStream(String paramString, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method updateBinaryStream is not supported");
  }

  public void updateBinaryStream(String paramString, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method updateBinaryStream is not supported");
  }

  public void updateBinaryStream(int paramInt, InputStream paramInputStream, int paramInt2) throws SQLException {
    throw new RuntimeException("method updateBinaryStream is not supported");
  }

  public void updateBinaryStream(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method updateBinaryStream is not supported");
  }

  public void updateBinaryStream(int paramInt, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method updateBinaryStream is not supported");
  }

  /**
   * The updateBlob overloads that take an InputStream leave it unread; the Blob form does not
   * touch the Blob it is given.
   */
  public void updateBlob(String paramString, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method updateBlob is not supported");
  }

  public void updateBlob(String paramString, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method updateBlob is not supported");
  }

  public void updateBlob(String paramString, Blob paramBlob) throws SQLException {
    throw new RuntimeException("method updateBlob is not supported");
  }

  public void updateBlob(int paramInt, InputStream paramInputStream, long paramLong) throws SQLException {
    throw new RuntimeException("method updateBlob is not supported");
  }

  public void updateBlob(int paramInt, InputStream paramInputStream) throws SQLException {
    throw new RuntimeException("method updateBlob is not supported");
  }

  public void updateBlob(int paramInt, Blob paramBlob) throws SQLException {
    throw new RuntimeException("method updateBlob is not supported");
  }

  public void updateBoolean(String paramString, boolean paramBoolean) throws SQLException {
    throw new RuntimeException("method updateBoolean is not supported");
  }

  public void updateBoolean(int paramInt, boolean paramBoolean) throws SQLException {
    throw new RuntimeException("method updateBoolean is not supported");
  }

  public void updateByte(String paramString, byte paramByte) throws SQLException {
    throw new RuntimeException("method updateByte is not supported");
  }

  public void updateByte(int paramInt, byte paramByte) throws SQLException {
    throw new RuntimeException("method updateByte is not supported");
  }

  public void updateBytes(String paramString, byte[] parambytes) throws SQLException {
    throw new RuntimeException("method updateBytes is not supported");
  }

  public void updateBytes(int paramInt, byte[] parambytes) throws SQLException {
    throw new RuntimeException("method updateBytes is not supported");
  }

  public void updateCharacterStream(String paramString, Reader paramReader, int paramInt) throws SQLException {
    throw new RuntimeException("method updateCharacterStream is not supported");
  }

  public void updateCharacterStream(String paramString, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateCharacterStream is not supported");
  }

  public void updateCharacterStream(String paramString, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateCharacterStream is not supported");
  }

  public void updateCharacterStream(int paramInt, Reader paramReader, int paramInt2) throws SQLException {
    throw new RuntimeException("method updateCharacterStream is not supported");
  }

  public void updateCharacterStream(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateCharacterStream is not supported");
  }

  public void updateCharacterStream(int paramInt, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateCharacterStream is not supported");
  }

  /**
   * The updateClob overloads leave the Reader unread and do not touch a Clob argument.
   */
  public void updateClob(String paramString, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateClob is not supported");
  }

  public void updateClob(String paramString, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateClob is not supported");
  }

  public void updateClob(String paramString, Clob paramClob) throws SQLException {
    throw new RuntimeException("method updateClob is not supported");
  }

  public void updateClob(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateClob is not supported");
  }

  public void updateClob(int paramInt, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateClob is not supported");
  }

  public void updateClob(int paramInt, Clob paramClob) throws SQLException {
    throw new RuntimeException("method updateClob is not supported");
  }

  public void updateDate(String paramString, Date paramDate) throws SQLException {
    throw new RuntimeException("method updateDate is not supported");
  }

  public void updateDate(int paramInt, Date paramDate) throws SQLException {
    throw new RuntimeException("method updateDate is not supported");
  }

  public void updateDouble(String paramString, double paramDouble) throws SQLException {
    throw new RuntimeException("method updateDouble is not supported");
  }

  public void updateDouble(int paramInt, double paramDouble) throws SQLException {
    throw new RuntimeException("method updateDouble is not supported");
  }

  public void updateFloat(String paramString, float paramFloat) throws SQLException {
    throw new RuntimeException("method updateFloat is not supported");
  }

  public void updateFloat(int paramInt, float paramFloat) throws SQLException {
    throw new RuntimeException("method updateFloat is not supported");
  }

  /**
   * The new value is discarded with the call, so nothing is buffered for a later updateRow().
   */
  public void updateInt(String paramString, int paramInt) throws SQLException {
    throw new RuntimeException("method updateInt is not supported");
  }

  public void updateInt(int paramInt, int paramInt2) throws SQLException {
    throw new RuntimeException("method updateInt is not supported");
  }

  public void updateLong(String paramString, long paramLong) throws SQLException {
    throw new RuntimeException("method updateLong is not supported");
  }

  public void updateLong(int paramInt, long paramLong) throws SQLException {
    throw new RuntimeException("method updateLong is not supported");
  }

  public void updateNCharacterStream(String paramString, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateNCharacterStream is not supported");
  }

  public void updateNCharacterStream(String paramString, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateNCharacterStream is not supported");
  }

  public void updateNCharacterStream(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateNCharacterStream is not supported");
  }

  public void updateNCharacterStream(int paramInt, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateNCharacterStream is not supported");
  }

  public void updateNClob(String paramString, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateNClob is not supported");
  }

  public void updateNClob(String paramString, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateNClob is not supported");
  }

  public void updateNClob(String paramString, NClob paramNClob) throws SQLException {
    throw new RuntimeException("method updateNClob is not supported");
  }

  public void updateNClob(int paramInt, Reader paramReader, long paramLong) throws SQLException {
    throw new RuntimeException("method updateNClob is not supported");
  }

  public void updateNClob(int paramInt, Reader paramReader) throws SQLException {
    throw new RuntimeException("method updateNClob is not supported");
  }

  public void updateNClob(int paramInt, NClob paramNClob) throws SQLException {
    throw new RuntimeException("method updateNClob is not supported");
  }

  /**
   * The label and index forms of updateNString share one message, and the new string is never
   * stored.
   */
  public void updateNString(String paramString, String paramString2) throws SQLException {
    throw new RuntimeException("method updateNString is not supported");
  }

  public void updateNString(int paramInt, String paramString) throws SQLException {
    throw new RuntimeException("method updateNString is not supported");
  }

  /**
   * updateNull takes only a column and still throws, because there is no row to set to null.
   */
  public void updateNull(String paramString) throws SQLException {
    throw new RuntimeException("method updateNull is not supported");
  }

  public void updateNull(int paramInt) throws SQLException {
    throw new RuntimeException("method updateNull is not supported");
  }

  /**
   * The overloads that take an extra int (a scale or length) throw without reading it.
   */
  public void updateObject(String paramString, Object paramObject, int paramInt) throws SQLException {
    throw new RuntimeException("method updateObject is not supported");
  }

  public void updateObject(String paramString, Object paramObject) throws SQLException {
    throw new RuntimeException("method updateObject is not supported");
  }

  public void updateObject(int paramInt, Object paramObject, int paramInt2) throws SQLException {
    throw new RuntimeException("method updateObject is not supported");
  }

  public void updateObject(int paramInt, Object paramObject) throws SQLException {
    throw new RuntimeException("method updateObject is not supported");
  }

  public void updateRef(String paramString, Ref paramRef) throws SQLException {
    throw new RuntimeException("method updateRef is not supported");
  }

  public void updateRef(int paramInt, Ref paramRef) throws SQLException {
    throw new RuntimeException("method updateRef is not supported");
  }

  /**
   * updateRow cannot write back a row, because the update methods never stage any values.
   */
  public void updateRow() throws SQLException {
    throw new RuntimeException("method updateRow is not supported");
  }

  public void updateRowId(String paramString, RowId paramRowId) throws SQLException {
    throw new RuntimeException("method updateRowId is not supported");
  }

  public void updateRowId(int paramInt, RowId paramRowId) throws SQLException {
    throw new RuntimeException("method updateRowId is not supported");
  }

  public void updateSQLXML(String paramString, SQLXML paramSQLXML) throws SQLException {
    throw new RuntimeException("method updateSQLXML is not supported");
  }

  public void updateSQLXML(int paramInt, SQLXML paramSQLXML) throws SQLException {
    throw new RuntimeException("method updateSQLXML is not supported");
  }

  public void updateShort(String paramString, short paramShort) throws SQLException {
    throw new RuntimeException("method updateShort is not supported");
  }

  public void updateShort(int paramInt, short paramShort) throws SQLException {
    throw new RuntimeException("method updateShort is not supported");
  }

  public void updateString(String paramString, String paramString2) throws SQLException {
    throw new RuntimeException("method updateString is not supported");
  }

  public void updateString(int paramInt, String paramString) throws SQLException {
    throw new RuntimeException("method updateString is not supported");
  }

  public void updateTime(String paramString, Time paramTime) throws SQLException {
    throw new RuntimeException("method updateTime is not supported");
  }

  public void updateTime(int paramInt, Time paramTime) throws SQLException {
    throw new RuntimeException("method updateTime is not supported");
  }

  public void updateTimestamp(String paramString, Timestamp paramTimestamp) throws SQLException {
    throw new RuntimeException("method updateTimestamp is not supported");
  }

  /**
   * The last update overload behaves like the rest: the Timestamp argument is neither stored nor
   * checked.
   */
  public void updateTimestamp(int paramInt, Timestamp paramTimestamp) throws SQLException {
    throw new RuntimeException("method updateTimestamp is not supported");
  }

  /**
   * wasNull() throws rather than returning false. No getter ever returns a value, so there is
   * never an earlier read for it to report on.
   */
  public boolean wasNull() throws SQLException {
    throw new RuntimeException("method wasNull is not supported");
  }

}
