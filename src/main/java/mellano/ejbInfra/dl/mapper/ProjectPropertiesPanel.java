/*
 * Swing panel that shows and edits the in-work project's backend type and output directory, and
 * opens modal dialogs for project sources, the general XML and the classpath.
 * showProjectProperties copies a ProjectElement into the widgets and locks them when the project
 * is read-only, while saveProperties writes the widget values back into parent.inWorkProject. Each
 * dialog is handed the shared results vector, which is cleared before the dialog opens and, for
 * sources and classpath, read once the modal dialog returns. Key edits, combo changes and
 * directory picks enable the parent's save menu item and save button.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ProjectPropertiesPanel extends JPanel 
{
  private DlMapper parent = null;
  /**
   * Scratch vector shared with each modal dialog; it is cleared before every dialog opens so
   * entries from an earlier dialog cannot be mistaken for new results.
   */
  private Vector results = new Vector();
  private static final String EMPTY_STRING = ""; 

  // Available backend types
  private Vector backendTypes = new Vector();

  // Table
  private Vector paths = null;
  private String[] tablePathsCols =  {"Sources"};
  private PathsModel keyModelPaths = null; 


  private JFileChooser selectSourceDlg = null; 

  JPanel jPanelTotal = new JPanel();
  BorderLayout borderLayout14 = new BorderLayout();
  JButton jButtonAdd = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  Border border10;
  Border border13;
  Border border1  = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
  TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Preferences");
  Border border2  = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
  TitledBorder titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Generated Dl & Services Classes");
  JPanel jPanelProject = new JPanel();
  JPanel jPanelUpper = new JPanel();
  JPanel jPanel2 = new JPanel();
  /**
   * The combo is built on the backendTypes vector, and a JComboBox built from a Vector reads that
   * same vector as its model, so "jolt" added in the constructor after this field is set still
   * appears as an item.
   */
  JComboBox jComboBoxBackendType = new JComboBox(backendTypes);
  JLabel jLabelBackendType = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JTextField jTextFieldOutPutDir = new JTextField();
  BorderLayout borderLayout13 = new BorderLayout();
  JButton jButtonChooserOutDirDl = new JButton();
  JLabel jLabel2 = new JLabel();
  Border border3;
  Border border4;
  JPanel jPanel1 = new JPanel();
  JPanel jPanelDown = new JPanel();
  BorderLayout borderLayout15 = new BorderLayout();
  JButton jButtonClassPath = new JButton();
  JPanel jPanelProperties = new JPanel();
  JPanel jPanelSources = new JPanel();
  JButton jButtonGeneral = new JButton();
  JButton jButtonSources = new JButton();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel dumi = new JPanel();

  //Construct the panel
  public ProjectPropertiesPanel(DlMapper mapper) {
    // parent must be set before jbInit and before selecting index 0, because selecting fires the
    // combo listener, which reads parent; backendTypes is still empty during jbInit, so index 0 is
    // only valid after "jolt" is added.
    try{
      parent = mapper;
      jbInit();
      backendTypes.addElement("jolt");
      jComboBoxBackendType.setSelectedIndex(0);
    }
    catch(Exception e){
      // Errors are reported through the parent window, so a null mapper would fail here as well.
      parent.openErrorMessages(e,"Initializetion Error");
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    // Each compound border puts a titled etched frame outside and 20 pixels of empty padding
    // inside.
    border10 = BorderFactory.createEmptyBorder(20,20,20,20);
    border13 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Project Sources"), BorderFactory.createEmptyBorder(20,20,20,20));
    border3 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(20,20,20,20));
    border4 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(20,20,20,20));
    jPanelProject.setBorder(border10);
    jPanelTotal.setLayout(borderLayout14);
    this.setLayout(borderLayout1);
    jPanel2.setLayout(borderLayout3);
    jPanel2.setBorder(border3);
    jComboBoxBackendType.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBoxBackendType_actionPerformed(e);
      }
    });
    jComboBoxBackendType.setPreferredSize(new Dimension(50, 21));
    jComboBoxBackendType.setMaximumSize(new Dimension(50, 21));
    jLabelBackendType.setMaximumSize(new Dimension(110, 25));
    jLabelBackendType.setPreferredSize(new Dimension(110, 25));
    jLabelBackendType.setText("Backend Type:");
    jPanelUpper.setLayout(borderLayout2);
    jPanel3.setLayout(borderLayout13);
    jPanel3.setBorder(border4);
    jTextFieldOutPutDir.setMaximumSize(new Dimension(100, 27));
    jTextFieldOutPutDir.setMinimumSize(new Dimension(100, 27));
    jTextFieldOutPutDir.setPreferredSize(new Dimension(100, 27));
    // KListener marks the project as changed when a key modifies the output directory text.
    jTextFieldOutPutDir.addKeyListener(new KListener());
    jButtonChooserOutDirDl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserOutDirDl_actionPerformed(e);
      }
    });
    jButtonChooserOutDirDl.setText("...");
    jLabel2.setMaximumSize(new Dimension(110, 17));
    jLabel2.setPreferredSize(new Dimension(110, 17));
    jLabel2.setToolTipText("");
    jLabel2.setText("Output Directory:");
    jButtonClassPath.setText("Set Project CLASSPATH...");
    jButtonClassPath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonClassPath_actionPerformed(e);
      }
    });
    jPanelSources.setBorder(border13);
    jPanelSources.setLayout(borderLayout15);
    
    jButtonGeneral.setToolTipText("Contains information about the Services and the JOLT Services Source.");
    jButtonGeneral.setText("Set General XML...");
    jButtonGeneral.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGeneral_actionPerformed(e);
      }
    });
    jButtonSources.setToolTipText("The Locations of the _dl XMLs");
    jButtonSources.setText("Set Project Sources...");
    jButtonSources.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSources_actionPerformed(e);
      }
    });
    jPanelDown.setLayout(borderLayout4);
    // dumi is an empty spacer that keeps about 110 pixels of height below the sources panel.
    dumi.setMaximumSize(new Dimension(32767, 100));
    dumi.setMinimumSize(new Dimension(10, 110));
    dumi.setPreferredSize(new Dimension(10, 110));
    // Nesting: jPanelTotal holds jPanelUpper in the center (preferences on top, output directory
    // below) and jPanelDown at the bottom (the sources buttons, then the spacer).
    this.add(jPanelTotal, BorderLayout.CENTER);
    
    jPanelTotal.add(jPanelUpper, BorderLayout.CENTER);
    jPanelUpper.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jLabelBackendType, BorderLayout.WEST);
    jPanel2.add(jComboBoxBackendType, BorderLayout.CENTER);

    jPanelUpper.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jLabel2, BorderLayout.WEST);
    jPanel3.add(jTextFieldOutPutDir, BorderLayout.CENTER);
    jPanel3.add(jButtonChooserOutDirDl,BorderLayout.EAST);
    jPanelTotal.add(jPanelDown, BorderLayout.SOUTH);
    jPanelDown.add(jPanelSources,BorderLayout.CENTER);
    jPanelSources.add(jPanelProperties,BorderLayout.CENTER);
    jPanelProperties.add(jButtonSources, BorderLayout.NORTH);
    jPanelProperties.add(jButtonGeneral, BorderLayout.SOUTH);
    // jPanelProperties keeps JPanel's default FlowLayout, which ignores the NORTH/SOUTH
    // constraints, so the three buttons flow in the order added: sources, general, classpath.
    jPanelProperties.add(jButtonClassPath, null);
    jPanelDown.add(dumi, BorderLayout.SOUTH);
  }
  //---------------------- Methods --------------------------------------------------------------------------


  public void showProjectProperties(ProjectElement project) {
    // Index 0 is the fallback whenever the project, its preferences or the stored backend type is
    // missing, or the name is unknown.
    int backendType = 0;

    String dlClassesOutputDir = EMPTY_STRING;

    String outDir = EMPTY_STRING;

	if (project != null) {
		if ((project.preferences != null) && (project.preferences.backendType != null)) 
		{
			int size = backendTypes.size();
			int i = 0;
			for (i=0; i< size; i++) 
			{
				if (((String)backendTypes.elementAt(i)).equals(project.preferences.backendType)) 
				{
					backendType = i;
					break;
				}
			}
			// The loop only reaches size when no entry matched; for example, with ["jolt"] and a
			// stored type "tux", i ends at 1, the warning shows and index 0 stays selected.
			if (i == size) {
				JOptionPane.showMessageDialog(this,"Warning! [" + project.preferences.backendType + "] - wrong backend type, using default.", "Backend Type Message", JOptionPane.ERROR_MESSAGE, null);
			}
		}

        // A null output directory is shown as an empty field.
        dlClassesOutputDir = string2string (project.dlClassesOutputDir);
	}

    jComboBoxBackendType.setSelectedIndex(backendType);
    jTextFieldOutPutDir.setText(dlClassesOutputDir);



    // A null project leaves every control editable; only a read-only project disables them and
    // greys the text field.
    if ((project != null) && (project.readOnly)) {
      jComboBoxBackendType.setEnabled(false);
      jTextFieldOutPutDir.setEditable(false);
      jTextFieldOutPutDir.setBackground(Color.lightGray);
      jButtonChooserOutDirDl.setEnabled(false);
      jButtonAdd.setEnabled(false);
    } else {
      jComboBoxBackendType.setEnabled(true);
      jTextFieldOutPutDir.setEditable(true);
      jTextFieldOutPutDir.setBackground(Color.white);
      jButtonChooserOutDirDl.setEnabled(true);
      jButtonAdd.setEnabled(true);
    }
  }



  public boolean saveProperties(){

    // For a read-only project nothing is written, yet true is still returned.
    if (! parent.inWorkProject.readOnly){

      // The combo value is written only when preferences is created here; an existing
      // PreferencesElement keeps its stored backendType.
      if (parent.inWorkProject.preferences == null) {
        parent.inWorkProject.preferences = new PreferencesElement();
        parent.inWorkProject.preferences.backendType = (String)jComboBoxBackendType.getSelectedItem();
      }

      // Non-empty text sets both dlClassesOutputDir and the service generator directory to the
      // same path, creating the generator element if needed; empty text sets both to null. general
      // must already be non-null.
      if (jTextFieldOutPutDir.getText().length() > 0) {
        parent.inWorkProject.dlClassesOutputDir = jTextFieldOutPutDir.getText();
        if (parent.inWorkProject.general.serviceGenerator == null) {
          parent.inWorkProject.general.serviceGenerator = new ServiceGeneratorElement();
        }
        parent.inWorkProject.general.serviceGenerator.dir = jTextFieldOutPutDir.getText();
      }
      else {
        parent.inWorkProject.dlClassesOutputDir = null;
        if (parent.inWorkProject.general.serviceGenerator != null)
          parent.inWorkProject.general.serviceGenerator.dir = null;
      }

      if (paths != null) {
          parent.inWorkProject.projSrc = paths;
      }
    }

    return true;
  }



  // Key events of the output directory field
  public class KListener extends KeyAdapter {
    public void keyTyped(KeyEvent e) {
      checkChanges(e);
    }
    public void keyPressed(KeyEvent e) {
      checkChanges(e);
    }
    public void keyReleased(KeyEvent e) {
      checkChanges(e);
    }
    /**
     * All three key callbacks end here, so one keystroke can run this several times; that is
     * harmless because it only enables the save controls and never disables them.
     */
    private void checkChanges(KeyEvent e) {
      if (e != null) {
        if (Mutil.isKeyTextModifier(e)) {
          parent.jMenuItemSaveProject.setEnabled(true);
          parent.buttonSave.setEnabled(true);
        }
      }
    }
  }

  /**
   * The project is marked as changed only when a stored backendType exists and differs from the
   * selection; with no preferences or a null type, nothing is enabled.
   */
  void jComboBoxBackendType_actionPerformed(ActionEvent e) {
    if (jComboBoxBackendType.getSelectedItem() != null) {
      if (parent != null) {
        if (parent.inWorkProject != null) {
          if (parent.inWorkProject.preferences != null) {
            if (parent.inWorkProject.preferences.backendType != null) {
              if (! ((String)jComboBoxBackendType.getSelectedItem()).equals(parent.inWorkProject.preferences.backendType)) {
                parent.jMenuItemSaveProject.setEnabled(true);
                parent.buttonSave.setEnabled(true);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Only directories can be chosen; on approval the absolute path replaces the field text and the
   * project is marked as changed, while cancelling leaves the field untouched.
   */
  void jButtonChooserOutDirDl_actionPerformed(ActionEvent e) {
    File file = null;
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = chooser.showDialog(this,null);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      if (file != null) {
        jTextFieldOutPutDir.setText(file.getAbsolutePath());
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
        validate();
        repaint();
      }
    }
  }

  /**
   * show() on a modal dialog blocks until it closes, so results is complete afterwards; an empty
   * results vector leaves projSrc unchanged.
   */
  void jButtonSources_actionPerformed(ActionEvent e) {
    results.clear();
    SourcesBox  sb = new SourcesBox(parent, results);
    // Get size of the screen
    Dimension dlgSize = sb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Correct max values
    if (dlgSize.height > screenSize.height) {dlgSize.height = screenSize.height;}
    if (dlgSize.width > screenSize.width) {dlgSize.width = screenSize.width;}
    // Move the window to the center
    sb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    sb.setModal(true);
    sb.show();

    if (results != null) {
      if (results.size() > 0) {
        postSetSources();
      }
    }
  }

  /**
   * Unlike the other dialogs, the results of GeneralBox are not read back here.
   */
  void jButtonGeneral_actionPerformed(ActionEvent e) {
    results.clear();
    GeneralBox gb = null;
    gb = new GeneralBox(parent, results);
    // Get size of the screen
    Dimension dlgSize = gb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Correct max values
    if (dlgSize.height > screenSize.height) {dlgSize.height = screenSize.height;}
    if (dlgSize.width > screenSize.width) {dlgSize.width = screenSize.width;}
    // Move the window to the center
    gb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    gb.setModal(true);
    gb.show();
  }

  // Get results from List Dialog Events for Sources
  void postSetSources() {
	  // projSrc must already be non-null; it is cleared and refilled in the dialog's order rather
	  // than replaced, so other holders of the same vector see the new list.
	  parent.inWorkProject.projSrc.clear();
	  for (int i = 0; i < results.size(); i++) {
		parent.inWorkProject.projSrc.add(results.elementAt(i));
	  }
  }

  // Events "Classpath..."
  void jButtonClassPath_actionPerformed(ActionEvent e) {
    // The backup copies every classpath entry into a new File built from its path, so changes the
    // dialog makes to the project's entries do not alter the backup passed to reLoadProject.
    Vector backClassPath = null;
    boolean backSystem = true;

    if (parent.inWorkProject.projClassPath != null) {
      if (parent.inWorkProject.projClassPath.classpathVector != null) {
        backClassPath = new Vector();
        int size = parent.inWorkProject.projClassPath.classpathVector.size();
        File file = null;
        for (int i=0; i < size; i++) {
          file = new File(((File)parent.inWorkProject.projClassPath.classpathVector.elementAt(i)).getPath());
          backClassPath.add(i, file);
        }
        // backSystem stays true unless a classpath vector exists to take the project's flag from.
        backSystem = parent.inWorkProject.system;
      }
    }

    results.clear();
    ClassPathsBox cpb = new ClassPathsBox(parent, results);
    // Get size of the screen
    Dimension dlgSize = cpb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Correct max values
    if (dlgSize.height > screenSize.height) {dlgSize.height = 8*screenSize.height/10;}
    if (dlgSize.width > screenSize.width) {dlgSize.width = 8*screenSize.width/10;}
    // Move the window to the center
    cpb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    cpb.setModal(true);
    cpb.show();

    // Uses results vector for setting operations
    postSetClassPath(backSystem, backClassPath);
  }

  void postSetClassPath(boolean backSys, Vector backCp) {
    // an Integer status other than -1 means nothing is to be applied
    if (results.size() > 0 && results.elementAt(0) instanceof Integer) {
      // A leading status of -1 lets processing continue; since the first element is then an
      // Integer, the path branch below is skipped and only the reload runs.
      int intStatus = ((Integer)results.elementAt(0)).intValue();
      if (intStatus != -1) {
        return;
      }
    }

    // a list of paths replaces the project classpath
    if (results.size() > 0) {
      // String results replace the classpath: the vector is cleared and each path goes through
      // addToClasspath, a rejected path is reported and the loop goes on. projClassPath itself
      // must be non-null here.
      if (results.elementAt(0) instanceof String) {
        if (parent.inWorkProject.projClassPath.classpathVector == null){
          parent.inWorkProject.projClassPath.classpathVector = new Vector();
        }
        parent.inWorkProject.projClassPath.classpathVector.clear();
        for (int i = 0; i < results.size(); i++){
          if (! parent.inWorkProject.projClassPath.addToClasspath((String)results.elementAt(i))){
            parent.openErrorMessages( new Exception("Path " + (String) results.elementAt(i) + ": was not added"), "Application Error");
          }
        }
      }
    }

    // Any outcome that gets this far, including empty results, reloads the project with the
    // backed-up classpath and system flag and then refreshes the browser classpath.
    parent.reLoadProject(backSys, backCp, false, true);
    parent.setClassPathForBrowser();
  }

  // --------------------------------------- Service --------------------------------------------------------

  //------------------------------ Temporal for Invoker--------------------------------------------------------
  // Given a full path to a DlConf file, this returns the path part.
  // If the name doesn't end with "_dl.xml", null is returned.
  String extractDlPath(String name)	{
    // A null name throws here, since endsWith is called on it.
    if (! name.endsWith("_dl.xml")) {
      return null;
    }
    // Remove the file name and extract the path.
    int index = name.lastIndexOf(File.separator);
    // With a "/" separator, "/a/b/x_dl.xml" gives "/a/b"; a name with no separator, or with its
    // only separator at index 0 such as "/x_dl.xml", gives null.
    if (index > 0) {
      return (name.substring(0,index));
    }
    return null;
  }
  //------------------------------ Temporal for Invoker--------------------------------------------------------

  // Given a full path to a DlConf file, this returns the file name part.
  // If the name doesn't end with "_dl.xml", null is returned.
  String extractDlXmlName(String name) {
    if (! name.endsWith("_dl.xml")) {
      return null;
    }
    // Extract the file name alone.
    int index = name.lastIndexOf(File.separator);
    // "/a/b/x_dl.xml" gives "x_dl.xml" and a name with no separator is returned whole; a separator
    // only at index 0 fails the test, so "/x_dl.xml" is returned with its leading separator.
    if (index > 0) {
      return (name.substring(index+1,name.length()));
    }
    return name;
  }

  private String string2string(String string)
  {
    // Maps null to the empty string so text fields never receive null.
    String s = string == null ? EMPTY_STRING : string;

    return s;
  }

  private String vector2string(Vector vector)
  {
    // Joins elements with commas and no spaces, so ["a", "b"] gives "a,b"; null or empty gives an
    // empty string.
    if (vector == null) 
	{
      return EMPTY_STRING;
	}
	
	StringBuffer sb = new StringBuffer();
	int size = vector.size();
    for (int i=0; i < size; i++) 
	{
	  if (i > 0) 
	  {
		  sb.append(',');
	  }
	  sb.append(vector.elementAt(i));
	}

    return sb.toString();
  }
}
