/*
 * Builds a small About dialog, owned by the given frame, with two text lines in a two-row grid and
 * an OK button below them that closes it. The constructor lays out the components in jbInit and
 * then packs the dialog to their preferred size. A failure during layout is printed rather than
 * thrown, so the caller may get a partly built dialog.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About box of the DL Mapper designer.
 */
public class DlMapper_AboutBox extends JDialog {

    JPanel panel1 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    GridLayout gridLayout1 = new GridLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JButton jButtonOK = new JButton();

    public DlMapper_AboutBox(Frame parent) {
        super(parent);
        // Lets window events reach this dialog's own event processing even though no window
        // listener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
            // pack must come after jbInit so that the size is worked out from the components that
            // were added.
            pack();
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setTitle("About");
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(gridLayout1);
        // Pads the text by 10 pixels at the top and bottom and by 20 pixels at the left and right.
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        // Two rows and one column put one label on each row.
        gridLayout1.setRows(2);
        gridLayout1.setColumns(1);
        jLabel1.setText("EJBInfra Data Layer Mapper");
        jLabel2.setText("Example Software, 2001");
        jPanel2.setLayout(flowLayout1);
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        // The text panel fills the centre and the button panel sits in the south, so the OK button
        // stays below the text.
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jLabel2, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButtonOK, null);
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        // Closes the dialog and releases its window resources.
        dispose();
    }
}
