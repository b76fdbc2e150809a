/*
 * Starts a JoltServer at a fixed local address with the repository of CreatorTest and advertises
 * one service, INQUIRY, whose handler fills the reply from the request's ACCOUNT_ID. The first
 * test calls the service through the Mellano driver's wtc backend with a procedure whose Request
 * and Response classes hold WTCParam fields. It also checks that a service the server does not
 * advertise fails with TPENOENT. The second test writes a field table, runs JoltServiceCreator to
 * generate a wtc class, then compiles and loads it from a temporary folder and calls it after
 * WTCStartup. setUp and tearDown save and restore the JNDI initial context factory property.
 */
package mellano.ejbInfra.backend.wtc;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;

import mellano.ejbInfra.jolt.gen.CreatorTest;
import mellano.ejbInfra.jolt.gen.JoltServiceCreator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltServer;
import weblogic.wtc.gwt.WTCStartup;

/**
 * WTC reaches the Tuxedo domain of the bea.jolt stand-in: a WTC procedure through
 * the Mellano driver (jdbc:mellano:wtc:@address), and a service written by
 * JoltServiceCreator -am wtc. JNDI is the WebLogic client stand-in.
 */
public class WTCBackendTest {

  /**
   * Both the driver URL and the WTCStartup serverAddress use this address, so both tests reach the
   * same server.
   */
  static final String ADDRESS = "//127.0.0.1:7301";
  static final String URL = "jdbc:mellano:wtc:@" + ADDRESS;

  static JoltServer server;
  static String factory;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** An FML32 field of a request or response. */
  static WTCParam field(int id, Object value) {
    return new WTCParam(id, value) {};
  }

  public static class Request {
    /**
     * Value 10 leads to BALANCE = 10 * 1.5 = 15.0 in the advertised handler.
     */
    public WTCParam accountId = field(33554433, Integer.valueOf(10));
  }

  public static class Response extends WTCBaseResponse {
    public WTCParam balance = field(134217730, null);
    /**
     * Three occurrences of the same field. The reply sets only occurrence 1 to "fee"; occurrence 0
     * comes back as "" and occurrence 2 stays null.
     */
    public WTCParam[] txDesc = {field(167772166, null), field(167772166, null), field(167772166, null)};
    public WTCParam status = field(7, null);
  }

  public static class Inquiry extends WTCBackendProcedure {
    public String getServiceName() { return "INQUIRY"; }
    public Class getRequestClass() { return Request.class; }
    public Class getResponseClass() { return Response.class; }
    public boolean isTransactionMode() { return false; }
  }

  /** A service of the repository that the domain does not advertise. */
  public static class ToUpper extends Inquiry {
    /**
     * Same request and response classes as Inquiry; only the service name differs, so the failure
     * comes from the server, not from the procedure.
     */
    public String getServiceName() { return "TOUPPER"; }
  }

  @BeforeClass
  public static void setUp() throws Exception {
    // ContainerContext reads mellanoBeans.properties once per JVM: the one of the tests
    if (System.getProperty("mellano.system.home") == null) {
      File props = new File(WTCBackendTest.class.getResource("/mellanoBeans.properties").toURI());
      System.setProperty("mellano.system.home", props.getParent());
    }
    // setProperty returns the previous value, kept in factory so tearDown can restore it or clear
    // the property.
    factory = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
    Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
    server = JoltServer.start(ADDRESS, CreatorTest.REPOSITORY);
    server.advertise("INQUIRY", b -> {
      // Reads occurrence 0 of ACCOUNT_ID with -1 as the third argument; 10 yields 15.0 in the
      // first test and 4 yields 6.0 in the second.
      b.setDoubleItem("BALANCE", 0, b.getIntItemDef("ACCOUNT_ID", 0, -1) * 1.5);
      // Only occurrence 1 of TX_DESC is written.
      b.setStringItem("TX_DESC", 1, "fee");
      b.setShortItem("STATUS", 0, (short) 3);
      // The handler's return value is what the generated class's call returns, as the second test
      // checks with 4.
      return 4;
    });
  }

  @AfterClass
  public static void tearDown() {
    server.stop();
    // Clears the property if it was unset before setUp, otherwise restores the saved value.
    if (factory == null) System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    else System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
  }

  @Test
  public void procedureCallsTheDomainServiceThroughTheDriver() throws Exception {
    Connection con = DriverManager.getConnection(URL);
    // Runs the driver's connection test before any procedure.
    assertTrue(con.createStatement().execute("test"));
    CallableStatement cs = con.prepareCall(Inquiry.class.getName());
    cs.setObject(1, new Request());
    cs.execute();
    Response r = (Response) cs.getObject(1);
    assertEquals(15.0, r.balance.getValue());
    assertEquals("", r.txDesc[0].getValue());
    assertEquals("fee", r.txDesc[1].getValue());
    assertNull(r.txDesc[2].getValue()); // not in the reply: left as it was
    assertEquals((short) 3, r.status.getValue());

    cs = con.prepareCall(ToUpper.class.getName());
    cs.setObject(1, new Request());
    try {
      cs.execute();
      fail("a service the domain does not advertise");
    } catch (SQLException e) {
      // The message is passed with the assertion so a failure shows its actual text.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to call backend procedure: TPENOENT"));
    }
    con.close();
    assertTrue(con.isClosed());
  }

  @Test
  public void joltServiceCreatorWtcOutputCallsTheDomainService() throws Exception {
    File dir = tmp.newFolder();
    // A field table with base 0 listing each field's name, number and type; the generator reads it
    // to type the generated accessors.
    Files.write(new File(dir, "bank.fml32").toPath(),
        ("*base 0\nACCOUNT_ID 1 long -\nBALANCE 2 double -\nTX_COUNT 3 long -\nTX_AMOUNT 4 float -\n"
        + "TX_TYPE 5 char -\nTX_DESC 6 string -\nSTATUS 7 short -\n").getBytes());
    // Both properties tell the generator where the table is; the finally clears them even when
    // main throws.
    System.setProperty("FLDTBLDIR32", dir.getPath());
    System.setProperty("FIELDTBLS32", "bank.fml32");
    try {
      JoltServiceCreator.main(new String[] {"-jrepository", CreatorTest.REPOSITORY, "-am", "wtc",
          "-jap", "wtc", "-s", "INQUIRY", "-d", dir.getPath()});
    } finally {
      System.clearProperty("FLDTBLDIR32");
      System.clearProperty("FIELDTBLS32");
    }
    CreatorTest.compile(dir, new File(dir, "wtc/INQUIRY.java"));
    // WTCStartup keeps its state across tests in the JVM, so it is started only if not yet
    // initialized.
    if (!WTCStartup.isInitialized()) { // what WebLogic's startup class does
      Hashtable args = new Hashtable();
      args.put("serverAddress", ADDRESS);
      new WTCStartup().startup("wtcStartup", args);
    }
    // The loader's parent is the test's class loader, so the generated class resolves the library
    // classes it uses.
    Class c = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader()).loadClass("wtc.INQUIRY");
    Object s = c.getConstructor(String.class).newInstance("any");
    // ACCOUNT_ID 4 gives BALANCE 4 * 1.5 = 6.0, and call returns the handler's 4.
    c.getMethod("setACCOUNT_ID", int.class).invoke(s, 4);
    assertEquals(4, c.getMethod("call").invoke(s));
    assertEquals(6.0, c.getMethod("getBALANCE").invoke(s));
    assertEquals("fee", c.getMethod("getTX_DESCItem", int.class).invoke(s, 1));
    assertEquals((short) 3, c.getMethod("getSTATUS").invoke(s));
  }
}
