/*
 * Collects a name, a type and an array flag for a new entry and, on OK, appends a HashEntry to the
 * Vector passed in by the caller, which the dialog shares and changes in place. The type can be
 * typed in or picked through the parent's ClassBrowser, which fills the results Vector that
 * postBrowse copies into the type field. OK checks its rules in a fixed order and shows a message
 * at the first failure, leaving the dialog open. Closing the window, Cancel, or a successful OK
 * all end in cancel, which disposes the dialog.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.HashEntry;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class EntryPropertiesBox extends JDialog {
    /**
     * Caller-owned list that OK both searches and appends to, so the caller sees new entries in
     * the same Vector. Every element is cast to HashEntry in the uniqueness loop, so it must hold
     * only HashEntry items.
     */
    Vector hashData = null;
    DlMapper parent;
    JPanel jPanelTotal = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanelBody = new JPanel();
    JPanel jPanelTietel = new JPanel();
    JPanel jPanelFields = new JPanel();
    JPanel jPanelCheck = new JPanel();
    JPanel jPanelOpen = new JPanel();
    Border border1;
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    BorderLayout borderLayout8 = new BorderLayout();
    JButton jButtonCancel = new JButton();
    JButton jButtonOk = new JButton();
    JCheckBox jCheckBoxArray = new JCheckBox();
    JLabel jLabelTietel = new JLabel();
    /**
     * Stays null until Browse is pressed; each press replaces it with a fresh empty Vector for the
     * class browser to fill.
     */
    Vector results = null;
    JLabel jLabelType = new JLabel();
    JPanel jPanelParamType = new JPanel();
    JButton jButtonBrowse = new JButton();
    BorderLayout borderLayout9 = new BorderLayout();
    JTextField jTextFieldType = new JTextField();
    JTextField jTextFieldName = new JTextField();
    BorderLayout borderLayout3 = new BorderLayout();
    JLabel jLabelName = new JLabel();
    JPanel jPanelParamName = new JPanel();

    /**
     * The window event mask lets processWindowEvent see the closing event. Errors while building
     * the components are passed to the parent's openErrorMessages instead of being thrown, so pack
     * still runs on whatever was built.
     */
    public EntryPropertiesBox(DlMapper dmw,Vector hashData) {
        super(dmw);
        parent = dmw;
        this.hashData = hashData;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try  {
            jbInit();
        } catch(Exception ex) {
            parent.openErrorMessages(ex,"Initialization Error");
        }
        pack();
    }
    private void jbInit() throws Exception {
        // Raised etched outer line with a 20-pixel empty inset on every side of the content.
        border1 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(20,20,20,20));
        this.setTitle("Entry Properties");
        this.getContentPane().setLayout(borderLayout1);
        jPanelTotal.setLayout(borderLayout4);
        jPanelTotal.setBorder(border1);
        jPanelBody.setLayout(borderLayout6);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOk.setText("OK");
        jLabelTietel.setFont(new java.awt.Font("Dialog", 1, 20));
        jLabelTietel.setText("Entry Properties");
        jCheckBoxArray.setText("Array");
        jCheckBoxArray.setFont(new java.awt.Font("Dialog", 0, 14));
        jPanelCheck.setLayout(borderLayout7);
        jPanelOpen.setLayout(borderLayout8);
        jPanelParamType.setLayout(borderLayout9);
        jPanelParamType.setMaximumSize(new Dimension(363, 27));
        jLabelType.setText("Type");
        jLabelType.setPreferredSize(new Dimension(90, 17));
        jLabelType.setMinimumSize(new Dimension(90, 17));
        jLabelType.setMaximumSize(new Dimension(90, 17));
        jLabelType.setFont(new java.awt.Font("Dialog", 0, 14));
        jTextFieldType.setMaximumSize(new Dimension(200, 21));
        jTextFieldType.setMinimumSize(new Dimension(200, 21));
        jTextFieldType.setPreferredSize(new Dimension(200, 21));
        jButtonBrowse.setText("...");
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonBrowse_actionPerformed(e);
            }
        });
        jTextFieldName.setMaximumSize(new Dimension(200, 21));
        jTextFieldName.setMinimumSize(new Dimension(200, 21));
        jTextFieldName.setPreferredSize(new Dimension(200, 21));
        jLabelName.setText("Name");
        jLabelName.setPreferredSize(new Dimension(90, 17));
        jLabelName.setMinimumSize(new Dimension(90, 17));
        jLabelName.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabelName.setMaximumSize(new Dimension(90, 17));
        jPanelParamName.setLayout(borderLayout3);
        jPanelParamName.setMaximumSize(new Dimension(300, 27));
        jPanelParamName.setMinimumSize(new Dimension(300, 27));
        jPanelParamName.setPreferredSize(new Dimension(300, 27));
        // Puts a 5-pixel gap between the name row (NORTH) and the type row (SOUTH) of jPanelOpen.
        borderLayout8.setVgap(5);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelTotal.add(jPanelBody, BorderLayout.CENTER);
        jPanelBody.add(jPanelCheck, BorderLayout.SOUTH);
        jPanelCheck.add(jCheckBoxArray, BorderLayout.SOUTH);
        jPanelBody.add(jPanelOpen, BorderLayout.CENTER);
        jPanelOpen.add(jPanelParamType, BorderLayout.SOUTH);
        jPanelParamType.add(jTextFieldType, BorderLayout.CENTER);
        jPanelParamType.add(jLabelType, BorderLayout.WEST);
        jPanelParamType.add(jButtonBrowse, BorderLayout.EAST);
        jPanelOpen.add(jPanelParamName, BorderLayout.NORTH);
        jPanelParamName.add(jLabelName, BorderLayout.WEST);
        jPanelParamName.add(jTextFieldName, BorderLayout.CENTER);
        jPanelTotal.add(jPanelTietel, BorderLayout.NORTH);
        jPanelTietel.add(jLabelTietel, null);
        jCheckBoxArray.setToolTipText("The parameter is an array");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
    }
    /**
     * Closing the window goes through the same cancel path as the Cancel button, and super still
     * runs so the default close handling happens too.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancel();
        }
        super.processWindowEvent(e);
    }
    void cancel() {
        dispose();
    }
    void jButtonOk_actionPerformed(ActionEvent e) {
        // Checks run in order: empty type, then the Mutil.isPrimitive test, then empty name, then
        // a duplicate name.
        if (jTextFieldType.getText()==null || jTextFieldType.getText().length()<=0){
            JOptionPane.showMessageDialog(this,"Entry type must be entered","Invalid entry type",JOptionPane.ERROR_MESSAGE);
        }
        else if (Mutil.isPrimitive(jTextFieldType.getText()) && "String".equals(jTextFieldType.getText())==false
                    && "java.lang.String".equals(jTextFieldType.getText())==false){
            // Reached only when Mutil.isPrimitive accepts the text and the text is neither
            // "String" nor "java.lang.String". For "String" the first equals test makes the whole
            // condition false, so the check moves on to the name.
            JOptionPane.showMessageDialog(this,"Entry type must be of type Object","Invalid entry type",JOptionPane.PLAIN_MESSAGE);
        }
        else if (jTextFieldName.getText()==null || jTextFieldName.getText().length()<=0){
            JOptionPane.showMessageDialog(this,"Unique name must be entered","Invalid entry name",JOptionPane.PLAIN_MESSAGE);
        }
        else{
            // Names are compared with String.equals, so the match is exact and case-sensitive: an
            // existing "id" blocks "id" but not "ID". The loop stops at the first match.
            boolean isUniqueEntry=true;
            for (int i=0; i<hashData.size(); i++){
                if (((HashEntry)hashData.elementAt(i)).name.equals(jTextFieldName.getText())){
                    JOptionPane.showMessageDialog(this,"Unique name must be entered","Invalid entry name",JOptionPane.PLAIN_MESSAGE);
                    isUniqueEntry=false;
                    break;
                }
            }
            if (isUniqueEntry) {
                // The third constructor argument is always -1 here. isArray is set after
                // construction from the checkbox. The entry goes to the end of the shared Vector
                // before the dialog is disposed.
                HashEntry hashEntry = new HashEntry(jTextFieldName.getText(), jTextFieldType.getText(), -1);
                hashEntry.isArray = jCheckBoxArray.isSelected();
                hashData.addElement(hashEntry);
                cancel();
            }
        }
    }
    void jButtonCancel_actionPerformed(ActionEvent e) {
        cancel();
    }
    /**
     * Uses only the first element of results and casts it, so the browser must put a String there.
     */
    void postBrowse(){
        if (results!=null){
            jTextFieldType.setText((String)results.elementAt(0));
        }
    }
    void jButtonBrowse_actionPerformed(ActionEvent e) {
        // A new Vector on every press means a pick from an earlier browse cannot carry over.
        results = new Vector();
        // The ClassBrowser instance belongs to the parent and is reconfigured through setBrowser
        // on every press, with results handed to it to fill.
        ClassBrowser cb = parent.classBrowser;
        cb.setBrowser(results,false,false,false,"Browse parameter type");
        Dimension dlgSize = cb.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The size is clamped to the screen and then centred. For example, an 800x600 browser on a
        // 1024x768 screen is placed at (112, 84).
        if (dlgSize.height > screenSize.height) {
            dlgSize.height = screenSize.height;
        }
        if (dlgSize.width > screenSize.width) {
            dlgSize.width = screenSize.width;
        }
        cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
        // Because the dialog is modal, show blocks until the browser closes, so results is read
        // only after the user is done.
        cb.setModal(true);
        cb.show();
        // Empty results means nothing was chosen, and the type field keeps its text.
        if (results.size()>0){
            postBrowse();
        }
    }
}
