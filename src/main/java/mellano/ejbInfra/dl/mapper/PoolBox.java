/*
 * Dialog that edits the pool name of one MapperJoltService. It shows the current poolName in a
 * text field. OK writes the trimmed text back, or null when it is blank, while Cancel and closing
 * the window dispose the dialog without changes. The constructor stores the parent and the service
 * before jbInit, because jbInit reads the service for the title and the initial field text; pack
 * then sizes the window from the preferred sizes set there.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class PoolBox extends JDialog 
{
    //Hold the service details
    MapperJoltService service=null;

    //Holds the parent window
    DlMapper parent=null;

    //Panels
    JPanel jPanelTotal=new JPanel();
        JPanel jPanelOtherPool=new JPanel();
            JTextPane jJTextPaneMassege=new JTextPane();
            JPanel  jPanelButtons= new JPanel();
                JButton jButtonCancel= new JButton();
                JButton jButtonOk=new JButton();

    BorderLayout borderLayout1 = new BorderLayout();
        BorderLayout borderLayout2 = new BorderLayout();
        BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();

        JPanel jPanelPoolName   = new JPanel();
            JLabel jLabelPoolName = new JLabel();
            JTextField jTextFieldPoolName= new JTextField();
        BorderLayout borderLayout5 = new BorderLayout();
        Border border1;

    public PoolBox(DlMapper p,MapperJoltService serv) 
    {
        super(p);
        parent=p;
        service=serv;
        // Enabling window events routes the closing event to processWindowEvent.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try 
    {
            jbInit();
        }
        catch(Exception e) 
    {
            // A build failure is shown in the parent's error dialog, and the dialog is still
            // packed afterwards.
            parent.openErrorMessages(e,"Initializetion Error");
        }
        pack();
    }

    private void jbInit() throws Exception 
    {
        // An etched outline with 10 pixels of inner padding around the message and the name field.
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10, 10, 10, 10));

        getContentPane().setLayout(borderLayout1);
        getContentPane().setSize(new Dimension(400, 270));

    jPanelTotal.setLayout(borderLayout2);
    jPanelOtherPool.setLayout(borderLayout3);

    setTitle("Pool Name Box : "+service.getDisplayName());
        setResizable(false);

        jJTextPaneMassege.setFont(new Font("Dialog", 0, 11));
        jJTextPaneMassege.setText("\n This pool name will overried the default pool,\n set by the service or the environment class.\n This expression will be entered as is to the constructor of the service.\n For Example: \"demoPool\"");
        jJTextPaneMassege.setEditable(false);
        jJTextPaneMassege.setMaximumSize(new Dimension(Integer.MAX_VALUE, 70));
        // Giving the message pane a label's background makes it read as plain text rather than an
        // input box.
        jJTextPaneMassege.setBackground(jLabelPoolName.getBackground());


        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
                jButtonCancel_actionPerformed(e);
            }
        });

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
        {
                jButtonOk_actionPerformed(e);
            }
        });

    jPanelOtherPool.setBorder(border1);
        jPanelOtherPool.setPreferredSize(new Dimension(400, 115));


    jLabelPoolName.setFont(new Font("Dialog", 1, 12));
        jLabelPoolName.setMaximumSize(new Dimension(150, 21));
        jLabelPoolName.setMinimumSize(new Dimension(150, 21));
        jLabelPoolName.setText("Pool Name:");
        jTextFieldPoolName.setMaximumSize(new Dimension(150, 21));
        jTextFieldPoolName.setMinimumSize(new Dimension(150, 21));
        jTextFieldPoolName.setPreferredSize(new Dimension(150, 21));
        jTextFieldPoolName.setEditable(true);
    jPanelPoolName.setLayout(borderLayout5);

        jPanelTotal.setMinimumSize(new Dimension(324, 170));
        jPanelTotal.setPreferredSize(new Dimension(400, 170));
        getContentPane().add(jPanelTotal, BorderLayout.CENTER);
    jPanelTotal.add(jPanelOtherPool, BorderLayout.CENTER);
        jPanelOtherPool.add(jJTextPaneMassege, BorderLayout.CENTER);
        jPanelOtherPool.add(jPanelPoolName, BorderLayout.NORTH);
            jPanelPoolName.add(jLabelPoolName, BorderLayout.WEST);
            jPanelPoolName.add(jTextFieldPoolName, BorderLayout.CENTER);
    jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        // Filling the field comes last, once the field exists, and it needs a non-null service.
        showPool(service);
    }

    // Closes the dialog on window close
    protected void processWindowEvent(WindowEvent e) 
    {
        // dispose runs before the inherited close handling, so the window is released and not just
        // hidden.
        if(e.getID() == WindowEvent.WINDOW_CLOSING) 
        {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void jButtonOk_actionPerformed(ActionEvent e) 
    {
        // The trimmed text is written back into the field so that the field and the stored value
        // match: "  demoPool " becomes "demoPool", and whitespace-only input sets poolName to
        // null.
        String poolName=jTextFieldPoolName.getText().trim();
        jTextFieldPoolName.setText(poolName);

        if(jTextFieldPoolName!=null && jTextFieldPoolName.getText().length()>0)
        {
            service.poolName= jTextFieldPoolName.getText();
        }
        else
        {
            service.poolName=null;
        }
        closeWindow();
    }

    void showPool(MapperJoltService s)
    {
        // A null poolName leaves the field empty, because JTextComponent treats null text as
        // empty.
        jTextFieldPoolName.setText(s.poolName);
    }

    //Cancel without doing any changes
    void jButtonCancel_actionPerformed(ActionEvent e) 
    {
        // Nothing is written to the service, so its poolName keeps its previous value.
        closeWindow();
    }

    void closeWindow() 
    {
        // The shared exit for OK, Cancel and window closing.
        dispose();
    }
}
