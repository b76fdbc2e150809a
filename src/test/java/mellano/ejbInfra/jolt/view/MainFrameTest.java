/*
 * Drives the Jolt repository browser end to end: a JoltServer is started on port 7401 with the
 * shared test repository, a MainFrame is shown, and the test fills in the connect dialog, waits
 * for the tree to fill, then selects a service and one of its fields to check the field list and
 * the field panel. Every Swing read or write goes through edt, which blocks the test thread until
 * the event thread has run the task, while waitFor and a polling loop cover work that finishes
 * later. The frame is disposed and the server stopped in a finally block, so a failed assertion
 * leaves neither running.
 */
package mellano.ejbInfra.jolt.view;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import bea.jolt.JoltServer;

public class MainFrameTest {

  /** Runs c on the event thread and returns its result. */
  public static <T> T edt(Callable<T> c) throws Exception {
    FutureTask<T> task = new FutureTask<>(c);
    // The FutureTask keeps any exception thrown by the callable, and get rethrows it wrapped in an
    // ExecutionException, so assertion failures on the event thread still fail the test; calling
    // edt from the event thread itself would deadlock, since get waits for a task queued behind
    // the current one.
    SwingUtilities.invokeLater(task);
    return task.get();
  }

  /** Waits for a showing window of the class (a modal dialog). */
  public static Window waitFor(Class<?> c) throws Exception {
    // 200 tries 50 ms apart give about ten seconds before the AssertionError.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (c.isInstance(w) && w.isShowing()) return w;
      Thread.sleep(50);
    }
    throw new AssertionError("no " + c.getSimpleName() + " shown");
  }

  @Test
  public void loadsTheRepositoryOfAJoltListenerAndShowsAField() throws Exception {
    JoltServer server = JoltServer.start("//localhost:7401", REPOSITORY);
    MainFrame frame = edt(() -> new MainFrame());
    try {
      edt(() -> { frame.setVisible(true); return null; });
      // Posted with invokeLater and not edt, because the action opens a modal dialog that blocks
      // its event-thread task until the dialog closes, and edt would then wait forever.
      SwingUtilities.invokeLater(() -> frame.btnAdd_actionPerformed(null));
      ConnectDlg dlg = (ConnectDlg) waitFor(ConnectDlg.class);
      edt(() -> {
        dlg.textHost.setText("localhost");
        dlg.textPort.setText("7401");
        dlg.btnOk_actionPerformed(null);
        return null;
      });
      // the repository is read off the event thread
      DefaultMutableTreeNode jolt = null;
      // Each try reads the root's first child on the event thread; jolt stays null until the
      // background read has added a node, for up to about ten seconds.
      for (int i = 0; i < 200 && jolt == null; i++) {
        Thread.sleep(50);
        jolt = edt(() -> frame.root.getChildCount() == 0 ? null : (DefaultMutableTreeNode) frame.root.getChildAt(0));
      }
      // The status bar text is the failure message, so a failed connection shows its reason.
      assertNotNull(frame.statusBar.getText(), jolt);
      assertEquals("Done", frame.statusBar.getText());
      assertEquals("//localhost:7401", jolt.toString());
      assertEquals("[BANKAPP, UTIL]", Collections.list(jolt.children()).toString());
      DefaultMutableTreeNode inquiry = (DefaultMutableTreeNode) jolt.getChildAt(0).getChildAt(0);
      assertEquals("[INQUIRY, TRANSFER]", Collections.list(jolt.getChildAt(0).children()).toString());
      // a service: its fields in the list
      String fields = edt(() -> {
        // Tree selection listeners run inside setSelectionPath, so the list model read in the same
        // task already reflects the new selection.
        frame.tree.setSelectionPath(new TreePath(inquiry.getPath()));
        return frame.listModel.toString();
      });
      assertEquals("[ACCOUNT_ID, BALANCE, STATUS, TX_AMOUNT, TX_COUNT, TX_DESC, TX_TYPE]", fields);
      // a field: its data
      String shown = edt(() -> {
        frame.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) inquiry.getChildAt(0)).getPath()));
        // The result is the title and whether the panel shows, followed by each label joined to
        // its value; labels must have at least as many entries as values.
        StringBuffer sb = new StringBuffer(frame.getTitle() + " " + frame.fieldPanel.isShowing());
        for (int i = 0; i < frame.fieldPanel.values.length; i++)
          sb.append(" ").append(frame.fieldPanel.labels[i].getText()).append(frame.fieldPanel.values[i].getText());
        return sb.toString();
      });
      assertEquals("//localhost:7401 [BANKAPP.INQUIRY.ACCOUNT_ID] true Field:ACCOUNT_ID ID:33554433 Type:JoltInt"
          + " Max occurrences:1 Max length:0 Access:in", shown);
    } finally {
      edt(() -> { frame.dispose(); return null; });
      server.stop();
    }
  }
}
