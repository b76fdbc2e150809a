/*
 * A modal-style Swing dialog that collects the settings for a new project and writes them into the
 * ProjectElement passed in by DlMapper. The constructor builds the component tree through jbInit
 * and starts the dialog in Jrepository mode. The OK handler checks the target directory and name,
 * derives the project XML path, fills in default preferences, and for the "jolt" backend copies
 * the service-source fields into the project through checkParser. The radio buttons call
 * selectSource, which switches which group of fields can be edited. Cancel clears the project's
 * XML file name before closing.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class NewProjBox extends JDialog {

	/**
	 * Holds the absolute path picked in the target-directory chooser; created on first browse and
	 * cleared on each later browse, so postBrowse only ever reads element 0.
	 */
	Vector results=null;
	DlMapper parent;
	/**
	 * The caller's project object, changed in place: OK fills in its file name, sources,
	 * preferences and parser settings, and Cancel nulls its xmlFileName so the caller can tell the
	 * dialog was abandoned.
	 */
	ProjectElement tempProject;
	JPanel jPanelMain = new JPanel();
	JPanel jPanelProjTargetDir = new JPanel();
	JPanel jPanelProjName = new JPanel();
	JPanel jPanelButtons = new JPanel();

	/**
	 * Item list behind the backend combo box; the constructor adds its entries after the combo box
	 * has been built over this same Vector.
	 */
	Vector backendTypes = new Vector();

	/**
	 * Cleared by any failed check in the OK handler; the dialog closes only while it stays true.
	 */
	boolean isOk=true;
	BorderLayout borderLayoutMain = new BorderLayout();
	BorderLayout borderLayoutDir = new BorderLayout();
	BorderLayout borderLayoutName = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel jPanelFileds = new JPanel();
	JLabel jLabelName = new JLabel();
	JLabel jLabelTargetDir = new JLabel();
	JTextField jTextFieldTargetDir = new JTextField();
	JButton jButtonBrowseTargetDir = new JButton();
	JTextField jTextFieldName = new JTextField();
	JButton jButtonCancel = new JButton();
	JButton jButtonOk = new JButton();
	TitledBorder titledBorderNewProj;
	JPanel jPanelServicesSources = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabel19 = new JLabel();
	JTextField jTextFieldJSL = new JTextField();
	JPanel jPanel13 = new JPanel();
	JPanel jPanel12 = new JPanel();
	JTextField jTextFieldUserRoll = new JTextField();
	JPanel jPanel11 = new JPanel();
	JTextField jTextFieldAppPasswd = new JTextField();
	JTextField jTextFieldUserName = new JTextField();
	JTextField jTextFieldUserPasswd = new JTextField();
	JLabel jLabel22 = new JLabel();
	JLabel jLabel21 = new JLabel();
	JLabel jLabel20 = new JLabel();
	BorderLayout borderLayout11 = new BorderLayout();
	BorderLayout borderLayout10 = new BorderLayout();
	JTextField jTextFieldJrepositoryFileName = new JTextField();
	JRadioButton jRadioButtonJSL = new JRadioButton();
	JRadioButton jRadioButtonJrepository = new JRadioButton();
	JButton jButtonChooserJrepository = new JButton();
	JLabel jLabelAdd = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPaneBackendType = new JPanel();

	ButtonGroup buttonGroupSource = new ButtonGroup();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	Border border1;
	Border border2;
	BorderLayout borderLayout3 = new BorderLayout();
	Border border3;
	TitledBorder titledBorder1;
	JPanel jPanel2 = new JPanel();
	JLabel jLabelBackendType = new JLabel();
	JComboBox jComboBoxBackendType = new JComboBox(backendTypes);
	BorderLayout borderLayout4 = new BorderLayout();
	JLabel	jLabel8 = new JLabel();

	/**
	 * The radio buttons are grouped so only one source can be selected, and selectSource(true)
	 * greys out the JSL fields before the layout is built, so the dialog opens in Jrepository
	 * mode.
	 */
	public NewProjBox(DlMapper mapper, ProjectElement project) {
		super(mapper);
		parent	= mapper;
		tempProject = project;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			buttonGroupSource.add(jRadioButtonJrepository);
			buttonGroupSource.add(jRadioButtonJSL);
			jRadioButtonJSL.setSelected(false);
			jRadioButtonJrepository.setSelected(true);
			selectSource(true);
			jbInit();

			// available backends
			backendTypes.addElement("jolt");

			jComboBoxBackendType.setSelectedIndex(0);

			setResizable(true);
		}
		catch (Exception e)
		{
			parent.openErrorMessages(e, "Initialization Error");
		}
		// Runs outside the try block so the dialog is sized even when setup failed.
		pack();
	}

	private void jbInit() throws Exception
	{
		// Builds the dialog's components and layout. jPanelMain holds three areas: the directory
		// and name rows in the north, the service-source panel in the centre, and the OK/Cancel
		// buttons in the south.
		titledBorderNewProj = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"New Project Properties");
		border1 = BorderFactory.createEmptyBorder(5,0,0,0);
		border2 = BorderFactory.createEmptyBorder(5,0,5,0);
		border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"New Project Properties");
		jPanelMain.setLayout(borderLayoutMain);
		setTitle("New Project");
		jLabelTargetDir.setFont(new java.awt.Font("Dialog", 0, 13));
		jTextFieldTargetDir.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jTextFieldTargetDir_actionPerformed(e);
			}
		});
		jTextFieldName.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jTextFieldName_actionPerformed(e);
			}
		});
		jLabel19.setText("User Role:");
		// The JSL connection fields start read-only to match the Jrepository mode that the
		// constructor selects.
		jTextFieldJSL.setPreferredSize(new Dimension(4, 27));
		jTextFieldJSL.setEditable(false);
		jPanel13.setLayout(borderLayout11);
		jPanel12.setLayout(borderLayout10);
		jTextFieldUserRoll.setPreferredSize(new Dimension(4, 27));
		jTextFieldUserRoll.setEditable(false);
		jPanel11.setLayout(gridBagLayout3);
		jTextFieldAppPasswd.setPreferredSize(new Dimension(4, 27));
		jTextFieldAppPasswd.setEditable(false);
		jTextFieldUserName.setPreferredSize(new Dimension(4, 27));
		jTextFieldUserName.setEditable(false);
		jTextFieldUserPasswd.setPreferredSize(new Dimension(4, 27));
		jTextFieldUserPasswd.setEditable(false);
		jLabel22.setText("User Password:");
		jLabel21.setText("Application Password:");
		jLabel20.setText("User Name:");
		jRadioButtonJSL.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				sourceButton_actionPerformed(e);
			}
		});
		jRadioButtonJSL.setText("JSL Properties:");
		jRadioButtonJrepository.setText("Jrepository Location & Name:");
		jRadioButtonJrepository.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				sourceButton_actionPerformed(e);
			}
		});
		jButtonChooserJrepository.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jButtonChooserJrepository_actionPerformed(e);
			}
		});
		jButtonChooserJrepository.setText("...");
		// The tooltip shows the address format expected in the JSL field that sits next to this
		// label.
		jLabelAdd.setToolTipText("//host:port");
		jLabelAdd.setText("Address:");
		jPanelServicesSources.setLayout(borderLayout1);
		jPaneBackendType.setAlignmentY((float) 2.0);
		jPaneBackendType.setBorder(border1);
		jPaneBackendType.setLayout(borderLayout2);
		jPanel13.setBorder(border2);
		borderLayout3.setVgap(5);
		jPanelMain.setBorder(titledBorder1);
		jPanelProjName.setPreferredSize(new Dimension(400, 27));
		jLabelBackendType.setAlignmentX((float) 0.5);
		jLabelBackendType.setMaximumSize(new Dimension(100, 25));
		jLabelBackendType.setMinimumSize(new Dimension(100, 17));
		jLabelBackendType.setPreferredSize(new Dimension(100, 25));
		jLabelBackendType.setText(" Backend Type:");
		jComboBoxBackendType.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jComboBoxBackendType_actionPerformed(e);
			}
		});
		jComboBoxBackendType.setPreferredSize(new Dimension(50, 21));
		jComboBoxBackendType.setMaximumSize(new Dimension(50, 21));
		jComboBoxBackendType.setMinimumSize(new Dimension(50, 21));
		jPanel2.setLayout(borderLayout4);
		// Notice shown above the backend selector; checkParser enforces it by requiring the text
		// field of whichever source is selected.
		jLabel8.setText("* Either JSL Properties or Jrepository Location is essential for the mapping process.");
		jLabel8.setForeground(Color.red);
		getContentPane().add(jPanelMain, BorderLayout.CENTER);
		jPanelProjName.setLayout(borderLayoutName);
		jPanelProjTargetDir.setLayout(borderLayoutDir);
		jLabelName.setFont(new java.awt.Font("Dialog", 0, 13));
		jLabelName.setMaximumSize(new Dimension(100, 17));
		jLabelName.setMinimumSize(new Dimension(100, 17));
		jLabelName.setPreferredSize(new Dimension(100, 17));
		jLabelName.setText(" Project Name: ");
		jPanelFileds.setLayout(borderLayout3);
		jButtonBrowseTargetDir.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jButtonBrowseTargetDir_actionPerformed(e);
			}
		});
		jButtonBrowseTargetDir.setText("...");
		jButtonBrowseTargetDir.setToolTipText("New Project Location");
		jLabelTargetDir.setText(" Target Dir: ");
		jLabelTargetDir.setMaximumSize(new Dimension(100, 17));
		jLabelTargetDir.setMinimumSize(new Dimension(100, 17));
		jLabelTargetDir.setPreferredSize(new Dimension(100, 17));
		jTextFieldTargetDir.setMaximumSize(new Dimension(270, 21));
		jTextFieldTargetDir.setMinimumSize(new Dimension(270, 21));
		jTextFieldTargetDir.setPreferredSize(new Dimension(270, 21));
		jTextFieldTargetDir.setToolTipText("");
		jTextFieldName.setMaximumSize(new Dimension(300, 27));
		jTextFieldName.setMinimumSize(new Dimension(300, 27));
		jTextFieldName.setPreferredSize(new Dimension(300, 27));
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
			jButtonOk_actionPerformed(e);
			}
		});
		borderLayoutDir.setVgap(5);
		borderLayoutName.setVgap(10);
		jPanelMain.add(jPanelButtons, BorderLayout.SOUTH);
		jPanelButtons.add(jButtonOk, null);
		jPanelButtons.add(jButtonCancel, null);
		jPanelMain.add(jPanelFileds, BorderLayout.NORTH);
		jPanelFileds.add(jPanelProjTargetDir, BorderLayout.NORTH);
		jPanelProjTargetDir.add(jTextFieldTargetDir, BorderLayout.CENTER);
		jPanelProjTargetDir.add(jLabelTargetDir, BorderLayout.WEST);
		jPanelProjTargetDir.add(jButtonBrowseTargetDir, BorderLayout.EAST);
		jPanelFileds.add(jPanelProjName, BorderLayout.CENTER);
		jPanelProjName.add(jLabelName, BorderLayout.WEST);
		jPanelProjName.add(jTextFieldName, BorderLayout.CENTER);
		jPanelMain.add(jPanelServicesSources, BorderLayout.CENTER);
		jPanelServicesSources.add(jPanel12, BorderLayout.SOUTH);
		jPanel12.add(jPanel11, BorderLayout.CENTER);
		// Labels go in grid column 0 and their text fields in column 1, paired by row: Address
		// with the JSL field, then user password, application password, user name and user role.
		// Each field gets 176 pixels of internal horizontal padding.
		jPanel11.add(jLabelAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));
		jPanel11.add(jLabel22, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
				0, 30, 0, 0), 0, 0));
		jPanel11.add(jLabel21, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
				0, 30, 0, 0), 0, 0));
		jPanel11.add(jLabel20, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
				0, 30, 0, 0), 0, 0));
		jPanel11.add(jLabel19, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
				0, 30, 0, 0), 0, 0));
		jPanel11.add(jTextFieldJSL, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(
				0, 35, 0, 57), 176, 0));
		jPanel11.add(jTextFieldUserPasswd, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(
				0, 35, 0, 0), 176, 0));
		jPanel11.add(jTextFieldAppPasswd, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(
				0, 35, 0, 0), 176, 0));
		jPanel11.add(jTextFieldUserName, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(
				0, 35, 0, 0), 176, 0));
		jPanel11.add(jTextFieldUserRoll, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(
				0, 35, 0, 0), 176, 0));
		jPanel12.add(jRadioButtonJSL, BorderLayout.NORTH);
		jPanelServicesSources.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(jRadioButtonJrepository, BorderLayout.WEST);
		jPanel13.add(jTextFieldJrepositoryFileName, BorderLayout.CENTER);
		jPanel13.add(jButtonChooserJrepository, BorderLayout.EAST);
		// The service-source panel stacks the backend selector and the red notice on top, the
		// Jrepository row in the middle and the JSL group below.
		jPanelServicesSources.add(jPaneBackendType, BorderLayout.NORTH);
		jPaneBackendType.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(jLabelBackendType, BorderLayout.WEST);
		jPanel2.add(jComboBoxBackendType, BorderLayout.CENTER);
		jPaneBackendType.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel8, null);
	}

	/**
	 * Lets the user pick a target directory, starting from the working directory. It copies the
	 * choice into the text field only when a path was actually approved.
	 */
	void jButtonBrowseTargetDir_actionPerformed(ActionEvent e)
	{
		if (results != null)
		{
			results.clear();
		}
		else
		{
			results = new Vector();
		}
		// DIRECTORIES_ONLY on the next line stops plain files from being chosen, because the
		// project XML file is written inside this directory.
		JFileChooser openDlg = new JFileChooser(System.getProperty("user.dir"));
		openDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = openDlg.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			java.io.File f = openDlg.getSelectedFile();
			if (f != null)
			{
				results.addElement(f.getAbsolutePath());
			}
		}
		// On cancel or a null selection the list stays empty, so the text field keeps its earlier
		// value.
		if (results.size() > 0)
		{
			postBrowse();
		}
	}

	/**
	 * Copies the first path in results into the target-directory field and mirrors it in the
	 * tooltip, so a long path can be read in full.
	 */
	void postBrowse()
	{
		if (results != null)
		{
			jTextFieldTargetDir.setText((String) results.elementAt(0));
			jTextFieldTargetDir.setToolTipText(jTextFieldTargetDir.getText());
		}
	}

	/**
	 * Nulling the file name is how the caller tells a cancelled dialog from a completed one; the
	 * other project fields are left as they were.
	 */
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		tempProject.xmlFileName = null;
		cancel();
	}

	void cancel()
	{
		dispose();
	}

	/**
	 * Checks the input, fills tempProject and closes the dialog only if isOk survives every step.
	 * After a missing directory or name, the preference and parser steps below still run, and
	 * checkParser may show its own message.
	 */
	void jButtonOk_actionPerformed(ActionEvent e)
	{
		isOk = true;
		// The directory check comes first, so when both fields are empty only the directory
		// message is shown.
		if (jTextFieldTargetDir.getText() != null && jTextFieldTargetDir.getText().length() > 0)
		{
			if (jTextFieldName.getText() != null && jTextFieldName.getText().length() > 0)
			{
				if (tempProject != null)
				{
					// Example: directory "/work" and name "orders_prj.xml" give the name "orders"
					// and the file "/work/orders_prj.xml". A name of just "orders" gives the same
					// file.
					String validPrjName = createValidProjectName(jTextFieldName.getText());
					tempProject.xmlFileName = jTextFieldTargetDir.getText() + File.separator + validPrjName + "_prj.xml";
					// The source list is replaced, not appended to, so it holds only the target
					// directory.
					tempProject.projSrc =new Vector();
					tempProject.projSrc.addElement(jTextFieldTargetDir.getText());
				}
			}
			else
			{
				// The message type -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown.
				JOptionPane.showMessageDialog(this, "The Project Name is Required", "Attention", -1);
				isOk = false;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this, "The Project Directory is Required", "Attention", -1);
			isOk = false;
		}
		//save the preferences
		if(tempProject.preferences==null)
		{
			tempProject.preferences=new PreferencesElement();

			tempProject.preferences.backendType = (String) jComboBoxBackendType.getSelectedItem();

		}

		// Only the "jolt" backend triggers the service-source step. Any missing general or
		// serviceGenerator element is created first, because checkParser writes into both.
		if (tempProject.preferences.backendType.equals("jolt"))
		{
			if(tempProject.general==null)
				tempProject.general=new GeneralElement();
			if(tempProject.general.serviceGenerator==null)
				tempProject.general.serviceGenerator =new ServiceGeneratorElement();
			// Available services are loaded only after checkParser has stored the source settings.
			// A failure while loading is reported but does not clear isOk.
			if (checkParser())
			{
				try
				{
					tempProject.general.setAvailableServices();
				}
				catch (Exception ex)
				{
					parent.openErrorMessages(ex, "Application Error");
				}
			}
			else
				isOk = false;
		}

		if (isOk)
			cancel();
	}

	/**
	 * Strips a trailing "_prj" suffix (and anything after it), or else a ".xml" extension, so that
	 * adding "_prj.xml" later does not double them. For example, "a_prj.xml" and "a.xml" both give
	 * "a". A match at index 0 is not stripped, so "_prj" stays "_prj", and a null name becomes an
	 * empty string.
	 */
	String createValidProjectName(String name)
	{
		if (name != null)
		{
			if (name.lastIndexOf("_prj") > 0)
				return name.substring(0, name.lastIndexOf("_prj"));
			else if (name.lastIndexOf(".xml") > 0)
				return name.substring(0, name.lastIndexOf(".xml"));
		}
		else
			return "";
		return name;
	}

	void jComboBoxBackendType_actionPerformed(ActionEvent e)
	{
	}

	// Stores the selected service source settings in the project
	boolean checkParser()
	{
		// Returns false after showing a message when the selected source's required field is
		// empty. An exception is reported through the parent and also ends in false.
		try
		{
			// Records which source the project uses, as the string "jrepository" or "JSL", taken
			// from the radio button that is selected.
			if (jRadioButtonJrepository.isSelected())
				tempProject.general.on = "jrepository";
			else if (jRadioButtonJSL.isSelected())
				tempProject.general.on = "JSL";
			// A filled-in Jrepository path is stored even when JSL is selected. It is required
			// only in Jrepository mode and set to null otherwise.
			if (jTextFieldJrepositoryFileName.getText() != null && jTextFieldJrepositoryFileName.getText().length() > 0)
				tempProject.general.serviceGenerator.jrepository = jTextFieldJrepositoryFileName.getText();
			else
			{
				if (jRadioButtonJrepository.isSelected())
				{
					JOptionPane.showMessageDialog(this, "The Jrepository File Name is Required", "Attention",
							-1);
					return false;
				}
				else
				{
					tempProject.general.serviceGenerator.jrepository = null;
				}
			}
			// The JSL address follows the same rule: required only when JSL is selected, otherwise
			// stored if present or set to null.
			if (jTextFieldJSL.getText().length() > 0)
			{
				tempProject.general.serviceGenerator.jsl = jTextFieldJSL.getText();
			}
			else
			{
				if (jRadioButtonJSL.isSelected())
				{
					JOptionPane.showMessageDialog(this, "The JSL Address is Required", "Attention", -1);
					return false;
				}
				else
				{
					tempProject.general.serviceGenerator.jsl = null;
				}
			}
			// The optional credential fields are each copied when non-empty and set to null when
			// empty, so values left over from an earlier run of the dialog are cleared.
			if (jTextFieldAppPasswd.getText().length() > 0)
			{
				tempProject.general.serviceGenerator.appPasswd = jTextFieldAppPasswd.getText();
			}
			else
			{
				tempProject.general.serviceGenerator.appPasswd = null;
			}
			if (jTextFieldUserPasswd.getText().length() > 0)
			{
				tempProject.general.serviceGenerator.userPasswd = jTextFieldUserPasswd.getText();
			}
			else
			{
				tempProject.general.serviceGenerator.userPasswd = null;
			}
			if (jTextFieldUserName.getText().length() > 0)
			{
				tempProject.general.serviceGenerator.userName = jTextFieldUserName.getText();
			}
			else
			{
				tempProject.general.serviceGenerator.userName = null;
			}
			if (jTextFieldUserRoll.getText().length() > 0)
			{
				tempProject.general.serviceGenerator.userRoll = jTextFieldUserRoll.getText();
			}
			else
			{
				tempProject.general.serviceGenerator.userRoll = null;
			}
			// Runs only after every field has been written into serviceGenerator, so the project
			// parser is updated from the complete settings.
			tempProject.general.updateProjectParser();
			return true;
		}
		catch (Exception e)
		{
			parent.openErrorMessages(e, "Service Source Error");
		}
		return false;
	}

	/**
	 * Lets the user choose the Jrepository location, which may be a file or a directory. The text
	 * field is filled only on approval, and the panel is revalidated so the new text is laid out
	 * and shown.
	 */
	void jButtonChooserJrepository_actionPerformed(ActionEvent e)
	{
		java.io.File file = null;
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = chooser.showDialog(this, null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			file = chooser.getSelectedFile();
			if (file != null)
			{
				jTextFieldJrepositoryFileName.setText(file.getAbsolutePath());
				validate();
				repaint();
			}
		}
	}

	void jRadioButtonJSL_actionPerformed(ActionEvent e)
	{
	}

	void jRadioButtonJrepository_actionPerformed(ActionEvent e)
	{
	}

	void jRadioButtonInfra_actionPerformed(ActionEvent e)
	{
	}

	void jRadioButtonCust_actionPerformed(ActionEvent e)
	{
	}

	/**
	 * Shared handler for both source radio buttons; the group ensures that reading the Jrepository
	 * button alone tells which source was picked.
	 */
	void sourceButton_actionPerformed(ActionEvent e)
	{
		selectSource(jRadioButtonJrepository.isSelected());
	}

	/**
	 * Passing true makes only the Jrepository path and its chooser button usable; passing false
	 * makes only the five JSL fields usable. Background colour follows the editable state: light
	 * grey for read-only, white for editable.
	 */
	void selectSource(boolean jrepository)
	{
		if (jrepository)
		{
			jTextFieldJSL.setEditable(false);
			jTextFieldJSL.setBackground(Color.lightGray);
			jTextFieldAppPasswd.setEditable(false);
			jTextFieldAppPasswd.setBackground(Color.lightGray);
			jTextFieldUserPasswd.setEditable(false);
			jTextFieldUserPasswd.setBackground(Color.lightGray);
			jTextFieldUserName.setEditable(false);
			jTextFieldUserName.setBackground(Color.lightGray);
			jTextFieldUserRoll.setEditable(false);
			jTextFieldUserRoll.setBackground(Color.lightGray);
			jTextFieldJrepositoryFileName.setEditable(true);
			jTextFieldJrepositoryFileName.setBackground(Color.white);
			jButtonChooserJrepository.setEnabled(true);
		}
		else
		{
			jTextFieldJrepositoryFileName.setEditable(false);
			jTextFieldJrepositoryFileName.setBackground(Color.lightGray);
			jButtonChooserJrepository.setEnabled(false);
			jTextFieldJSL.setEditable(true);
			jTextFieldJSL.setBackground(Color.white);
			jTextFieldAppPasswd.setEditable(true);
			jTextFieldAppPasswd.setBackground(Color.white);
			jTextFieldUserPasswd.setEditable(true);
			jTextFieldUserPasswd.setBackground(Color.white);
			jTextFieldUserName.setEditable(true);
			jTextFieldUserName.setBackground(Color.white);
			jTextFieldUserRoll.setEditable(true);
			jTextFieldUserRoll.setBackground(Color.white);
		}
	}

	/**
	 * Runs when Enter is pressed in the field, keeping the tooltip in step with a typed path the
	 * same way postBrowse does for a chosen one.
	 */
	void jTextFieldTargetDir_actionPerformed(ActionEvent e)
	{
		jTextFieldTargetDir.setToolTipText(jTextFieldTargetDir.getText());
	}

	void jTextFieldName_actionPerformed(ActionEvent e)
	{
	}
}
