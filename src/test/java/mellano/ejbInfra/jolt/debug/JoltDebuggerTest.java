/*
 * Starts a Jolt server whose TOUPPER uppercases STRING, generates and compiles Creator's TOUPPER
 * class into a temp folder, and calls it through a JoltBackendConnection opened with a debugger
 * port. A RemoteDebuggerClient connects to that port. Before startListen, calls pass untouched.
 * After it, the client sees each call before and after the service, and its edit of the input
 * changes the reply.
 */
package mellano.ejbInfra.jolt.debug;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.compile;
import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import mellano.ejbInfra.backend.joltbnd.JoltBackendConnection;
import mellano.ejbInfra.backend.joltbnd.JoltString;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.jolt.gen.Creator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltServer;

public class JoltDebuggerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Calls TOUPPER (Creator's class) through the connection with STRING = s; returns the reply's STRING. */
  private static String call(JoltBackendConnection con, Class service, String s) throws Exception {
    // The request and response classes are built by reflection, because the service class is
    // loaded from the temp folder only at run time.
    BackendProcedure proc = con.createProcedure(service);
    Object in = proc.getRequestClass().getConstructor().newInstance();
    Object out = proc.getResponseClass().getConstructor().newInstance();
    ((JoltString) in.getClass().getField("string").get(in)).set(s);
    proc.callWait(null, in, out);
    proc.close();
    return ((JoltString) out.getClass().getField("string").get(out)).get();
  }

  @Test
  public void clientEditsTheInputOfABackendCall() throws Exception {
    JoltServer server = JoltServer.start("//localhost:7111", REPOSITORY);
    server.advertise("TOUPPER", b -> {
      b.setStringItem("STRING", 0, b.getStringItemDef("STRING", 0, "").toUpperCase());
      return 0;
    });
    File dir = tmp.newFolder();
    new Creator(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(), "-jap", "dbg", "-s", "TOUPPER"}).writeServices();
    compile(dir, new File(dir, "dbg/TOUPPER.java"));
    Class service = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader()).loadClass("dbg.TOUPPER");

    int port;
    // Port 0 lets the system pick a free port, and the socket is closed at once so the debugger
    // can bind that port.
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = free.getLocalPort();
    }
    Properties p = new Properties();
    p.setProperty("serverAddress", "//localhost:7111");
    p.setProperty(JoltDebuggerFactory.PORT, String.valueOf(port));
    JoltBackendConnection con = new JoltBackendConnection();
    Vector seen = new Vector();
    // A one-element array lets the lambda reach the client it is passed to. The callback records
    // each message, rewrites an In message's STRING to "edited", and hands the message back with
    // setDebugMessage.
    RemoteDebuggerClient[] client = new RemoteDebuggerClient[1];
    client[0] = new RemoteDebuggerClient(m -> {
      Object[] values = m.getJoltBuffer().getFieldValues("STRING");
      seen.addElement(m.getServiceName() + (m.isIn() ? "-In " : "-Out ") + values[0]);
      if (m.isIn())
        values[0] = "edited";
      client[0].setDebugMessage(m);
    });
    try {
      con.open(p);
      assertSame(JoltDebuggerFactory.getDebugger(), con.getDebugger());
      client[0].connect("127.0.0.1", port);
      // connected but not listening: the call passes untouched
      assertEquals("ABC", call(con, service, "abc"));
      client[0].startListen();
      // the services seen so far (answered after LISTEN, so the debugger now sends the calls)
      assertEquals(Arrays.asList(new DebugService("TOUPPER")), Arrays.asList(client[0].getAvailableServices()));
      // "abc" is replaced by "edited" before TOUPPER runs, so the reply, and the Out message the
      // client records, is "EDITED".
      assertEquals("EDITED", call(con, service, "abc"));
      assertEquals(Arrays.asList("TOUPPER-In abc", "TOUPPER-Out EDITED"), seen);
    } finally {
      client[0].disconnect();
      con.close();
      server.stop();
    }
  }
}
