/*
 * Reports a Throwable. The title label takes the caller's title, the short-message label takes the
 * exception message, and the full stack trace is written into a read-only text area. The dialog
 * starts collapsed with the details panel hidden. The Details button switches it between 400x150
 * and 400x350, and isHidden tracks the current state. Close and the window close both dispose it.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.util.TextComponentOutputStream;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This dialog is used to display error messages.
 */
public class ErrorDialog extends JDialog {
    JPanel jPanelTotal = new JPanel();
    JPanel jPanelHeader = new JPanel();
    JPanel jPanelTitle = new JPanel();
    JPanel jPanelShortMessage = new JPanel();
    JPanel jPanelBody = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JLabel jLabelTitle = new JLabel();
    JLabel jLabelShortMessage = new JLabel();
    JTextArea jTextArea1 = new JTextArea();
    JScrollPane areaScrollPane = new JScrollPane();
    JButton jButtonClose = new JButton();
    JButton jButtonDetails = new JButton();
    ImageIcon imageError = null;
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    /**
     * True while the details panel is hidden. It is set before the components are built, and each
     * Details press flips it.
     */
    boolean isHidden=false;
    Border border1;
    /**
     * ex must not be null, because showShortMessage calls getMessage on it. A null ex would throw,
     * and the catch below would only print that error. A null title keeps the default "Operation
     * Failed".
     */
    public ErrorDialog(DlMapper parent, Throwable ex, String title) {
        super(parent);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            isHidden=true;
            jbInit();
            showShortMessage(ex,title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pack runs after the body panel has been hidden. BorderLayout skips invisible children,
        // so the packed size leaves out the details area.
        pack();
    }
    private void jbInit() throws Exception{
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98)),BorderFactory.createEmptyBorder(0,10,0,10));
        jPanelTotal.setLayout(borderLayout1);
        jPanelHeader.setLayout(borderLayout2);
        jPanelTitle.setLayout(borderLayout3);
        jPanelBody.setLayout(borderLayout4);
        jLabelTitle.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabelShortMessage.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabelShortMessage.setToolTipText("");
        jPanelBody.setPreferredSize(new Dimension(24, 150));
        areaScrollPane.setPreferredSize(new Dimension(24, 150));
        jPanelButtons.setMinimumSize(new Dimension(400, 37));
        jPanelButtons.setPreferredSize(new Dimension(400, 37));
        jPanelShortMessage.setPreferredSize(new Dimension(400, 25));
        jPanelShortMessage.setBorder(border1);
        this.getContentPane().add(jPanelTotal,BorderLayout.CENTER);
        this.setTitle("Error Message");
        // The icon is looked up on the class path relative to this class's package.
        imageError=new ImageIcon(mellano.ejbInfra.dl.mapper.ErrorDialog.class.getResource("images/ERROR.gif"));
        jLabelTitle.setText("Operation Failed");
        jLabelTitle.setIcon(imageError);
        jTextArea1.setRows(8);
        jTextArea1.setToolTipText("Error Message Details");
        jTextArea1.setSelectionColor(Color.darkGray);
        jTextArea1.setSelectedTextColor(Color.white);
        jTextArea1.setEditable(false);
        areaScrollPane=new JScrollPane(jTextArea1);
        jButtonClose.setText("Close");
        jButtonClose.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                jButtonClose_actionPerformed(e);
            }
        });
        jButtonDetails.setText("Details >>");
        jButtonDetails.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e){
                jButtonDetails_actionPerformed(e);
            }
        });
        jPanelTotal.add(jPanelHeader,BorderLayout.NORTH);
        jPanelHeader.add(jPanelTitle,BorderLayout.NORTH);
        jPanelTitle.add(jLabelTitle,BorderLayout.WEST);
        jPanelHeader.add(jPanelShortMessage,BorderLayout.CENTER);
        jPanelShortMessage.add(jLabelShortMessage, null);
        jPanelTotal.add(jPanelBody, BorderLayout.CENTER);
        jPanelBody.add(areaScrollPane,BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonClose, null);
        jPanelButtons.add(jButtonDetails, null);
    }
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID()==WindowEvent.WINDOW_CLOSING){
            cancel();
        }
        super.processWindowEvent(e);
    }
    void jButtonClose_actionPerformed(ActionEvent e) {
        cancel();
    }
    void cancel() {
        dispose();
    }
    /**
     * Example: the first press with isHidden true shows the panel at 400x350, relabels the button
     * "<< Details", and sets isHidden to false. The next press reverses all three.
     */
    void jButtonDetails_actionPerformed(ActionEvent e) {
        if (isHidden){
            jButtonDetails.setText("<< Details");
            hideErrorPanel(true);
        }
        else{
            jButtonDetails.setText("Details >>");
            hideErrorPanel(false);
        }
        isHidden=!isHidden;
    }
    private void showShortMessage(Throwable ex, String title) {
        if(title != null) {
            jLabelTitle.setText(title);
        }
        if(ex.getMessage() != null) {
            jLabelShortMessage.setText(ex.getMessage());
        }
        // Writes the stack trace through a PrintStream wrapping a TextComponentOutputStream on the
        // text area.
        ex.printStackTrace(new java.io.PrintStream(new TextComponentOutputStream(jTextArea1)));
        hideErrorPanel(false);
    }
    /**
     * The argument is the body panel's visibility: true shows it at 400x350, false hides it at
     * 400x150. Revalidating, validating and repainting make the layout reflect the change right
     * away.
     */
    private void hideErrorPanel(boolean visible){
        jPanelBody.setVisible(visible);
        if (visible){
            setSize(400,350);
        }
        else{
            setSize(400,150);
        }
        areaScrollPane.revalidate();
        validate();
        repaint();
    }
}
