/*
 * Runs CORBA backend procedures through the JDBC driver against an in-process ORB whose servant
 * adds or sleeps. setUp starts that server ORB on a free loopback port. Each test opens a
 * jdbc:mellano:CORBA connection to that port, passes a CORBARequest as parameter 1 of a
 * CallableStatement and reads the CORBAResponse back from the same parameter. CalcConnection
 * resolves the servant through the server ORB's initial reference "Calc" and caches the reference
 * per name.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import mellano.ejbInfra.backend.rpc.BackendProcedure;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * The CORBA backend as an application subclasses it, through jdbc:mellano:CORBA:@iiop/HOST:PORT,
 * against a servant of an ORB on 127.0.0.1 (mellanoBeans.properties names CalcConnection).
 */
public class CORBABackendTest {

  static ORB server;
  public static int port;

  /** The servant of IDL:Calc:1.0: long add(in long a, in long b), long sleep(in long ms); other operations answer nothing. */
  public static class Calc extends ObjectImpl implements InvokeHandler {
    public String[] _ids() { return new String[] {"IDL:Calc:1.0"}; }

    /**
     * The reply stream is created before the operation is matched, so an unknown operation still
     * gets an empty reply.
     */
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      OutputStream out = rh.createReply();
      if (op.equals("add")) {
        // Reads a, then b, in argument order; for add(2, 3) the reply holds 5.
        out.write_long(in.read_long() + in.read_long());
      } else if (op.equals("sleep")) {
        int ms = in.read_long();
        try { Thread.sleep(ms); } catch (InterruptedException e) {}
        // Echoes the requested milliseconds after sleeping; an interrupt only ends the sleep
        // early.
        out.write_long(ms);
      }
      return out;
    }
  }

  /** The application's connection: the interfaces are the servant ORB's initial references at serverAddress. */
  public static class CalcConnection extends CORBABackendConnection {
    ORB orb;
    String address;
    Hashtable interfaces = new Hashtable();

    public void open(Properties params) {
      address = params.getProperty("serverAddress");
      orb = ORB.init(new String[0], params);
    }
    public ORB getORB() { return orb; }
    public org.omg.CORBA.Object getInterface(String name) {
      org.omg.CORBA.Object ref = (org.omg.CORBA.Object) interfaces.get(name);
      if (ref == null) {
        ref = orb.string_to_object("corbaloc:iiop:1.2@" + address.substring(address.indexOf('/') + 1) + "/" + name);
        ref._non_existent(); // the ORB follows the server's forward to the servant
        // Because of the cache, the lookup and the _non_existent round trip happen once per
        // interface name for this connection.
        interfaces.put(name, ref);
      }
      return ref;
    }
    /**
     * shutdown(false) returns without waiting for pending requests; setting orb to null is what
     * isClosed reports.
     */
    public void close() { orb.shutdown(false); orb.destroy(); orb = null; }
    public boolean isClosed() { return orb == null; }
    public BackendProcedure createProcedure(Class procClass) throws Exception {
      CORBABackendProcedure proc = (CORBABackendProcedure) procClass.newInstance();
      proc.setConnection(this);
      return proc;
    }
    public boolean test(String sql) { return !getInterface("Calc")._non_existent(); }
  }

  public static class Add extends CORBABackendProcedure {
    public String getServiceName() { return "Calc.add"; }
    public boolean isTransactionMode() { return false; }
  }

  public static class Sleep extends Add {
    public String getServiceName() { return "Calc.sleep"; }
  }

  /** Starts an ORB on 127.0.0.1 at a free port that serves calc under the key "Calc". */
  public static ORB serve(ObjectImpl calc) throws Exception {
    // Points the system home at the folder holding mellanoBeans.properties on the test class path,
    // unless it is already set.
    if (System.getProperty("mellano.system.home") == null) {
      File props = new File(CORBABackendTest.class.getResource("/mellanoBeans.properties").toURI());
      System.setProperty("mellano.system.home", props.getParent());
    }
    // Loading the driver class lets DriverManager resolve the jdbc:mellano URLs used below.
    Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
    // Binding port 0 and then closing the socket picks a free port, which the server ORB binds
    // next; the static field keeps it for the connection URLs.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Properties p = new Properties();
    p.put("com.sun.CORBA.ORBServerHost", "127.0.0.1");
    p.put("com.sun.CORBA.ORBServerPort", String.valueOf(port));
    ORB orb = ORB.init(new String[0], p);
    orb.connect(calc);
    ((com.sun.corba.se.org.omg.CORBA.ORB) orb).register_initial_reference("Calc", calc);
    return orb;
  }

  /** Runs the procedure with the int arguments; returns the servant's long. */
  public static Object call(Connection con, Class proc, int... args) throws Exception {
    CORBARequest request = new CORBARequest();
    // The loop runs one step past the arguments: args (2, 3) give three params, namely 2, 3 and a
    // last one with type 3 whose value is TCKind.tk_long.
    for (int i = 0; i <= args.length; i++) {
      CORBAParam param = new CORBAParam();
      param.type = i < args.length ? 0 : 3;
      param.value = i < args.length ? (Object) Integer.valueOf(args[i]) : TCKind.tk_long;
      request.params.addElement(param);
    }
    CallableStatement cs = con.prepareCall(proc.getName());
    cs.setObject(1, request);
    cs.execute();
    // The servant's result is taken from inoutParams under the key "returnValue".
    return ((CORBAResponse) cs.getObject(1)).inoutParams.get("returnValue");
  }

  @BeforeClass
  public static void setUp() throws Exception {
    server = serve(new Calc());
  }

  @AfterClass
  public static void tearDown() {
    // shutdown(true) waits for running requests before destroy frees the ORB.
    server.shutdown(true);
    server.destroy();
  }

  @Test
  public void procedureCallsTheServantThroughTheDriver() throws Exception {
    Connection con = DriverManager.getConnection("jdbc:mellano:CORBA:@iiop/127.0.0.1:" + port);
    assertTrue(con.createStatement().execute("test"));
    assertEquals(Integer.valueOf(5), call(con, Add.class, 2, 3));
    con.close();
    assertTrue(con.isClosed());
  }

  /** add's reply read as an out parameter declared by its TCKind: the response holds the value read. */
  @Test
  public void outParameterDeclaredByItsKindHoldsTheReplyValue() throws Exception {
    Connection con = DriverManager.getConnection("jdbc:mellano:CORBA:@iiop/127.0.0.1:" + port);
    CORBARequest request = new CORBARequest();
    CORBAParam out = null;
    // Builds in params 2 and 3, then one of type 1 declared by tk_long; out is left pointing at
    // that last param.
    for (int i = 0; i < 3; i++) {
      out = new CORBAParam();
      out.type = i < 2 ? 0 : 1;
      out.value = i < 2 ? (Object) Integer.valueOf(i + 2) : TCKind.tk_long;
      request.params.addElement(out);
    }
    CallableStatement cs = con.prepareCall(Add.class.getName());
    cs.setObject(1, request);
    cs.execute();
    // CORBAResponse keys values by the CORBAParam object, so this same instance finds the value 2
    // + 3 read from the reply.
    assertEquals(Integer.valueOf(5), ((CORBAResponse) cs.getObject(1)).inoutParams.get(out));
    con.close();
  }
}
