/*
 * Runs the Mellano driver's SQL backend against a named in-memory H2 database, so the driver's
 * connections and the plain session db share one ITEM table. setUp points mellano.system.home at
 * the test resources, creates the table and loads MellanoDriver. Each test then starts from an
 * emptied table. Procedures are named by class in prepareCall and take their request as object
 * parameter 1; CountProc returns its Count through getObject(1). The helper committed reads
 * through db, which tells committed work from pending work while autoCommit is on or off.
 */
package mellano.ejbInfra.backend.jdbc;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import mellano.ejbInfra.backend.sql.SqlInParam;
import mellano.ejbInfra.backend.sql.SqlParamSet;
import mellano.ejbInfra.backend.sql.SqlPreparedStatement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Mellano driver over the SQL backend, on an in-process H2 database,
 * driven as a user does: DriverManager, prepareCall(procedure class),
 * parameter 1 in and out.
 */
public class MellanoDriverTest {

  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the table
   * outlives each driver connection.
   */
  static final String H2 = "jdbc:h2:mem:mellanoDriverTest;DB_CLOSE_DELAY=-1";
  /**
   * The backend name is followed by @; the driver refuses the same URL without it.
   */
  static final String URL = "jdbc:mellano:sql:@db";

  /** Plain H2 session: sees only committed rows. */
  static Connection db;

  /** Inserts its request's parameter 1 as a NAME. */
  public static class InsertProc extends SqlPreparedStatement {
    public String getSqlString() { return "INSERT INTO ITEM(NAME) VALUES(?)"; }
    /**
     * An INSERT has no result to read, so the response object is left untouched.
     */
    public void wait(Object out) {}
    public Class getResponseClass() { return Object.class; }
    public boolean isTransactionMode() { return true; }
  }

  public static class Count { public int rows; }

  /** Counts the rows of ITEM into a Count. */
  public static class CountProc extends SqlPreparedStatement {
    public String getSqlString() { return "SELECT COUNT(*) FROM ITEM"; }
    /**
     * COUNT(*) always yields exactly one row, so a single next() positions on it before its value
     * goes into the Count passed as out.
     */
    public void wait(Object out) throws Exception {
      ResultSet rs = ((PreparedStatement) statement).getResultSet();
      rs.next();
      ((Count) out).rows = rs.getInt(1);
    }
    public Class getResponseClass() { return Count.class; }
    public boolean isTransactionMode() { return true; }
  }

  @BeforeClass
  public static void setUp() throws Exception {
    // ContainerContext reads mellanoBeans.properties once per JVM: the one of the tests
    if (System.getProperty("mellano.system.home") == null) {
      File props = new File(MellanoDriverTest.class.getResource("/mellanoBeans.properties").toURI());
      System.setProperty("mellano.system.home", props.getParent());
    }
    // A plain H2 session, autocommitting by default, used to create, empty and count the table
    // apart from the driver.
    db = DriverManager.getConnection(H2, "sa", "");
    db.createStatement().execute("CREATE TABLE ITEM(NAME VARCHAR(20))");
    // Loads MellanoDriver so that DriverManager can resolve URL.
    Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
  }

  @AfterClass
  public static void tearDown() throws Exception {
    db.createStatement().execute("DROP TABLE ITEM");
    db.close();
  }

  @Before
  public void empty() throws Exception {
    // Runs through db before each test, so every count starts at 0.
    db.createStatement().execute("DELETE FROM ITEM");
  }

  /**
   * The sql* properties name the driver, database and login that the backend uses underneath; each
   * call opens a new connection.
   */
  static Connection connect() throws SQLException {
    Properties info = new Properties();
    info.put("sqlDriverName", "org.h2.Driver");
    info.put("sqlUrl", H2);
    info.put("sqlUser", "sa");
    info.put("sqlPassword", "");
    return DriverManager.getConnection(URL, info);
  }

