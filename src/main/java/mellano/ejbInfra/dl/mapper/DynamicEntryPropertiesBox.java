/*
 * Collects one key/value pair for a dynamic map and appends it to a Vector that the caller owns.
 * Both text fields are read-only. Each is filled by its "..." button, which opens a modal
 * ParamsChooserBox with a fresh empty Vector and takes element 0 as the chosen
 * BaseAttributeElement. OK checks that both fields are non-empty and that no existing entry has
 * the same key text. It then appends a new DynamicMapEntry and disposes the dialog. Cancel and the
 * window close button only dispose, so the Vector is left unchanged and the caller just rereads it
 * afterwards.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DynamicEntryPropertiesBox extends JDialog
{
    /**
     * The caller's own Vector, not a copy: OK appends to it directly, so no result needs
     * returning. OK casts every element to DynamicMapEntry, so it must hold only those.
     */
    Vector dynamicMapData=null;
    DlMapper parent;

    /**
     * Hold the last element returned by each chooser button. They stay null until a pick is made
     * and are handed as-is to the new entry on OK.
     */
    BaseAttributeElement keyElement=null;
    BaseAttributeElement valueElement=null;

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelTotal = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jButtonCancel = new JButton();
    JButton jButtonOk = new JButton();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanelTietel = new JPanel();
    JLabel jLabelTietel = new JLabel();
    JPanel jPanelBody = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanelKey = new JPanel();
    JTextField jTextFieldKey = new JTextField();
    JLabel jLabelKey = new JLabel();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanelValue = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JLabel jLabelValue = new JLabel();
    JTextField jTextFieldValue = new JTextField();
    JButton jButtonValue = new JButton();
    JButton jButtonKey = new JButton();

    /**
     * dmw serves both as the dialog owner and as the sink for initialization errors. A failing
     * jbInit is reported, not thrown, and pack still runs on whatever was built.
     */
    public DynamicEntryPropertiesBox(DlMapper dmw, Vector dynamicMapData)
    {
        super(dmw);
        this.parent=dmw;

        this.dynamicMapData=dynamicMapData;

        // Needed so that processWindowEvent below receives WINDOW_CLOSING.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            parent.openErrorMessages(e,"Initialization Error");
        }

        pack(); 
    }

    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(borderLayout1);
        // Pins the whole form to 300x120 so pack produces a fixed-size dialog.
        jPanelTotal.setPreferredSize(new Dimension(300, 120));
        jPanelTotal.setMaximumSize(new Dimension(300, 120));
        jPanelTotal.setMinimumSize(new Dimension(300, 120));
        jPanelTotal.setLayout(borderLayout2);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {jButtonCancel_actionPerformed(e);}});
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {jButtonOk_actionPerformed(e);}});
        jLabelTietel.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabelTietel.setText("Dynamic Entry Properties");
        jPanelBody.setLayout(borderLayout3);
        jLabelKey.setMaximumSize(new Dimension(70, 17));
        jLabelKey.setMinimumSize(new Dimension(70, 17));
        jLabelKey.setPreferredSize(new Dimension(70, 17));
        jTextFieldKey.setMaximumSize(new Dimension(110, 17));
        jTextFieldKey.setMinimumSize(new Dimension(110, 17));
        jTextFieldKey.setPreferredSize(new Dimension(110, 17));
        jLabelKey.setText("Entry Key");
        jPanelKey.setLayout(borderLayout4);
        jPanelValue.setLayout(borderLayout5);
        jLabelValue.setMaximumSize(new Dimension(70, 17));
        jLabelValue.setMinimumSize(new Dimension(70, 17));
        jLabelValue.setPreferredSize(new Dimension(70, 17));
        jTextFieldValue.setMaximumSize(new Dimension(110, 17));
        jTextFieldValue.setMinimumSize(new Dimension(110, 17));
        jTextFieldValue.setPreferredSize(new Dimension(110, 17));
        jLabelValue.setText("Entry Value");
        jButtonValue.setMaximumSize(new Dimension(43, 25));
        jButtonValue.setMinimumSize(new Dimension(43, 25));
        jButtonValue.setPreferredSize(new Dimension(43, 25));
        jButtonValue.setText("...");
        jButtonValue.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {jButtonValue_actionPerformed(e);}});
        jButtonKey.setMaximumSize(new Dimension(43, 25));
        jButtonKey.setMinimumSize(new Dimension(43, 25));
        jButtonKey.setPreferredSize(new Dimension(43, 25));
        jButtonKey.setText("...");
        jButtonKey.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent e) {jButtonKey_actionPerformed(e);}});
        // Nesting: jPanelTotal holds the title at NORTH, the body at CENTER and the buttons at
        // SOUTH. The body holds the key row at NORTH and the value row at SOUTH, each laid out as
        // label WEST, field CENTER, button EAST.
        this.getContentPane().add(jPanelTotal, BorderLayout.NORTH);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelTotal.add(jPanelTietel, BorderLayout.NORTH);
        jPanelTietel.add(jLabelTietel, null);
        jPanelTotal.add(jPanelBody, BorderLayout.CENTER);
        jPanelBody.add(jPanelKey, BorderLayout.NORTH);
        jPanelKey.add(jTextFieldKey, BorderLayout.CENTER);
        jPanelKey.add(jLabelKey, BorderLayout.WEST);
        jPanelKey.add(jButtonKey, BorderLayout.EAST);
        jPanelBody.add(jPanelValue, BorderLayout.SOUTH);
        jPanelValue.add(jLabelValue, BorderLayout.WEST);
        jPanelValue.add(jTextFieldValue, BorderLayout.CENTER);
        jPanelValue.add(jButtonValue, BorderLayout.EAST);
        // Read-only, so the text can only come from a chooser's fullAccessName and never from
        // typing.
        jTextFieldKey.setEditable(false);
        jTextFieldValue.setEditable(false);

    }

    /**
     * Sends a title-bar close through cancel, so it behaves exactly like the Cancel button and
     * adds nothing.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            cancel();
        }
        super.processWindowEvent(e);
    }


    void cancel()
    {
        this.dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        cancel();
    }

    void jButtonOk_actionPerformed(ActionEvent e)
    {
        // An empty key shows a message and leaves the dialog open for another try; the value check
        // below works the same way.
        if((jTextFieldKey.getText()==null)||(jTextFieldKey.getText().length()<=0))
        {
            JOptionPane.showMessageDialog(this, "Unique entry key must be entered" , "Invalid entry", JOptionPane.PLAIN_MESSAGE);
        }
        else if((jTextFieldValue.getText()==null)||(jTextFieldValue.getText().length()<=0))
        {
            JOptionPane.showMessageDialog(this, "Entry value must be entered" , "Invalid entry", JOptionPane.PLAIN_MESSAGE);
        }
        else
        {
            // check unique key
            boolean isUniqueEntry=true;
            // Linear scan comparing the key text with each existing entry's key display name using
            // case-sensitive String.equals. For example, with "a.b" already present and "a.b"
            // chosen again, the message appears, isUniqueEntry becomes false and nothing is added.
            for(int  i=0;i<dynamicMapData.size();i++)
            {
                if(((DynamicMapEntry)dynamicMapData.elementAt(i)).getKeyDisplayName().equals(jTextFieldKey.getText()))
                {
                    JOptionPane.showMessageDialog(this, "Unique entry key must be entered" , "Invalid entry", JOptionPane.PLAIN_MESSAGE);
                    isUniqueEntry=false;
                    break;
                }
            }
            if(isUniqueEntry)
            {
                // create dynamic map entry
                DynamicMapEntry entry=new DynamicMapEntry();
                entry.setKeyDisplayName(jTextFieldKey.getText());
                entry.setValueDisplayName(jTextFieldValue.getText());
                entry.setKeyElement(keyElement);
                entry.setValueElement(valueElement);
                // Appended at the end, which becomes the last table row. Disposing lets the
                // caller's blocking show() return.
                dynamicMapData.addElement(entry);
                cancel();
            }

        }
    }

    /**
     * Opens a chooser with a fresh empty Vector. After the modal show() returns, a non-empty
     * Vector means a selection was made; only element 0 is used.
     */
    void jButtonValue_actionPerformed(ActionEvent e)
    {
        Vector value=new Vector();

        ParamsChooserBox pcb = new ParamsChooserBox(parent,value);
        Dimension pcbSize = pcb.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamps to the screen before centring. For example, a 400x300 chooser on a 1024x768
        // screen is placed at (312, 234). The clamped size only affects the location; it is not
        // applied to the chooser.
        if (pcbSize.height > screenSize.height)
        {
                pcbSize.height = screenSize.height;
        }
        if (pcbSize.width > screenSize.width)
        {
                pcbSize.width = screenSize.width;
        }
        pcb.setLocation((screenSize.width - pcbSize.width) / 2,(screenSize.height - pcbSize.height) / 2);
        // Modal must be set before show() so that show() blocks and the Vector can be read
        // straight afterwards.
        pcb.setModal(true);
        pcb.show();

        if(value.size()>0)
        {
            valueElement=(BaseAttributeElement)value.elementAt(0);
            if(valueElement!=null)
                jTextFieldValue.setText(valueElement.fullAccessName);
        }
    }

    /**
     * Same flow as the value button, but fills keyElement and the key field.
     */
    void jButtonKey_actionPerformed(ActionEvent e)
    {
        Vector key=new Vector();

        ParamsChooserBox pcb = new ParamsChooserBox(parent,key);
        Dimension pcbSize = pcb.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (pcbSize.height > screenSize.height)
        {
                pcbSize.height = screenSize.height;
        }
        if (pcbSize.width > screenSize.width)
        {
                pcbSize.width = screenSize.width;
        }
        pcb.setLocation((screenSize.width - pcbSize.width) / 2,(screenSize.height - pcbSize.height) / 2);
        pcb.setModal(true);
        pcb.show();

        if(key.size()>0)
        {
            keyElement=(BaseAttributeElement)key.elementAt(0);
            if(keyElement!=null)
                jTextFieldKey.setText(keyElement.fullAccessName);
        }
    }
}
