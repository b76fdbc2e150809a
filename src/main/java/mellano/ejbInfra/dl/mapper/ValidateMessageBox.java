/*
 * Shows a block of validation text in a dialog with a bold title, a read-only scrollable text area
 * inside a titled border, and an OK button that disposes it. The constructor stores the message,
 * jbInit builds the components and chooses the text, and pack then sizes the dialog to the
 * preferred sizes of its contents. A null or empty message is replaced by a fixed notice.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ValidateMessageBox extends JDialog { 


 private String message=null;

  JPanel jPanelMain= new JPanel();
  JPanel jPanelMessage = new JPanel();
  JScrollPane jScrollPaneMessage = new JScrollPane();
  JPanel jPanelButtons = new JPanel();
  JPanel jPanelTitile = new JPanel();
  BorderLayout borderLayoutMain = new BorderLayout();
  BorderLayout borderLayoutMessage = new BorderLayout();
  JButton jButtonOK = new JButton();
  JTextArea jTextAreaMessage = new JTextArea();
  JLabel jLabelTitle = new JLabel();
  FlowLayout flowLayoutTitle = new FlowLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  TitledBorder titledBorder1;
  Border border1;
 
  public ValidateMessageBox(String message, DlMapper parent) {
    super(parent) ;
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  		 this.message=message;		  
    try {
      jbInit();
      setResizable(true);
    }
    catch(Exception e) {
		parent.openErrorMessages(e, "Initializetion Error");
    }
	// pack runs even if jbInit threw, so the dialog is sized to whatever had been built before the
	// failure.
	pack();
  }
  private   void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Load xml classes messages");
    // The empty border adds 5 pixels of padding on the left, bottom and right inside the titled
    // frame, and none at the top.
    border1 =   BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Load xml classes messages"),BorderFactory.createEmptyBorder(0,5,5,5));
    jPanelTitile.setLayout(flowLayoutTitle);
    jPanelMain.setLayout(borderLayoutMain);
    jPanelButtons.setLayout(flowLayout1);
    jPanelMessage.setLayout(borderLayoutMessage);
 
	jButtonOK.setText("OK");
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });

    // Both null and empty messages fall back to the notice, so the text area never opens blank.
    if ((message != null) && (message.length()>0))
 		 jTextAreaMessage.setText(message);
 	else
		 jTextAreaMessage.setText("No messages found!");
    jTextAreaMessage.setEditable(false);  	
    // Style 1 is Font.BOLD.
    jLabelTitle.setFont(new java.awt.Font("Dialog", 1, 18));
    jLabelTitle.setAlignmentX((float) 0.5);
    jLabelTitle.setText("Validate Messages");
    flowLayoutTitle.setHgap(10);
    flowLayoutTitle.setVgap(10);
    jPanelMessage.setBorder(border1);
    getContentPane().add(jPanelMain, BorderLayout.CENTER);
    jPanelMain.add(jPanelTitile, BorderLayout.NORTH);
    jPanelTitile.add(jLabelTitle, null);
    jPanelMain.add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonOK, null);
    // The message panel takes the center so it absorbs any resizing, while the title and buttons
    // keep their preferred heights at north and south.
    jPanelMain.add(jPanelMessage, BorderLayout.CENTER);
    jPanelMessage.add(jScrollPaneMessage, BorderLayout.CENTER);
    jScrollPaneMessage.getViewport().add(jTextAreaMessage, null);
  }

  void cancel() {
     dispose();
  }

/**
 * OK only disposes the dialog; nothing is passed back to the caller.
 */
void jButtonOK_actionPerformed(ActionEvent e) {
 cancel();
}
}
