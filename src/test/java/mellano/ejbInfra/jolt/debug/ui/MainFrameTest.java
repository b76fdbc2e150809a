/*
 * Drives the debugger's Swing window against a second JVM that runs this class's main: a Jolt
 * server advertising TOUPPER and a connection with a debug port, making one call per line of its
 * standard input. The test connects the window through its dialog, adds TOUPPER to the debugged
 * services and starts debugging. It then edits the input shown in the TOUPPER-In tab and continues
 * both messages, checking what the child prints. Swing state is read and changed only through edt,
 * and the child's output is read with next.
 */
package mellano.ejbInfra.jolt.debug.ui;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.compile;
import static mellano.ejbInfra.jolt.view.MainFrameTest.edt;
import static mellano.ejbInfra.jolt.view.MainFrameTest.waitFor;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import javax.swing.SwingUtilities;

import mellano.ejbInfra.backend.joltbnd.JoltBackendConnection;
import mellano.ejbInfra.backend.joltbnd.JoltString;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.jolt.debug.JoltDebuggerFactory;
import mellano.ejbInfra.jolt.gen.Creator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltServer;

public class MainFrameTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The debugged process: a domain that runs TOUPPER, a JoltBackendConnection with
   * mellano.jolt.debug.port = args[0]; calls TOUPPER (Creator's class dbg.TOUPPER) with each
   * line read, printing what the service received and the reply.
   */
  public static void main(String[] args) throws Exception {
    // The handler prints what arrived, so the test can see the edited input reach the service.
    JoltServer.start("//localhost:7001", REPOSITORY).advertise("TOUPPER", b -> {
      String s = b.getStringItemDef("STRING", 0, "");
      System.out.println("received " + s);
      b.setStringItem("STRING", 0, s.toUpperCase());
      return 0;
    });
    Properties p = new Properties();
    p.setProperty("serverAddress", "//localhost:7001");
    p.setProperty(JoltDebuggerFactory.PORT, args[0]);
    JoltBackendConnection con = new JoltBackendConnection();
    con.open(p);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    // Each line read is one call, and the loop ends only at the end of standard input.
    for (String line; (line = in.readLine()) != null;) {
      BackendProcedure proc = con.createProcedure(Class.forName("dbg.TOUPPER"));
      Object req = proc.getRequestClass().getConstructor().newInstance();
      Object res = proc.getResponseClass().getConstructor().newInstance();
      ((JoltString) req.getClass().getField("string").get(req)).set(line);
      proc.callWait(null, req, res);
      proc.close();
      System.out.println("reply " + ((JoltString) res.getClass().getField("string").get(res)).get());
    }
  }

  /** The next line of the debugged process that starts with prefix. */
  private static String next(BufferedReader out, String prefix) throws Exception {
    // Lines without the prefix, such as other output of the child, are skipped; reaching end of
    // stream means the child has ended.
    for (String line; (line = out.readLine()) != null;)
      if (line.startsWith(prefix)) return line;
    throw new AssertionError("debugged process ended");
  }

  /** Waits for the tab count of the frame's tabbed pane and the last tab selected (the debugger's
   *  thread adds, then selects); returns the selected tab's title. */
  private static String waitForTab(MainFrame frame, int count) throws Exception {
    // Polls up to 200 times 50 ms, ten seconds in all. Count and selection are read in one edt
    // call, so both come from the same moment on the event thread.
    for (int i = 0; i < 200; i++) {
      String title = edt(() -> frame.jTabbedPane1.getTabCount() == count
          && frame.jTabbedPane1.getSelectedIndex() == count - 1 ? frame.jTabbedPane1.getTitleAt(frame.jTabbedPane1.getSelectedIndex()) : null);
      if (title != null) return title;
      Thread.sleep(50);
    }
    throw new AssertionError("no tab " + count);
  }

  @Test
  public void monitorsAServiceAndContinuesAnEditedCall() throws Exception {
    File dir = tmp.newFolder();
    new Creator(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(), "-jap", "dbg", "-s", "TOUPPER"}).writeServices();
    compile(dir, new File(dir, "dbg/TOUPPER.java"));
    int port;
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = free.getLocalPort();
    }
    // The temp folder comes first on the child's class path so Class.forName finds the compiled
    // dbg.TOUPPER, and the child's error output is merged into the stream read by next.
    Process debugged = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        dir + File.pathSeparator + System.getProperty("java.class.path"), getClass().getName(), String.valueOf(port))
        .redirectErrorStream(true).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(debugged.getInputStream()));
    PrintWriter in = new PrintWriter(debugged.getOutputStream(), true);
    // A holder array lets the frame built later on the event thread by invokeLater be read back
    // here.
    MainFrame[] frame = new MainFrame[1];
    try {
      // a call before any debugger window: TOUPPER becomes one of the available services
      in.println("abc");
      assertEquals("reply ABC", next(out, "reply "));
      // the window asks for host and port
      SwingUtilities.invokeLater(() -> frame[0] = new MainFrame());
      MainFrame_ConnectDialog dlg = (MainFrame_ConnectDialog) waitFor(MainFrame_ConnectDialog.class);
      edt(() -> {
        dlg.jTextFieldHost.setText("127.0.0.1");
        dlg.jTextFieldPort.setText(String.valueOf(port));
        // OK is pressed with a null event after host and port are filled in; the connected flag is
        // checked next.
        dlg.jButtonOK_actionPerformed(null);
        return null;
      });
      assertTrue(edt(() -> frame[0].connected));
      // monitor TOUPPER
      String monitored = edt(() -> {
        ServicesPanel services = (ServicesPanel) frame[0].jTabbedPane1.getComponentAt(0);
        services.jTable1.setRowSelectionInterval(0, 0);
        services.jAddButton_actionPerformed(null);
        // Add is pressed twice, yet debuggedServices holds TOUPPER only once, as the expected
        // "TOUPPER [TOUPPER]" shows.
        services.jAddButton_actionPerformed(null);
        frame[0].jMenuItemStartDebug_actionPerformed(null);
        return services.jTable1.getValueAt(0, 0) + " " + frame[0].debuggedServices;
      });
      assertEquals("TOUPPER [TOUPPER]", monitored);
      frame[0].remoteDebuggerClient.getAvailableServices(); // a round trip: the debugger has read LISTEN
      // the call stops before TOUPPER: edit its input, Continue
      in.println("abc");
      // The call is held before TOUPPER; its In message opens a second tab after the services tab,
      // and that tab is selected.
      assertEquals("TOUPPER-In", waitForTab(frame[0], 2));
      String shown = edt(() -> {
        MessagePanel m = (MessagePanel) frame[0].jTabbedPane1.getComponentAt(1);
        // Row 0 of jTable1 gives the field name and type, and row 0 of jTable2 gives the value, so
        // "STRING String abc" shows the input still unedited.
        String s = m.jTable1.getValueAt(0, 0) + " " + m.jTable1.getValueAt(0, 2) + " " + m.jTable2.getValueAt(0, 2);
        m.jTable2.setValueAt("edited", 0, 2);
        m.jContinueButton_actionPerformed(null);
        return s + " " + m.jContinueButton.isEnabled();
      });
      // The trailing false shows Continue disabled once it has been pressed.
      assertEquals("STRING String abc false", shown);
      assertEquals("received edited", next(out, "received "));
      // and after TOUPPER: its output
      assertEquals("TOUPPER-Out", waitForTab(frame[0], 3));
      assertEquals("EDITED", edt(() -> {
        MessagePanel m = (MessagePanel) frame[0].jTabbedPane1.getComponentAt(2);
        m.jContinueButton_actionPerformed(null);
        return m.jTable2.getValueAt(0, 2);
      }));
      assertEquals("reply EDITED", next(out, "reply "));
    } finally {
      // The child is destroyed first, and the window is disconnected and disposed only if it was
      // ever built.
      debugged.destroy();
      if (frame[0] != null)
        edt(() -> { frame[0].disconnect(); frame[0].dispose(); return null; });
    }
  }
}
