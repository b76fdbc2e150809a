/*
 * Builds a dialog that edits the id and expression of one rule object in place. The constructor
 * stores the owner, the list of existing rules and the rule being edited, then lays out the
 * widgets and fills the two text fields from that rule. Pressing OK checks that the id is
 * non-empty and not used by another rule in the list, and that the expression is non-empty. Only
 * when all three checks pass does it write both values back into the same rule object and close.
 * Cancel closes without touching the rule.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: RulePropertiesBox </p>
 * <p>Description: class that creates the rule properties box</p>
 * 
 */

public class RulePropertiesBox extends JDialog {
    /**
     * Holds the rule objects the new id is checked against; each element is cast to RuleElement
     * when read, and a null list makes every non-empty id count as unique.
     */
    private Vector rules = null;
    private DlMapper parent = null;
    /**
     * Edited in place: OK assigns its id and rule fields, so the caller sees the result through
     * its own reference rather than through a return value.
     */
    private RuleElement givenRule = null;
    JPanel jPanelButtons = new JPanel();
    JButton jButtonCancel = new JButton();
    JPanel jPanelOptions = new JPanel();
    JPanel jPanelFields = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanelTotal = new JPanel();
    JButton jButtonOk = new JButton();
    Border border1;
    Border border2;
    JPanel jPanelExp = new JPanel();
    JTextField jTextFieldId = new JTextField();
    JPanel jPanelId = new JPanel();
    JLabel jLabelId = new JLabel();
    JTextField jTextFieldRule1 = new JTextField();
    JLabel jLabelExp = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    Border border3;
    Border border4;
    Border border5;
    Border border6;
    TitledBorder titledBorder1;

    
    //Constructor
    public RulePropertiesBox(DlMapper parent,Vector rules ,RuleElement givenRule) {
        super(parent);
        this.parent=parent;
        this.rules = rules;
        this.givenRule = givenRule;

        // Lets window events reach this dialog's own event-processing methods even when no
        // listener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try  {
            jbInit();
        }
        catch(Exception e) {
            // Any exception from building the widgets, including a null rule failing at the
            // field-filling step, is handed to the owner's error reporter, and pack still runs on
            // whatever was built.
            this.parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    
    
   
   
    //Init
    private void jbInit() throws Exception
    {
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    border6 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder1 = new TitledBorder(border6,"Rule Properties");
    this.setTitle("Rule Properties Box");
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(20, 20, 20, 20));
    border2 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10, 10, 10, 10));

    //Set text Buttons of Button Panel
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonCancel_actionPerformed(e);
          }
      });

    jPanelOptions.setLayout(borderLayout6);
    jPanelFields.setLayout(borderLayout2);
    borderLayout2.setVgap(5);
    jPanelTotal.setLayout(borderLayout4);
    jButtonOk.setText("OK");
    jButtonOk.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonOk_actionPerformed(e);
          }
      });
    // The height is capped at 58 while the width is left unbounded.
    jPanelTotal.setMaximumSize(new Dimension(2147483647, 58));
    jTextFieldId.setPreferredSize(new Dimension(200, 21));
    jTextFieldId.setMinimumSize(new Dimension(200, 21));
    jTextFieldId.setMaximumSize(new Dimension(200, 21));
    jLabelId.setMaximumSize(new Dimension(100, 17));
    jLabelId.setMinimumSize(new Dimension(100, 17));
    jLabelId.setPreferredSize(new Dimension(100, 17));
    jLabelId.setText("Rule Id:");
    jTextFieldRule1.setMaximumSize(new Dimension(200, 21));
    jTextFieldRule1.setMinimumSize(new Dimension(200, 21));
    jTextFieldRule1.setPreferredSize(new Dimension(200, 21));
    jLabelExp.setMaximumSize(new Dimension(100, 17));
    jLabelExp.setMinimumSize(new Dimension(100, 17));
    jLabelExp.setPreferredSize(new Dimension(100, 17));
    jLabelExp.setText("Rule Expression:");
    jPanelExp.setLayout(borderLayout1);
    jPanelId.setLayout(borderLayout3);
    jPanelOptions.setBorder(titledBorder1);
    borderLayout6.setVgap(5);

    //Display On Dialog 
    this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
    jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonOk, null);
    jPanelButtons.add(jButtonCancel, null);
    jPanelTotal.add(jPanelOptions, BorderLayout.CENTER);
    // The panel named for the expression holds the id row and sits at the bottom, while the panel
    // named for the id holds the expression row at the top.
    jPanelOptions.add(jPanelExp, BorderLayout.SOUTH);
    jPanelExp.add(jLabelId, BorderLayout.WEST);
    jPanelExp.add(jTextFieldId, BorderLayout.CENTER);
    jPanelOptions.add(jPanelId, BorderLayout.NORTH);
    jPanelId.add(jLabelExp, BorderLayout.WEST);
    jPanelId.add(jTextFieldRule1, BorderLayout.CENTER);
    jPanelTotal.add(jPanelFields, BorderLayout.NORTH);

    //Enter values to Text boxes
    jTextFieldId.setText(givenRule.id);
    jTextFieldRule1.setText(givenRule.rule);

    }

    
    
    
    
      
    void jButtonCancel_actionPerformed(ActionEvent e) {
        closeWindow();
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        boolean close=true;
        // The checks run in a fixed order (id present, id unique, expression present) and stop at
        // the first failure, showing one message for it.
        if(jTextFieldId.getText()!=null && jTextFieldId.getText().length()>0) {
            if(isIdUnique()) {
                if(jTextFieldRule1.getText()!=null && jTextFieldRule1.getText().length()>0) {
                    // The rule is changed only here, after every check has passed, so a rejected
                    // attempt leaves it untouched and keeps the dialog open for correction.
                    givenRule.id =jTextFieldId.getText();
                    givenRule.rule =jTextFieldRule1.getText();
                }
                else {
                    JOptionPane.showMessageDialog(this, "An Attribute is missing!","Missing Data", JOptionPane.PLAIN_MESSAGE, null);
                    close=false;
                }    
            }
            else {
                JOptionPane.showMessageDialog(this, "Rule Id must be unique","Invalid Data", JOptionPane.PLAIN_MESSAGE, null);
                close=false;
            }
        }
        else {
            JOptionPane.showMessageDialog(this,"An Attribute is missing!","Missing Data", JOptionPane.PLAIN_MESSAGE, null);
            close=false;
        }        
        // Only a fully valid entry clears nothing; any failed branch has set close to false.
        if(close)
            closeWindow();
    }


    // An id is unique when no other rule (one whose id differs from the edited rule's) already uses it
    boolean isIdUnique() {
        String input=jTextFieldId.getText();
        // An empty id is never unique, so this returns false even when the list is empty or null.
        if(input!=null && input.length()>0) { 
            if(rules!=null) { 
                int size=rules.size();
                for(int total=0; total<size;total++) {
                    // Entries carrying the edited rule's current id are skipped, and when that id
                    // is null no entry is skipped. Example: with ids "r1" and "r2" and "r1" being
                    // edited, input "r1" skips the first entry, does not match the second and
                    // returns true, while input "r2" matches the second and returns false.
                    if(givenRule.id==null || !givenRule.id.equals(((RuleElement)rules.elementAt(total)).id))
                        if(input.equals(((RuleElement)rules.elementAt(total)).id))
                            return false;
                }
                return true;
            }    
            else
                return true;
        }
        return false;
    }

    
 
  /**
   * Shared by both buttons; it releases the dialog's window resources and reports nothing back.
   */
  void closeWindow() {
    dispose();
  }

  

}
