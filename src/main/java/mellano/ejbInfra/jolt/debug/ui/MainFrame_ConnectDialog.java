/*
 * Modal dialog that asks for the debugger host and port. The caller calls execute, which shows the
 * dialog and blocks until OK or Cancel hides it, and then returns OK or CANCEL. If it returns OK,
 * getHost and getPort read the fields. The fields start from the values given to the constructor,
 * with localhost used for a null host.
 */
package mellano.ejbInfra.jolt.debug.ui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MainFrame_ConnectDialog extends JDialog {

    public static final int OK      = 0;
    public static final int CANCEL  =-1;

    /**
     * Reset to CANCEL by each execute; only the OK path sets OK, so closing the window also yields
     * CANCEL.
     */
    int result = CANCEL;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelTitle = new JLabel();
    JLabel jLabelHost = new JLabel();
    JTextField jTextFieldHost = new JTextField();
    JLabel jLabelPort = new JLabel();
    JTextField jTextFieldPort = new JTextField();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();


    public MainFrame_ConnectDialog( Frame parent, String host, int port){
        super(parent);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        //GUI initializer.
        try {
            jbInit();
            // jbInit has already filled in the "localhost" and "7777" defaults; the values given
            // here overwrite them.
            if( host == null ) host = "localhost";
            jTextFieldHost.setText( host );
            jTextFieldPort.setText( String.valueOf( port ) );
        }
        catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
            //Centering the dialog.
            this.setSize(new Dimension(400, 300));
            Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frmDim = this.getSize();
            if (frmDim.height > scrDim.height) {
                frmDim.height = scrDim.height;
            }
            if (frmDim.width > scrDim.width) {
                frmDim.width = scrDim.width;
            }
            this.setLocation( ( (scrDim.width - frmDim.width) / 2),
                              ( (scrDim.height - frmDim.height) / 2));

            this.setTitle("Jolt FML Debugger.");
            // The key listener sits on the dialog itself, not on the text fields. Enter maps to OK
            // and Escape to Cancel.
            this.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    this_keyPressed(e);
                }
            });
            this.getContentPane().setLayout(gridBagLayout1);
            jLabelHost.setFont(new java.awt.Font("Serif", 1, 14));
            jLabelHost.setText("Enter Host Name:");
            jTextFieldHost.setText("localhost");
            jButtonOK.setText("OK");
            jButtonOK.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonOK_actionPerformed(e);
                }
            });
            jLabelPort.setFont(new java.awt.Font("Serif", 1, 14));
            jLabelPort.setText("Enter Port Number:");
            jTextFieldPort.setText("7777");
            jLabelTitle.setFont(new java.awt.Font("Serif", 1, 16));
            jLabelTitle.setBorder(BorderFactory.createEtchedBorder());
            jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelTitle.setText("Jolt-Debugger connection parameters");
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonCancel_actionPerformed(e);
                }
            });
            jButtonCancel.setText("Cancel");
            // Grid: row 0 is the title spanning both columns, rows 1 and 2 pair a label in column
            // 0 with a field in column 1, and row 3 holds the buttons.
            this.getContentPane().add(jTextFieldHost, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(11, 1, 0, 0), 114, 4));
            this.getContentPane().add(jLabelHost, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            this.getContentPane().add(jTextFieldPort, new GridBagConstraints(1, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(11, 1, 0, 0), 114, 4));
            this.getContentPane().add(jLabelPort, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            this.getContentPane().add(jLabelTitle, new GridBagConstraints(0, 0, 2, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 13, 0), 33, 15));
            this.getContentPane().add(jButtonOK, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(18, 43, 13, 41), 0, 0));
            this.getContentPane().add(jButtonCancel, new GridBagConstraints(1, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                new Insets(0, 0, 13, 0), 0, 0));
            // Modal, so the show() call in execute does not return until the dialog is hidden.
            this.setModal(true);
    }

    String getHost(){
        String host = jTextFieldHost.getText();
        // Returns the text as typed; an empty field gives an empty string, not "localhost".
        return host == null ? "localhost" : host;
    }

    int getPort(){
        // Throws NumberFormatException for empty or non-numeric text such as "77a".
        return Integer.parseInt( jTextFieldPort.getText() );
    }

    int execute(){
        result = CANCEL;
        // Blocks here because the dialog is modal; one of the button handlers sets result before
        // hiding.
        show();
        return result;
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        // Result must be set before hide, since hide is what releases the blocked show() in
        // execute.
        result = OK;
        hide();
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Leaves result at the CANCEL value set by execute.
        hide();
    }

    void this_keyPressed(KeyEvent e) {
        switch( e.getKeyCode() ){
            case KeyEvent.VK_ENTER: jButtonOK_actionPerformed( null); break;
            case KeyEvent.VK_ESCAPE: jButtonCancel_actionPerformed( null); break;
        }
    }

}