  static void insert(Connection con, String name) throws SQLException {
    // prepareCall takes the procedure's class name, not SQL text.
    CallableStatement cs = con.prepareCall(InsertProc.class.getName());
    SqlParamSet request = new SqlParamSet();
    request.addSqlParam(new SqlInParam(1, name));
    // The request travels as object parameter 1; it holds the name as the INSERT's parameter 1.
    cs.setObject(1, request);
    cs.execute();
    cs.close();
  }

  static int count(Connection con) throws SQLException {
    CallableStatement cs = con.prepareCall(CountProc.class.getName());
    cs.execute(); // no parameters: no request
    // The response is read from the same parameter 1 after execute.
    return ((Count) cs.getObject(1)).rows;
  }

  /**
   * Reads through db, which sees only committed rows, so an insert pending on a connection with
   * autoCommit off counts 0 here while count(con) sees 1.
   */
  static int committed() throws SQLException {
    ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM ITEM");
    rs.next();
    return rs.getInt(1);
  }

  @Test
  public void insertProcedureWritesTheRowThatCountProcedureReads() throws Exception {
    Connection con = connect();
    insert(con, "a");
    assertEquals(1, count(con));
    // autoCommit is on by default, so the single insert is already committed.
    assertEquals(1, committed());
    con.close();
    assertTrue(con.isClosed());
  }

  @Test
  public void rollbackDropsCommitKeepsAndAutoCommitComesBack() throws Exception {
    Connection con = connect();
    con.setAutoCommit(false);
    insert(con, "a");
    assertEquals(1, count(con));
    // Pending: visible on con, not on db.
    assertEquals(0, committed());
    con.rollback();
    // The rollback removed "a".
    assertEquals(0, count(con));
    insert(con, "b");
    con.commit();
    assertEquals(1, committed());
    con.setAutoCommit(true);
    insert(con, "c");
    // "a" was rolled back; "b" was committed and "c" autocommitted, giving 2.
    assertEquals(2, committed());
    con.close();
  }

  @Test
  public void autoCommitSwitchedBackOnCommitsThePendingWork() throws Exception {
    Connection con = connect();
    con.setAutoCommit(false);
    insert(con, "a");
    // Switching autoCommit back on commits the pending "a" without an explicit commit.
    con.setAutoCommit(true);
    assertEquals(1, committed());
    con.close();
  }

  @Test
  public void testStatementsRunTheirSqlOnTheBackend() throws Exception {
    Connection con = connect();
    Statement st = con.createStatement();
    assertTrue(st.execute("SELECT NAME FROM ITEM"));
    st.close();
    try {
      con.createStatement().execute("SELECT NAME FROM NOWHERE");
      fail("a test SQL that fails on the backend must fail the test");
    } catch (SQLException e) {
      // The backend's own error is not passed on; the driver reports this fixed message.
      assertEquals("Testing of backend connection failed", e.getMessage());
    }
    PreparedStatement ps = con.prepareStatement("SELECT NAME FROM ITEM");
    assertTrue(ps.execute());
    ps.close();
    assertFalse(con.isClosed());
    con.close();
  }

  @Test
  public void unknownBackendAndWrongRequestAreRefused() throws Exception {
    Driver driver = DriverManager.getDriver(URL);
    assertTrue(driver instanceof MellanoDriver);
    // The backend name nosuch is unknown.
    assertFalse(driver.acceptsURL("jdbc:mellano:nosuch:@db"));
    // Without @ the URL is refused even with a known backend name.
    assertFalse(driver.acceptsURL("jdbc:mellano:sql:db"));
    Connection con = connect();
    CallableStatement cs = con.prepareCall(InsertProc.class.getName());
    try {
      // A String instead of an SqlParamSet is refused at setObject, before any execute.
      cs.setObject(1, "a");
      fail("a request of the wrong class must be refused");
    } catch (SQLException e) {
      assertTrue(e.getMessage().contains("isn't instance of class " + SqlParamSet.class.getName()));
    }
    con.close();
  }
}
