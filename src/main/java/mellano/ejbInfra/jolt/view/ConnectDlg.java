/*
 * A modal Swing dialog that asks how to load the Jolt repository: from a JSL, given host, port and
 * optional credentials, or from a named file. Two radio buttons that are not in a ButtonGroup are
 * kept mutually exclusive by their own action and arrow-key handlers, which also enable the inputs
 * of the chosen mode. OK checks the required inputs, passes them to the owning MainFrame's
 * loadJolt, and hides the dialog only once that call returns.
 */
package mellano.ejbInfra.jolt.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The dialog for loading the Jolt repository, either from a JSL
 * or from a file.
 */
public class ConnectDlg extends JDialog {
  // used for selecting a file for loading the repository
  private JFileChooser openDlg = null;
  // dialog components
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton btnOk = new JButton();
  JButton btnCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel3=new JPanel();
  TitledBorder titledBorder1;
  JRadioButton rbJSL=new JRadioButton();
  JPanel jPanel4=new JPanel();
  JRadioButton rbFile=new JRadioButton();
  JPanel jPanel5=new JPanel();
  JPanel jPanel2=new JPanel();
  JTextField textHost=new JTextField();
  JLabel jLabel1=new JLabel();
  BorderLayout borderLayout2=new BorderLayout();
  JTextField textPort=new JTextField();
  JLabel jLabel2=new JLabel();
  GridLayout gridLayout1=new GridLayout();
  BorderLayout borderLayout4=new BorderLayout();
  JPanel jPanel6=new JPanel();
  JButton btnFile=new JButton();
  JTextField textFile=new JTextField();
  JLabel jLabel3=new JLabel();
  BorderLayout borderLayout3=new BorderLayout();
  GridBagLayout gridBagLayout1=new GridBagLayout();
  JLabel jLabel4=new JLabel();
  JTextField textUserName=new JTextField();
  JLabel jLabel5=new JLabel();
  JTextField textUserRole=new JTextField();
  JLabel jLabel6=new JLabel();
  /**
   * Both password boxes are declared as JTextField but built as JPasswordField, so they mask input
   * while btnOk_actionPerformed reads them through the same getText helper as the plain fields.
   */
  JTextField textUserPassword=new JPasswordField();
  JLabel jLabel7=new JLabel();
  JTextField textAppPassword=new JPasswordField();

  /**
   * builds the dialog with frame, title and modal parameters
   * @param frame parent frame
   * @param title dialog title
   * @param modal dialog modal
   */
  public ConnectDlg(Frame frame, String title, boolean modal) {
    // The frame passed here becomes the owner that btnOk_actionPerformed casts to MainFrame, so it
    // must be a MainFrame for OK to work.
    super(frame, title, modal);
    try {
      jbInit();
      // pack must run before getSize so that the size used for centering is the laid-out preferred
      // size, not zero.
      pack();
      //Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      // Each dimension is clamped to the screen so the computed offset cannot go negative; a
      // 1200-wide dialog on a 1024-wide screen becomes 1024 and is placed at x = 0.
      if (frameSize.height > screenSize.height) {
         frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
         frameSize.width = screenSize.width;
      }
      // Example: on a 1280x1024 screen a 400x300 dialog is placed at ((1280-400)/2, (1024-300)/2)
      // = (440, 362).
      setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    } catch(Exception ex) {
       // A failure in jbInit or pack is only printed, so the dialog still exists but may be partly
       // built.
       ex.printStackTrace();
    }
  }

  /**
   * Default dialog constructor
   */
  public ConnectDlg() {
    this(null, "", false);
  }

