/*
 * Shows a list of services in a single-column table inside a dialog and lets the user copy the
 * selected ones into a vector supplied by the caller. The constructor stores the caller's result
 * vector and the service vector, then jbInit builds the layout and wraps the services in a
 * ServicesModel. A mouse listener on the table enables Add once rows are selected. Add appends the
 * chosen entries to the result vector and disposes the dialog, while Cancel and closing the window
 * dispose it without touching that vector. When the dialog is shown modally, the caller reads the
 * result vector after show returns.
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

public class ServiceBrowser extends JDialog {
    DlMapper parent;
    
    JPanel contentPane;
    /**
     * Caller-owned vector that receives the selected services; this dialog only appends to it and
     * never clears it.
     */
    Vector results = null;
    
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel ServicesPanel = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanelButtons = new JPanel();
    /**
     * Row source for the table: row i of the table is element i of this vector.
     */
    Vector joltServices = null;
    
    String[] TableServicessCols = { "jolt Service" };
    
    ServicesModel keyModel;
    JTable jTableServices = new JTable();
    BorderLayout borderLayout2 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButtonCancel = new JButton();
    JButton jButtonAdd = new JButton();
    ImageIcon imageAdd;

    //Construct the dialog
    public ServiceBrowser(DlMapper ouner, Vector res) {
        super(ouner);
        // Needed so processWindowEvent receives window events even though no WindowListener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        parent = ouner;
        results = res;
        // This constructor asks the open project for the service list, whereas the other
        // constructor takes the list from the caller.
        joltServices = ouner.inWorkProject.general.getAvailableServices();
        try {
            jbInit();
        } catch (Exception e) {
            // An initialization failure is reported to the parent and construction still
            // completes, leaving a partly built dialog.
            parent.openErrorMessages(e, "Initializetion Error");
        }
    }

    public ServiceBrowser(DlMapper ouner, Vector res, Vector is) {
        super(ouner);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        parent = ouner;
        results = res;
        joltServices = is;
        try {
            jbInit();
        } catch (Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
    }
    //Component initialization
    private void jbInit() throws Exception {
        imageAdd = new ImageIcon(mellano.ejbInfra.dl.mapper.ServiceBrowser.class.getResource("images/ADDITEM.gif"));
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout2);
        this.setSize(new Dimension(400, 516));
        this.setTitle("Service Browser");
        jButtonAdd.setMaximumSize(new Dimension(85, 29));
        jButtonAdd.setMinimumSize(new Dimension(85, 29));
        jButtonAdd.setPreferredSize(new Dimension(85, 29));
        contentPane.add(ServicesPanel, BorderLayout.CENTER);
        ServicesPanel.setLayout(borderLayout1);
        jPanelButtons.setLayout(gridBagLayout1);
        jButtonAdd.setText("Add");
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAdd_actionPerformed(e);
            }
        });
        jButtonAdd.setIcon(imageAdd);
        // Add stays disabled until the mouse listener sees a selected row.
        jButtonAdd.setEnabled(false);
        jButtonCancel.setMaximumSize(new Dimension(77, 29));
        jButtonCancel.setMinimumSize(new Dimension(77, 29));
        jButtonCancel.setPreferredSize(new Dimension(77, 29));
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        ServicesPanel.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTableServices, null);
        ServicesPanel.add(jPanelButtons, BorderLayout.SOUTH);
        // Add sits in the left cell with a 25 pixel right inset and Cancel in the right cell with
        // a 25 pixel left inset, which leaves a 50 pixel gap between the two buttons.
        jPanelButtons.add(
            jButtonAdd,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 25),
                0,
                0));
        jPanelButtons.add(
            jButtonCancel,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5, 25, 5, 0),
                0,
                0));
        // The model reads names from the same vector that jButtonAdd_actionPerformed indexes, so
        // both see the rows in the same order.
        keyModel = new ServicesModel(joltServices, TableServicessCols);
        jTableServices.setModel(keyModel);
        ServiceBrowserListener browserListener = new ServiceBrowserListener();
        jTableServices.addMouseListener(browserListener);
    }

    /**
     * No row sorter is set on the table, so a selected row index is also the index into
     * joltServices; selecting rows 0 and 2 appends elements 0 and 2. With nothing selected the
     * click does nothing and the dialog stays open.
     */
    void jButtonAdd_actionPerformed(ActionEvent e) {
        if (jTableServices.getSelectedRowCount() > 0) {
            int[] selectedRows = jTableServices.getSelectedRows();
            int size = selectedRows.length;
            for (int i = 0; i < size; i++) {
                results.addElement(joltServices.elementAt(selectedRows[i]));
            }
            cancel();
        }
    }
    //Overridden so the dialog is disposed when the window is closed
    protected void processWindowEvent(WindowEvent e) {
        // Disposing here makes the title-bar close behave like Cancel, and the super call still
        // runs so normal window handling continues.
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
    
    /**
     * Rechecks the selection on both press and release, so the Add button follows the selection as
     * it changes during a click or drag.
     */
    public class ServiceBrowserListener extends MouseAdapter {
        
        public void mousePressed(MouseEvent e) {
            showAddButton(e);
        }

        public void mouseReleased(MouseEvent e) {
            showAddButton(e);
        }

        private void showAddButton(MouseEvent e) {
            if (jTableServices.getSelectedRowCount() > 0) {
                jButtonAdd.setEnabled(true);
            } else {
                jButtonAdd.setEnabled(false);
            }
        }
    }
}
