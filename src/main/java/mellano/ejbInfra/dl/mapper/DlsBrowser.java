/*
 * Shows a dialog listing data-layer XML file paths in a one-column table and lets the user pick
 * one or more of them. The Add button stays disabled until a mouse press or release on the table
 * leaves at least one row selected. Pressing Add appends the chosen paths, in selection order, to
 * the caller-supplied results vector and closes the dialog. Cancel and the window close box just
 * dispose the dialog and leave results untouched, so the caller tells a pick from a cancel by
 * whether results grew.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DlsBrowser extends JDialog {
  DlMapper parent;
  JPanel contentPane;
  /**
   * The caller owns this output vector; this dialog only appends to it.
   */
  Vector results = null;
  JPanel ServicesPanel = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPanelButtons = new JPanel();
  /**
   * These are the paths shown in the table; a selected row index is read back as
   * xmlPaths.elementAt(index).
   */
  Vector xmlPaths = null;
  String[] TablePathsCols = new String[] {"XML files of Data Layer Classes"};
  PathsModel keyModel;
  JTable jTablePathes = new JTable();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jButtonCancel = new JButton();
  JButton jButtonAdd = new JButton();
  ImageIcon imageAdd;

  public DlsBrowser(DlMapper parent, Vector results, Vector xmlPaths) {
    // The dialog is owned by the parent frame. Enabling window events lets processWindowEvent see
    // the close request.
    super(parent);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    this.parent = parent;
    this.results = results;
    this.xmlPaths = xmlPaths;
    try {
      jbInit();
    }
    catch(Exception e) {
      this.parent.openErrorMessages(e,"Initialization Error");
    }
  }

  private void jbInit() throws Exception {
    imageAdd = new ImageIcon(DlsBrowser.class.getResource("images/ADDITEM.gif"));
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout2);
    this.setSize(new Dimension(400, 516));
    this.setTitle("Dls Browser");
    jButtonAdd.setMaximumSize(new Dimension(85, 29));
    jButtonAdd.setMinimumSize(new Dimension(85, 29));
    jButtonAdd.setPreferredSize(new Dimension(85, 29));
    contentPane.add(ServicesPanel, BorderLayout.CENTER);
    ServicesPanel.setLayout(borderLayout1);
    jPanelButtons.setLayout(gridBagLayout1);
    jButtonAdd.setText("Add");
    jButtonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAdd_actionPerformed(e);
      }
    });
    jButtonAdd.setIcon(imageAdd);
    // Starts disabled because no row is selected yet.
    jButtonAdd.setEnabled(false);
    jButtonCancel.setMaximumSize(new Dimension(77, 29));
    jButtonCancel.setMinimumSize(new Dimension(77, 29));
    jButtonCancel.setPreferredSize(new Dimension(77, 29));
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    ServicesPanel.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTablePathes, null);
    ServicesPanel.add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 25), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 25, 5, 0), 0, 0));
    // The table model is built over the same path vector, with the single column header.
    keyModel = new PathsModel(xmlPaths,TablePathsCols,"names");
    jTablePathes.setModel(keyModel);
    PathsBrowserListener browserListener = new PathsBrowserListener();
    jTablePathes.addMouseListener(browserListener);
  }

  /**
   * Each selected row index is mapped to its path. For example, selecting rows 0 and 2 appends the
   * first and third paths, and the dialog then closes.
   */
  void jButtonAdd_actionPerformed(ActionEvent e) {
    if (jTablePathes.getSelectedRowCount() > 0) {
      int[] selectedRows = jTablePathes.getSelectedRows();
      int size = selectedRows.length;
      int rowIndex = 0;
      for (int i = 0; i < size; i++) {
        rowIndex = selectedRows[i];
        results.addElement(xmlPaths.elementAt(rowIndex));
      }
      cancel();
    }
  }

  /**
   * A close request is routed through cancel so the dialog is disposed, and the event then
   * continues to the default handling.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    cancel();
  }

  void cancel() {
    dispose();
  }

  public class PathsBrowserListener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
      showAddButton(e);
    }

    public void mouseReleased(MouseEvent e) {
      showAddButton(e);
    }

    /**
     * Recomputed on both press and release so the button follows the selection. For example, after
     * a ctrl-click deselects the last selected row, the button is disabled again.
     */
    private void showAddButton(MouseEvent e) {
      if (jTablePathes.getSelectedRowCount() > 0) {
          jButtonAdd.setEnabled(true);
        }
        else {
          jButtonAdd.setEnabled(false);
        }
    }
  }
}