  /**
   * Creates the dialog components
   * @exception Exception
   */
  void jbInit() throws Exception{
    titledBorder1 = new TitledBorder("");
    panel1.setLayout(borderLayout1);
    btnOk.setMnemonic('O');
    btnOk.setText("Ok");
    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnOk_actionPerformed(e);
      }
    });
    btnCancel.setMnemonic('C');
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(flowLayout1);
    // This forces the dialog modal whatever the constructor's modal argument was.
    setModal(true);
    // Enter and Escape on the dialog itself are routed to the OK and Cancel handlers with a null
    // event, which neither handler reads.
    addKeyListener(new KeyAdapter() 
    {
      public void keyPressed(KeyEvent e)
      {
        this_keyPressed(e);
      }
    
    });
    addComponentListener(new ComponentAdapter()
    {
      public void componentShown(ComponentEvent e)
      {
        this_componentShown(e);
      }
      
    });
    jPanel3.setLayout(borderLayout2);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    // JSL mode is the initial choice, which is why btnFile and textFile start disabled further
    // down.
    rbJSL.setSelected(true);
    rbJSL.setText("Load Jolt Repository from JSL");
    rbJSL.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        rbJSL_keyPressed(e);
      }
    });
    rbJSL.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rbJSL_actionPerformed(e);
      }
    });
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setLayout(borderLayout4);
    rbFile.setText("Load Jolt Repository from file");
    rbFile.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        rbFile_keyPressed(e);
      }
    });
    rbFile.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rbFile_actionPerformed(e);
      }
    });
    jPanel5.setLayout(borderLayout3);
    jLabel1.setText("Host:");
    jLabel2.setText("Port:");
    jLabel4.setText("User name:");
    jLabel5.setText("User role:");
    jLabel6.setText("User password:");
    jLabel7.setText("App. password:");
    jPanel2.setLayout(gridLayout1);
    // Six rows of two columns hold the six label and field pairs added below, in the order they
    // are added.
    gridLayout1.setRows(6);
    gridLayout1.setColumns(2);
    btnFile.setEnabled(false);
    btnFile.setText("...");
    btnFile.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnFile_actionPerformed(e);
      }
    });
    textFile.setEnabled(false);
    textFile.setText("jrepository");
    jLabel3.setText("File name:");
    jPanel6.setLayout(gridBagLayout1);
    getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jPanel1,  BorderLayout.SOUTH);
    jPanel1.add(btnOk, null);
    jPanel1.add(btnCancel, null);
    panel1.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(rbJSL,  BorderLayout.NORTH);
    jPanel3.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jLabel1, null);
    jPanel2.add(textHost, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(textPort, null);
    jPanel2.add(jLabel4, null);
    jPanel2.add(textUserName, null);
    jPanel2.add(jLabel5, null);
    jPanel2.add(textUserRole, null);
    jPanel2.add(jLabel6, null);
    jPanel2.add(textUserPassword, null);
    jPanel2.add(jLabel7, null);
    jPanel2.add(textAppPassword, null);

    panel1.add(jPanel4,  BorderLayout.CENTER);
    jPanel4.add(rbFile, BorderLayout.NORTH);
    jPanel4.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(jPanel6,  BorderLayout.NORTH);
    // The internal width padding of 253 keeps the file row wide even though the label itself is
    // short.
    jPanel6.add(jLabel3,          		 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 253, 20));
    jPanel6.add(textFile,          		 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 4), 0, 0));
    // A negative vertical padding makes the "..." button 5 pixels shorter than its preferred
    // height, so it lines up with the text field.
    jPanel6.add(btnFile,          		 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, -5));
}
  /**
   * Validates input fields and invokes the load jolt repository method.
   * @param e action event
   */
  void btnOk_actionPerformed(ActionEvent e) {
    MainFrame owner = (MainFrame)getOwner();
    if (rbJSL.isSelected()) {
      String host,port;
      host = textHost.getText();
      port = textPort.getText();
      // Host and port are required in JSL mode; the four credential fields may be left empty.
      if((host == null) || (host.length() == 0) ||
        (port == null) || (port.length() == 0))
      {
        // Make some noise 
        Toolkit.getDefaultToolkit().beep();
        return;
      } 
      String userName, userRole, userPassword, appPassword;
      userName = getText(textUserName);
      userRole = getText(textUserRole);
      userPassword = getText(textUserPassword);
      appPassword = getText(textAppPassword);
      // A port that is not a decimal integer makes parseInt throw NumberFormatException before
      // loadJolt is called, so the dialog stays open.
      owner.loadJolt(host, Integer.parseInt(port), userName, userRole, userPassword, appPassword);
    }
    else {
      String fileName = textFile.getText();
      // The field is read again here rather than through fileName; an empty name only beeps and
      // leaves the dialog open.
      if ((textFile.getText() == null) || (textFile.getText().length() == 0)) {
        // Make some noise 
        Toolkit.getDefaultToolkit().beep();
        return;
      } 
      owner.loadJolt(fileName, false);
    }

    // Reached only after loadJolt has returned; both empty-input branches return earlier, so the
    // user can correct the input.
    hide();
  }
  /**
   * Returns the given text field content (if not empty)
   * @param textField the given text field
   * @return the text field content (possibly null)
   */
  private String getText(JTextField textField) {
    // An empty field is turned into null, so loadJolt gets null rather than "" for any credential
    // the user left out.
    String result = textField.getText();
    if ((result == null) || (result.length() == 0)) {
      result = null;
    }
    return result;
  }
  /**
   * The cancel button handler
   * @param e
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    hide();
  }
  /**
   * The show event handler
   * @param e
   */
  void this_componentShown(ComponentEvent e) {
    // Puts the caret in the host field each time the dialog is shown, even if file mode was left
    // selected.
    textHost.requestFocus();
  }
  /**
   * The Enter and Escape key press handler
   * @param e
   */
  void this_keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {	
  		case KeyEvent.VK_ESCAPE	: btnCancel_actionPerformed(null); break;
  		case KeyEvent.VK_ENTER: btnOk_actionPerformed(null); break;
  	}
  }
  /**
   * Without a ButtonGroup, a click on an already selected radio button would clear it, so the
   * handler selects it again and clears the other button by hand. Only host and port are enabled
   * here; the credential fields stay enabled in both modes.
   */
  void rbJSL_actionPerformed(ActionEvent e) {
    rbFile.setSelected(false);
    textFile.setEnabled(false);
    btnFile.setEnabled(false);
    rbJSL.setSelected(true);
    textHost.setEnabled(true);
    textPort.setEnabled(true);
  }

  void rbFile_actionPerformed(ActionEvent e) {
    rbJSL.setSelected(false);
    textHost.setEnabled(false);
    textPort.setEnabled(false);
    rbFile.setSelected(true);
    textFile.setEnabled(true);
    btnFile.setEnabled(true);
  }

  /**
   * Either arrow key moves focus to the other option and switches modes, so with two buttons up
   * and down act the same.
   */
  void rbJSL_keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {	
  		case KeyEvent.VK_DOWN	:
  		case KeyEvent.VK_UP	: rbFile.requestFocus(); rbFile_actionPerformed(null); break;
  	}
  }
  void rbFile_keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {	
  		case KeyEvent.VK_DOWN	:
  		case KeyEvent.VK_UP	: rbJSL.requestFocus(); rbJSL_actionPerformed(null); break;
  	}
  }

  void btnFile_actionPerformed(ActionEvent e) {
    try {
      // The chooser is built on first use and kept, so a later browse opens in the directory
      // chosen before.
      if (openDlg == null) {
        openDlg = new JFileChooser();
      }
      if (openDlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        File file = openDlg.getSelectedFile();
        // getCanonicalPath may throw IOException, which the catch below prints, leaving the field
        // unchanged.
        textFile.setText(file.getCanonicalPath());
      }
    }
    catch (Exception ex) {
       ex.printStackTrace();
    }
  }
}
