/*
 * Collects a target directory and a class name for a new DL class and writes the results into the
 * DlElement handed in by the caller. The directory list is built from the open project's XML file
 * directory and its source paths before the controls are laid out. OK strips any package prefix,
 * rejects empty or duplicate simple names and sets the element's name and XML file path, offering
 * to add a new directory to the project sources. Cancel clears the XML file path, and closing from
 * the title bar leaves the element untouched.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.DlElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 The NewClassBox is used for creation of the new DL class and associated DL xml file.
 */

public class NewClassBox extends JDialog {
	/**
	 * Supplies the open project (inWorkProject) and the error reporter.
	 */
	DlMapper parent = null;
	/**
	 * Owned by the caller; OK fills name and xmlFileName, Cancel sets xmlFileName to null.
	 */
	DlElement dlElement=null;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelTotal = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanelButtons = new JPanel();
	JPanel jPanelOptions = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOk = new JButton();

	Border border2;
	TitledBorder titledBorder1;
	Border border3;
	/**
	 * Backs jComboBoxDir directly, so entries added by initDirList or showDirs appear in the combo
	 * box.
	 */
	Vector dirs = new Vector();
	JComboBox jComboBoxDir = new JComboBox(dirs);
	BorderLayout borderLayout8 = new BorderLayout();
	JPanel jPaneldir = new JPanel();
	JLabel jLabelget1 = new JLabel();
	JPanel jPanelClassName = new JPanel();
	JLabel jLabelName = new JLabel();
	JTextField jTextFieldName = new JTextField();
	BorderLayout borderLayout2 = new BorderLayout();
	Border border6;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	   
  public NewClassBox(DlMapper parent, DlElement dlElement)
  {
    super(parent);
    this.parent = parent;
    this.dlElement=dlElement;
    // Needed for processWindowEvent to receive window events such as closing.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
      // Runs after jbInit, which calls setResizable(false), so the dialog ends up resizable.
      setResizable(true);
    }
    catch(Exception e)
    {
      this.parent.openErrorMessages(e, "Initialization Error");
    }
    pack();
  }

  /**
   *Method for initialization of the dialog graphical interface 
   */
  private void jbInit() throws Exception
  {
	// Fills dirs first so the combo box has a selection and tooltip before layout.
	showDirs();
	border6 =
	BorderFactory.createCompoundBorder(
		new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"New Class Properties"),
		BorderFactory.createEmptyBorder(20, 10, 20, 10));
	this.setTitle("New Class");
	jLabelget1.setFont(new java.awt.Font("Dialog", 0, 13));
	jLabelName.setFont(new java.awt.Font("Dialog", 0, 13));
	jPaneldir.setMaximumSize(new Dimension(400, 23));
	jPaneldir.setMinimumSize(new Dimension(400, 23));
	jPaneldir.setPreferredSize(new Dimension(400, 23));
	jPanelClassName.setMaximumSize(new Dimension(400, 23));
	jPanelClassName.setMinimumSize(new Dimension(400, 23));
	jPanelClassName.setPreferredSize(new Dimension(400, 23));
	getContentPane().add(jPanelTotal, BorderLayout.CENTER);
	this.setResizable(false);
	jPanelTotal.setLayout(borderLayout4);
	jPanelOptions.setLayout(gridBagLayout1);
	jButtonCancel.setText("Cancel");
	jButtonCancel.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
	jButtonOk.setText("OK");
	jPanelOptions.setBorder(border6);
	jComboBoxDir.setPreferredSize(new Dimension(300, 21));
	jComboBoxDir.setMinimumSize(new Dimension(300, 21));
	jPaneldir.setLayout(borderLayout8);
	borderLayout8.setVgap(5);
	borderLayout2.setVgap(5);
	jLabelget1.setText("Target Dir:");
	jLabelget1.setPreferredSize(new Dimension(100, 17));
	jLabelget1.setMaximumSize(new Dimension(100, 17));
	jLabelget1.setMinimumSize(new Dimension(100, 17));
	jLabelName.setMaximumSize(new Dimension(100, 17));
	jLabelName.setMinimumSize(new Dimension(100, 17));
	jLabelName.setPreferredSize(new Dimension(100, 17));
	jLabelName.setText("Class Name:");
	jPanelClassName.setLayout(borderLayout2);
	jTextFieldName.setMinimumSize(new Dimension(100, 21));
	jTextFieldName.setPreferredSize(new Dimension(100, 21));
	getContentPane().add(jPanelTotal, BorderLayout.CENTER);
	jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
	jPanelButtons.add(jButtonOk, null);
	jPanelButtons.add(jButtonCancel, null);
	jPanelTotal.add(jPanelOptions, BorderLayout.CENTER);
	// Both rows have weighty 1.0, with the directory row anchored south and the name row north, so
	// the two rows stay together in the middle of the panel.
	jPanelOptions.add(jPaneldir,		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 
					,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
	jPaneldir.add(jComboBoxDir,  BorderLayout.CENTER);
	jPaneldir.add(jLabelget1, BorderLayout.WEST);
	jPanelOptions.add(jPanelClassName,		new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 
					,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
	jPanelClassName.add(jTextFieldName,  BorderLayout.CENTER);
	jPanelClassName.add(jLabelName, BorderLayout.WEST);
	jButtonOk.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
	jComboBoxDir.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jComboBoxDir_actionPerformed(e);
      }
    });
  }

  /**
   * Overrides <code>processWindowEvent</code>.
   * @param e Window Event
   */
  protected void processWindowEvent(WindowEvent e)
  {
    if(e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      // Closing from the title bar only disposes; unlike Cancel it does not clear
      // dlElement.xmlFileName.
      closeWindow();
    }
    super.processWindowEvent(e);
  }

  /**
   * on OK button pressed
   */
  void jButtonOk_actionPerformed(ActionEvent e)
  {
    // Set to false whenever a validation message is shown, so the dialog stays open for the user
    // to correct the input.
    boolean close =true;
    String name = jTextFieldName.getText();
    if (name!=null && name.length()>0)
    {
      // Uniqueness is checked on the simple name, e.g. "a.b.Foo" is tested as "Foo".
      if (isNameUnique(createValidClassName(name)))
      {
		String path = (String)jComboBoxDir.getSelectedItem();
		// A path missing from the project sources triggers a question; answering yes (option 0)
		// creates the source list if needed and appends the path, while answering no still keeps
		// the chosen path for the file.
		if (parent.inWorkProject.projSrc==null || !parent.inWorkProject.projSrc.contains(path)){
		  int n = JOptionPane.showConfirmDialog(this, "This Class path is not in the source path.\n Add path to project sources?", "Add Class", JOptionPane.YES_NO_OPTION);
		  if(n == 0) {
		  if (parent.inWorkProject.projSrc==null)
			  parent.inWorkProject.projSrc = new Vector();
		  parent.inWorkProject.projSrc.addElement(path);}
		}
		dlElement.name = createValidClassName(name);
		String fileName = createValidXmlName(dlElement.name);
	   
		// E.g. name "a.b.Foo" with directory "/work/src" gives name "Foo" and file
		// "/work/src/Foo_dl.xml" where the separator is '/'.
		dlElement.xmlFileName = path+File.separator+ fileName;
      }
      else {
		JOptionPane.showMessageDialog(parent,
				"Unique Class Name must be given",
				"Message ",
				JOptionPane.PLAIN_MESSAGE);
		close =false;
      }
    }
    else {
      JOptionPane.showMessageDialog(parent,
				"Class Name must be given",
				"Message ",
				JOptionPane.PLAIN_MESSAGE);
      close =false;
    }
    if (close)
    	closeWindow();
  }
  
  /**
   * checks uniqueness of given class name
   */
  boolean isNameUnique(String name)
  {
    // A null class list means no clash; each existing name is cut to the part after its last dot
    // (unless that dot is the first character) and compared case-sensitively.
    if (parent.inWorkProject.dlClasses!=null)
    {
      int size =parent.inWorkProject.dlClasses.size();
      String className =null;
      for (int i=0; i<size;i++)
      {
	className = ((DlElement)parent.inWorkProject.dlClasses.elementAt(i)).name;
	if (className.lastIndexOf(".")>0)
	  className = className.substring(className.lastIndexOf(".")+1);
	if (name.equals(className))
	  return false;
      }
    }
    return true;
  }

  /**
   * strips any package prefix from the given name to get a plain Class name
   */
  String createValidClassName(String name)
  {
    String newName="";
    if (name!=null)
    {
      // A dot at position 0 is kept, so ".Foo" stays ".Foo"; null input yields an empty string.
      if (name.lastIndexOf(".")>0)
	newName = name.substring(name.lastIndexOf(".")+1);
      else
	newName = name;
    }
    return newName;
  }
  
  /**
   * creates the XML file name by appending "_dl.xml" to the given name
   */
  String createValidXmlName(String name)
  {
    String newName="";
    if (name!=null)
    {
     // E.g. "Foo" becomes "Foo_dl.xml"; null yields an empty string.
     newName = name+"_dl.xml"; 
    }
    return newName;
  }
  /**
   *  method on Cancel button pressed  
   */
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
      // Clearing the XML file path is the only change Cancel makes to dlElement.
      dlElement.xmlFileName =null;
      closeWindow();
  }

  /**
   * method on close called
   */
  void closeWindow()
  {
      dispose();
  }
  /**
   * Fills up given directories
   */
  void showDirs()
  {
    try
    {
      initDirList();
      // Throws when dirs is empty, as does any failure in initDirList; the catch then puts an
      // empty entry first so the box still has an item.
      jComboBoxDir.setSelectedIndex(0);
      jComboBoxDir.setToolTipText((String) jComboBoxDir.getSelectedItem());
    }
    catch(Exception e)
    {
	dirs.add(0,"");
    }
  }
  /**
   * initializes list of directories
   */
  void  initDirList()throws Exception
  {
    String projName = parent.inWorkProject.getXmlFileName();
    String projPath =null;
    // The project file's directory comes first, e.g. "/work/proj.xml" gives "/work"; a name with
    // no separator adds nothing here.
    if (projName.lastIndexOf(File.separator)>=0)
      projPath = projName.substring(0,projName.lastIndexOf(File.separator));
	if (projPath !=null)
    	dirs.add(0,projPath);
    int size = parent.inWorkProject.projSrc==null ? 0 : parent.inWorkProject.projSrc.size();
    if (size>0)
    {
      for (int i=0 ; i<size;i++)
      {
	// Null, empty and already listed entries are skipped, so each directory appears once, in
	// source order after the project directory.
	if (parent.inWorkProject.projSrc.elementAt(i) !=null && ((String)parent.inWorkProject.projSrc.elementAt(i)).length()>0)
	{
	  String path = (String)parent.inWorkProject.projSrc.elementAt(i);
	  if (!dirs.contains(path)) 
		  dirs.addElement(path);
	}
      }
    }
  }
  void jComboBoxDir_actionPerformed(ActionEvent e)
  {
   // Keeps the tooltip showing the full selected path, which may be wider than the 300-pixel box.
   jComboBoxDir.setToolTipText((String) jComboBoxDir.getSelectedItem());
  }
 }
