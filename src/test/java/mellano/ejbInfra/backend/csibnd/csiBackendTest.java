/*
 * Starts an in-process CORBA ORB that serves the Calc servant and a CSI agent, then drives the CSI
 * backend through DriverManager with a URL aimed at that ORB's port. setUp connects the agent to
 * the ORB and registers it as an initial reference. Each test opens its own connection through
 * connect, which always adds server=calc. The agent answers getInterface with the shared servant
 * and counts close requests, which the first test checks. The second test checks that a call
 * failing on the operation timeout leaves the connection usable for the next call.
 */
package mellano.ejbInfra.backend.csibnd;

import static mellano.ejbInfra.backend.CORBAbnd.CORBABackendTest.call;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import mellano.ejbInfra.backend.CORBAbnd.CORBABackendTest;
import mellano.ejbInfra.backend.CORBAbnd.CORBABackendTest.Add;
import mellano.ejbInfra.backend.CORBAbnd.CORBABackendTest.Calc;
import mellano.ejbInfra.backend.CORBAbnd.CORBABackendTest.Sleep;
import mellano.ejbInfra.backend.CORBAbnd.Jre5SocketFactory;
import mellano.ejbInfra.backend.CORBAbnd.OperationTimeoutException;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.exceptions.MellanoSQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;

/**
 * The CSI backend through jdbc:mellano:csi:@iiop/HOST:PORT: its agent, registered on the server
 * under $calc:$UtAgentInterface\0, hands out the Calc servant (mellanoBeans.properties names CalcConnection).
 */
public class csiBackendTest {

  static ORB server;
  static Agent agent;
  static String url;

  /** The CSI agent of IDL:UtAgentInterface:1.0: getInterface, freeInterface, close. */
  static class Agent extends ObjectImpl implements InvokeHandler {
    /**
     * The same servant that setUp passes to CORBABackendTest.serve, so a getInterface reply refers
     * to an object the server already runs.
     */
    Calc calc = new Calc();
    /**
     * Incremented once per close request; the agent lives for the whole class, so tests compare
     * against a value taken before the call.
     */
    int closed;

    public String[] _ids() { return new String[] {"IDL:UtAgentInterface:1.0"}; }

    /**
     * Operations other than getInterface and close, freeInterface included, get an empty reply.
     * getInterface reads one string argument and returns the servant only for "Calc", a null
     * reference for any other name.
     */
    public OutputStream _invoke(String op, InputStream in, ResponseHandler rh) {
      OutputStream out = rh.createReply();
      if (op.equals("getInterface")) {
        out.write_Object(in.read_string().equals("Calc") ? calc : null);
      } else if (op.equals("close")) {
        closed++;
      }
      return out;
    }
  }

  /** The application's connection: no transactions. */
  public static class CalcConnection extends csiBackendConnection {
    /**
     * No extra setup, and getTransaction returns null, so commit and rollback have nothing to act
     * on.
     */
    protected void completeConnection(Properties params) {}
    public BackendTransaction getTransaction() { return null; }
    public void commitTransaction() {}
    public void rollbackTransaction() {}
  }

  @BeforeClass
  public static void setUp() throws Exception {
    agent = new Agent();
    server = CORBABackendTest.serve(agent.calc);
    // Connects the agent to the same ORB as the servant, so the reference registered on the next
    // line can be invoked.
    server.connect(agent);
    ((com.sun.corba.se.org.omg.CORBA.ORB) server).register_initial_reference("$calc:$UtAgentInterface\0", agent);
    // Built after serve has run, from the port that CORBABackendTest holds.
    url = "jdbc:mellano:csi:@iiop/127.0.0.1:" + CORBABackendTest.port;
  }

  @AfterClass
  public static void tearDown() {
    server.shutdown(true);
    server.destroy();
  }

  /**
   * props are name/value pairs, so connect("operationTimeout", "2500ms") adds
   * operationTimeout=2500ms next to server=calc; an odd count makes props[i + 1] throw
   * ArrayIndexOutOfBoundsException.
   */
  private static Connection connect(String... props) throws Exception {
    Properties info = new Properties();
    info.put("server", "calc");
    for (int i = 0; i < props.length; i += 2) {
      info.put(props[i], props[i + 1]);
    }
    return DriverManager.getConnection(url, info);
  }

  @Test
  public void agentHandsOutTheServantThroughTheDriver() throws Exception {
    Connection con = connect();
    assertTrue(con.createStatement().execute("test Calc"));
    assertEquals(Integer.valueOf(5), call(con, Add.class, 2, 3));
    // Snapshot, so the assertion holds whatever earlier tests closed.
    int closed = agent.closed;
    con.close();
    assertEquals(closed + 1, agent.closed);
  }

  @Test
  public void slowCallTimesOutAndTheNextQuickCallSucceeds() throws Exception {
    // 2500 ms lies between the two sleeps: 5000 must time out and 1500 must not.
    Connection con = connect("operationTimeout", "2500ms",
        "com.sun.CORBA.transport.ORBSocketFactoryClass", Jre5SocketFactory.class.getName());
    try {
      call(con, Sleep.class, 5000);
      fail("over the operation timeout");
    } catch (MellanoSQLException e) {
      // The driver reports the timeout as a MellanoSQLException whose nested exception carries the
      // cause.
      assertTrue(e.getNestedException() instanceof OperationTimeoutException);
    }
    // over a second, as the socket reads wait a second at a time, but within the timeout
    assertEquals(Integer.valueOf(1500), call(con, Sleep.class, 1500));
    con.close();
  }
}
