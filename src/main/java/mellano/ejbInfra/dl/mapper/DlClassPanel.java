/*
 * Swing scroll pane that edits the class-level properties of one DlElement: its qualified name
 * (split into package and simple name), base class, implemented interfaces and singleton flag.
 * After load supplies the DlMapper parent, showClass binds an element and fills the controls, and
 * saveProperties writes the name, flag and base class back. The interface table's model wraps the
 * element's own dlImport vector, so adding and removing interfaces changes the element at once.
 * Adding an interface or base class loads the type through the parent's class loader and turns its
 * abstract methods into MethodElements owned by that type. Removing one can drop those methods
 * again, and edits enable the parent's save menu item and button.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Panel for editing the properties of a Dl class: package, name, base class,
 * implemented interfaces and the singleton flag.
 */
public class DlClassPanel extends JScrollPane {
	/**
	 * Single column header for the BasicTableModel that showClass builds over the interfaces
	 * vector.
	 */
	private static final String[] TableInterfacecols = { "Implemented interfaces" };
	/**
	 * Set by load; nearly every handler reads the browser, class loader, tree and save controls
	 * through it, so load must run before the panel is used.
	 */
	private DlMapper parent = null;
	//A pointer to the current DlClass
	DlElement dlElement = null;

	//The "holder" of the interfaces
	private Vector interfaces = null;

	//The user "model" of the interfaces table
	private BasicTableModel keyModelInterface = null;

	//The results of browsing
	private Vector results = null;

	/**
	 * jbInit arranges these into a fields panel (north), the singleton checkbox (center) and the
	 * interfaces table with its buttons (south).
	 */
	JPanel jPaneTotal = new JPanel();
	BorderLayout borderLayoutTotal = new BorderLayout();
	JPanel jPanelFields = new JPanel();
	BorderLayout borderLayoutFields = new BorderLayout();
	JLabel jLabelPackage = new JLabel();
	JTextField jTextFieldPackage = new JTextField();
	JButton jButtonBrowse = new JButton();
	JPanel jPanelPackage = new JPanel();
	BorderLayout borderLayoutPackage = new BorderLayout();
	JPanel jPanelName = new JPanel();
	BorderLayout borderLayoutName = new BorderLayout();
	JLabel jLabelName = new JLabel();
	JTextField jTextFieldName = new JTextField();
	JPanel jPanelBase = new JPanel();
	BorderLayout borderLayoutBase = new BorderLayout();
	JLabel jLabelBaseClass = new JLabel();
	JTextField jTextFieldBase = new JTextField();
	JButton jButtonBrowseBase = new JButton();
	JPanel jPanelTables = new JPanel();
	BorderLayout borderLayoutTables = new BorderLayout();
	JPanel jPanelInterfaces = new JPanel();
	BorderLayout borderLayoutInterfaces = new BorderLayout();
	/**
	 * jbInit replaces this border before it is attached to any panel, so only that later value is
	 * shown.
	 */
	Border borderInterfaces = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Dl Class implemented interfaces"),BorderFactory.createEmptyBorder(5, 5, 5, 5));
	JScrollPane jScrollPaneInterfaces = new JScrollPane();
	JTable jTableInterface = new JTable();
	JPanel jPanelTableIntButtons = new JPanel();
	BorderLayout borderLayoutSpare = new BorderLayout();
	JPanel jPanelBlank = new JPanel();
	JPanel jPanelOffSet = new JPanel();
	JButton jButtonAddInterfaces = new JButton();
	JButton jButtonRemoveInterfaces = new JButton();
	BorderLayout borderLayoutTableIntButtons = new BorderLayout();
	Border paneBorder;
	JPanel jPanelSingle = new JPanel();
	JCheckBox jCheckBoxSingle = new JCheckBox();
	BorderLayout borderLayoutSingle = new BorderLayout();

	/**
	 * Builds the component tree; a failure in jbInit is only printed, which leaves the panel
	 * partly built.
	 */
	public DlClassPanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before showClass or any button press, since those dereference parent.
	 */
	void load(DlMapper parent) {
		this.parent = parent;
	}

	/**
	 * The whole form lives in jPaneTotal, which is fixed at 500x420 and placed in this scroll
	 * pane's own viewport, so a smaller window scrolls instead of squeezing the fields.
	 */
	private void jbInit() throws Exception {
		borderInterfaces = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Dl Class implemented interfaces "),BorderFactory.createEmptyBorder(5, 5, 5, 5));
		paneBorder=BorderFactory.createEmptyBorder(20, 20, 20, 20);
		borderLayoutTotal.setHgap(10);
		borderLayoutTotal.setVgap(10);
		jPaneTotal.setLayout(borderLayoutTotal);
		jPaneTotal.setPreferredSize(new Dimension(500, 420));
		jPaneTotal.setBorder(paneBorder);
		jPaneTotal.setMaximumSize(new Dimension(500,420));
		jPaneTotal.setSize(new Dimension(500,420));
		
		borderLayoutFields.setHgap(5);
		borderLayoutFields.setVgap(5);
		jPanelFields.setLayout(borderLayoutFields);
		jPanelFields.setMaximumSize(new Dimension(Integer.MAX_VALUE,92));
		jPanelFields.setPreferredSize(new Dimension(233, 92));
		jPanelPackage.setLayout(borderLayoutPackage);
		jLabelPackage.setText("Package Name:");
		jLabelPackage.setPreferredSize(new Dimension(100,20));
		jPanelBlank.setPreferredSize(new Dimension(230, 21));		
		jTextFieldPackage.setMaximumSize(new Dimension(Integer.MAX_VALUE,21));
		// Each text field gets its own KListener so typing in package, name or base can enable
		// saving.
		jTextFieldPackage.addKeyListener(new KListener());
		jTextFieldName.setMaximumSize(new Dimension(Integer.MAX_VALUE,21));
		jTextFieldName.addKeyListener(new KListener());
		jTextFieldBase.setMaximumSize(new Dimension(Integer.MAX_VALUE,21));
		jTextFieldBase.addKeyListener(new KListener());
		jPanelName.setMaximumSize(new Dimension(Integer.MAX_VALUE,27));
		jPanelName.setPreferredSize(new Dimension(334, 27));
		jPanelBase.setMaximumSize(new Dimension(Integer.MAX_VALUE,27));
		jPanelPackage.setMaximumSize(new Dimension(Integer.MAX_VALUE,27));
		jButtonAddInterfaces.setText("Add...");
		jButtonAddInterfaces.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonAddInterfaces_actionPerformed(e);
				}
			});
		jButtonRemoveInterfaces.setText("Remove");
		jButtonRemoveInterfaces.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonRemoveInterfaces_actionPerformed(e);
				}
			});
		jPanelTables.setPreferredSize(new Dimension(250, 250));
		jScrollPaneInterfaces.setPreferredSize(new Dimension(120, 70));
		jPanelOffSet.setMaximumSize(new Dimension(161, 33));
		jPanelOffSet.setPreferredSize(new Dimension(161, 33));
		jCheckBoxSingle.setText("Singleton");
		jCheckBoxSingle.setToolTipText("This setting is affective just for first time generation \\n or when the generated class does not exist.");
		jCheckBoxSingle.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jCheckBoxSingle_actionPerformed(e);
				}
			});
		jPanelSingle.setLayout(borderLayoutSingle);
		jPanelPackage.add(jLabelPackage, BorderLayout.WEST);
		jPanelPackage.add(jTextFieldPackage, BorderLayout.CENTER);
		jButtonBrowse.setText("...");
		jButtonBrowse.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonBrowse_actionPerformed(e);
				}
			});
		jPanelPackage.add(jButtonBrowse, BorderLayout.EAST);
		jPanelFields.add(jPanelPackage, BorderLayout.CENTER);
		jPanelName.setLayout(borderLayoutName);
		jLabelName.setText("Class Name:");
		jLabelName.setPreferredSize(new Dimension(100,20));
		jPanelName.add(jLabelName, BorderLayout.WEST);
		jPanelName.add(jTextFieldName, BorderLayout.CENTER);
		jPanelName.add(jPanelBlank, BorderLayout.EAST);
		jPanelFields.add(jPanelName, BorderLayout.NORTH);
		jPanelBase.setLayout(borderLayoutBase);
		jLabelBaseClass.setText("Base Class:");
		jLabelBaseClass.setPreferredSize(new Dimension(100,20));
		jPanelBase.add(jLabelBaseClass, BorderLayout.WEST);
		jTextFieldBase.setPreferredSize(new Dimension(80, 21));
		jPanelBase.add(jTextFieldBase, BorderLayout.CENTER);
		jButtonBrowseBase.setText("...");
		jButtonBrowseBase.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonBrowseBase_actionPerformed(e);
				}
			});
		jPanelBase.add(jButtonBrowseBase, BorderLayout.EAST);
		jPanelFields.add(jPanelBase, BorderLayout.SOUTH);
		jPaneTotal.add(jPanelFields, BorderLayout.NORTH);
		jPanelTables.setLayout(borderLayoutTables);
		jPanelInterfaces.setLayout(borderLayoutInterfaces);
		jPanelInterfaces.setBorder(borderInterfaces);
		jPanelInterfaces.setPreferredSize(new Dimension(250, 150));
		jPanelTableIntButtons.setLayout(borderLayoutTableIntButtons);
		jPanelTableIntButtons.setMaximumSize(new Dimension(161, 33));
		jPanelTableIntButtons.setPreferredSize(new Dimension(161, 33));
		// The checkbox panel takes the CENTER slot, so it absorbs any spare height between the
		// fields and the table.
		jPaneTotal.add(jPanelSingle,BorderLayout.CENTER);
		jPanelSingle.add(jCheckBoxSingle,BorderLayout.CENTER);
		jPaneTotal.add(jPanelTables, BorderLayout.SOUTH);
		jPanelTables.add(jPanelInterfaces, BorderLayout.NORTH);
		jPanelInterfaces.add(jScrollPaneInterfaces, BorderLayout.NORTH);
		jPanelInterfaces.add(jPanelTableIntButtons, BorderLayout.SOUTH);
		jPanelTableIntButtons.add(jPanelOffSet, BorderLayout.EAST);
		jPanelOffSet.add(jButtonAddInterfaces, null);
		jPanelOffSet.add(jButtonRemoveInterfaces, null);
		jScrollPaneInterfaces.getViewport().add(jTableInterface, null);
		getViewport().add(jPaneTotal);
	}

	/**
	 * A fresh results vector is handed to the shared ClassBrowser, which fills it; because the
	 * dialog is modal, show blocks until it closes, so the size check below sees the final
	 * selection. Centering clamps the dialog to the screen: an 800x600 dialog on a 1024x768 screen
	 * is placed at (112, 84).
	 */
	void jButtonAddInterfaces_actionPerformed(ActionEvent e) {
		results = new Vector();
		ClassBrowser cb = parent.classBrowser;
		cb.setBrowser(results, false, true, false, "browse interfaces");
		Dimension dlgSize = cb.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		cb.setModal(true);
		cb.show();

		//postBrowse...
		if (results.size() > 0) {
			postBrowseInterface();
		}

	}

	/**
	 * Requires showClass to have run so interfaces is not null. Each non-empty name not yet
	 * present is appended and its abstract methods are added; an already listed name only produces
	 * a message, and the remaining names are still processed.
	 */
	void postBrowseInterface() {

		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				String addedInterface = (String) results.elementAt(i);
				if (addedInterface != null && addedInterface.length() > 0) {
					//Insert it into the table.
					if (!interfaces.contains(addedInterface)) {
						interfaces.addElement(addedInterface);
						addAbstructUnImplementedMethods(addedInterface);
						parent.jMenuItemSaveProject.setEnabled(true);
						parent.buttonSave.setEnabled(true);
					} else {
						//Exist .
						JOptionPane.showMessageDialog(this, "The interface: " + addedInterface + " is already exist.", "Message", javax.swing.JOptionPane.PLAIN_MESSAGE);
					}
				}
			}
			// The model reads the vector directly, so the table only needs revalidate and repaint
			// to show new rows.
			jTableInterface.revalidate();
			jTableInterface.repaint();
		}

	}

	/**
	 * Walks from the last index down so removeElementAt does not shift rows still to be checked;
	 * table row i equals vector index i because the model wraps the same vector. The question
	 * about methods appears only when checkForAbstractMethods finds tree children owned by that
	 * interface, and the interface is removed whichever answer is given.
	 */
	void jButtonRemoveInterfaces_actionPerformed(ActionEvent e) {
		int size = interfaces.size() - 1;
		for (int i = size; i >= 0; i--) {
			if (jTableInterface.isRowSelected(i)) {
				if (checkForAbstractMethods((String) interfaces.elementAt(i))) {
					//confirmDialog
					int n = JOptionPane.showConfirmDialog(this, "Do you want to remove the related methods?", "A Follow-up Question", JOptionPane.YES_NO_OPTION);
					//yes
					if (n == JOptionPane.YES_OPTION) {
						removeAbstractMethods((String) interfaces.elementAt(i));
					}
				}
				interfaces.removeElementAt(i);
				parent.jMenuItemSaveProject.setEnabled(true);
				parent.buttonSave.setEnabled(true);
			}
		}
		jTableInterface.revalidate();
		jTableInterface.repaint();
	}

	/**
	 * A read-only element is reported as saved without any change. The qualified name is the
	 * package plus a dot plus the class name, so package "a.b" and name "C" give "a.b.C".
	 */
	boolean saveProperties() {
		if(dlElement!=null && dlElement.readOnly)return true;
		String name = "";
		if (jTextFieldPackage.getText() != null && jTextFieldPackage.getText().length() > 0) {
			name = jTextFieldPackage.getText() + ".";
		}
		if (jTextFieldName.getText() != null && jTextFieldName.getText().length() > 0) {
			name += jTextFieldName.getText();
		}

		// name starts as "" and is only appended to, so this branch fails only when both fields
		// are empty.
		if (name != null && name.length() > 0) {
			//Check if the class name not already exist under other class
			int size = parent.inWorkProject.dlClasses.size();
			for (int i = 0; i < size; i++) {
				if (((DlElement) parent.inWorkProject.dlClasses.elementAt(i)).name == null) return false;
				if (!((DlElement) parent.inWorkProject.dlClasses.elementAt(i)).equals(dlElement) && ((DlElement) parent.inWorkProject.dlClasses.elementAt(i)).name.equals(name)) {
					JOptionPane.showMessageDialog(this, "Unique class name must be entered", "Invalid class name", javax.swing.JOptionPane.PLAIN_MESSAGE);
					return false;
				}
			}
			// Methods whose ownerClass is null or the old name belong to this class itself and
			// follow the rename; methods imported from interfaces or the base class keep their
			// owner.
			String oldName = dlElement.name;
			dlElement.name = name;
			//Set the class name to the class's own methods
			Vector methods = dlElement.methods;
			if (methods != null) {
				for (int j = 0; j < methods.size(); j++) {
					MethodElement method = (MethodElement) methods.elementAt(j);
					if (method.ownerClass == null || method.ownerClass.equals(oldName))
						method.ownerClass = name;
				}
			}
			// The flag is taken from the checkbox only here; jCheckBoxSingle_actionPerformed just
			// enables saving.
			if (jCheckBoxSingle.isSelected())
				dlElement.isSingleton = true;
			else
				dlElement.isSingleton = false;
			
			// The base class is handled last, so if reflection fails the name and singleton
			// changes are already written although false is returned.
			try {
				handleBase();
			} catch (Exception e) {
				parent.openErrorMessages(e,"Save Properties Error");
				return false;
			}
			return true;
		} else {
			JOptionPane.showMessageDialog(this, "Class name must be entered", "Missing Class Name", javax.swing.JOptionPane.PLAIN_MESSAGE);
			return false;
		}

	}

	/**
	 * Compares the entered base with the stored dlExtends: a new, different base offers to drop
	 * the old base's methods, then adds the new base's abstract methods; an equal base changes
	 * nothing; a first base just adds methods; a cleared field offers to drop the old methods.
	 * dlExtends is then set to the entry, or to null when the field is empty.
	 */
	void handleBase() throws Exception {
		String ext = null;
		if (jTextFieldBase.getText() != null && jTextFieldBase.getText().length() > 0) {
			ext = jTextFieldBase.getText();
		}

		if (ext != null && ext.length() > 0) {
			if (dlElement.dlExtends != null) {
				//The entered base class differs from the current one
				if (!ext.equals(dlElement.dlExtends)) {
					//confirmDialog
					if (checkForAbstractMethods(dlElement.dlExtends)) {
						int n = JOptionPane.showConfirmDialog(this, "Changes have been made to the extended class, do you want to remove the old base class related methods?", "A Follow-up Question", JOptionPane.YES_NO_OPTION);
						//yes
						if (n == JOptionPane.YES_OPTION) {
							removeAbstractMethods(dlElement.dlExtends);
						}
					}
					addAbstructUnImplementedMethods(ext);
				}
			} else {
				//Add the abstract methods of the new base class
				addAbstructUnImplementedMethods(ext);
				Class[] localCallServiceExceptions = new Class[1];
				localCallServiceExceptions[0] = new Exception().getClass();
			}
		} else {
			//empty ext 
			//confirmDialog
			if (dlElement.dlExtends != null) {
				if (checkForAbstractMethods(dlElement.dlExtends)) {
					int n = JOptionPane.showConfirmDialog(this, "Changes have been made to the extended class, do you want to remove the old base class related methods?", "A Follow-up Question", JOptionPane.YES_NO_OPTION);
					//yes
					if (n == JOptionPane.YES_OPTION) {
						removeAbstractMethods(dlElement.dlExtends);
					}
				}
			}
		}
		dlElement.dlExtends = ext;
	}

	/**
	 * Splits the name at its last dot: "a.b.C" gives dot index 3, package "a.b" and name "C"; "C"
	 * has no dot (lastIndexOf is -1), so the package field is cleared. A name whose only dot is
	 * first, such as ".C", also counts as having no package. The element's name must not be null.
	 */
	void showClass(DlElement ProjdlElement) {
		dlElement = ProjdlElement;
		//Get and set the BaseClass Name
		jTextFieldBase.setText(dlElement.dlExtends);
		//Handle the dlClass name
		int dotIndex = 0;
		if (dlElement.name.lastIndexOf(".") > 0)
			dotIndex = dlElement.name.lastIndexOf(".");
		int endIndex = dlElement.name.length();
		String pack = null, name = null;
		if (dotIndex > 0) {
			pack = dlElement.name.substring(0, dotIndex);
			name = dlElement.name.substring(dotIndex + 1, endIndex);
		} else {
			name = dlElement.name;
		}
		jTextFieldPackage.setText(pack);
		jTextFieldBase.setText(dlElement.dlExtends);
		jTextFieldName.setText(name);

		// Creating the vector on the element itself lets interfaces, the table model and dlImport
		// share one list, so table edits need no separate save.
		if (dlElement.dlImport == null) 
			dlElement.dlImport = new Vector();
		interfaces = dlElement.dlImport;
		//Update the user model of the interfaces table
		keyModelInterface = new BasicTableModel(interfaces, TableInterfacecols);
		jTableInterface.setModel(keyModelInterface);
		
		jTableInterface.revalidate();
		repaint();
		// Read-only mode locks the three text fields and all four buttons.
		if(dlElement.readOnly)
			readOnlyClassPanel();
		else
			readWriteClassPanel();
		if(dlElement.isSingleton)
			jCheckBoxSingle.setSelected(true);
		else
			jCheckBoxSingle.setSelected(false);
	}

	/**
	 * Same modal, centered browser pattern as adding interfaces, with the package browsing flags
	 * and title.
	 */
	void jButtonBrowse_actionPerformed(ActionEvent e) {
		results = new Vector();
		ClassBrowser cb = parent.classBrowser;
		cb.setBrowser(results, true, false, false, "Browse package");
		Dimension dlgSize = cb.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		cb.setModal(true);
		cb.show();

		//postBrowse...
		if (results.size() > 0) {
			postBrowsePackage();
		}
	}

	/**
	 * Only the first selected entry is used; the package is applied to the element only by
	 * saveProperties.
	 */
	void postBrowsePackage() {
		if (results != null) {
			jTextFieldPackage.setText((String) results.elementAt(0));
			parent.jMenuItemSaveProject.setEnabled(true);
			parent.buttonSave.setEnabled(true);
		}
	}

	/**
	 * Browses for a base class with the same modal, centered dialog.
	 */
	void jButtonBrowseBase_actionPerformed(ActionEvent e) {
		results = new Vector();
		ClassBrowser cb = parent.classBrowser;
		cb.setBrowser(results, false, false, false, "Browse base class");
		Dimension dlgSize = cb.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		cb.setModal(true);
		cb.show();

		//postBrowse...
		if (results.size() > 0) {
			postBrowseBase();
		}

	}

	/**
	 * The chosen base is only written into the field; handleBase applies it and its methods during
	 * saveProperties.
	 */
	void postBrowseBase() {
		if (results != null)
			jTextFieldBase.setText((String) results.elementAt(0));
		parent.jMenuItemSaveProject.setEnabled(true);
		parent.buttonSave.setEnabled(true);
	}

	/**
	 * getDeclaredMethods returns only methods declared directly in the loaded type, not inherited
	 * ones. Each abstract one becomes a MethodElement and is appended unless a method with the
	 * same name and parameter types already exists. The tree is told the new node is the last
	 * child. Any exception, such as a class that cannot be loaded, is reported, and methods added
	 * before it stay.
	 */
	void addAbstructUnImplementedMethods(String interfaceName) {
		//Get the interface for the name
		try {
			Class interfaceClass = parent.mapperClassLoader.loadClass(interfaceName);
			Method[] methods = interfaceClass.getDeclaredMethods();
			int length = methods.length;
			//Get the tree
			Component panel = parent.jPanelTree.getComponent(0);
			ProjectTreePanel projectTreePanel = (ProjectTreePanel) panel;
			MethodElement method = null;
			for (int i = 0; i < length; i++) {
				if (Modifier.isAbstract(methods[i].getModifiers())) {
					if (dlElement.methods == null)
						dlElement.methods = new Vector();
					method = addUnImplementedMethod(methods[i], interfaceName);
					if (method != null && !isUnImplementedMethodExist(method, dlElement.methods)) {
						dlElement.methods.addElement(method);
						int nodeIndex = dlElement.getChildCount() - 1;
						((ProjectTreeModel) projectTreePanel.treePanel.tree.getModel()).nodesInserted(dlElement, nodeIndex);
					}
				}
			}
		} catch (Exception ex) {
			parent.openErrorMessages(ex,"Reflection Exception");
		}
	}

	/** Return true if the method is already exist in this class.
	 */
	boolean isUnImplementedMethodExist(MethodElement method, Vector dlMethods) {
		// A match needs an equal name and equal parameter types in order; owner, return type and
		// exceptions are ignored.
		if (dlMethods != null) {
			for (int i = 0; i < dlMethods.size(); i++) {
				//Check name
				if (method.name.equals(((MethodElement) dlMethods.elementAt(i)).name)) {
					//Check params
					if (isParamsEquals(method.params, ((MethodElement) dlMethods.elementAt(i)).params)) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Two null vectors match and one null with one non-null does not; element types are compared
	 * as type strings, position by position. A zero-argument method from addUnImplementedMethod
	 * has null params, so it matches a stored method with null params but not one with an empty
	 * vector.
	 */
	private boolean isParamsEquals(Vector params1, Vector params2){
		if(params1!=null && params2!=null){
				if(params1.size()!=params2.size())return false;
				for(int i=0; i<params1.size();i++){
					if(!((BaseAttributeElement)params1.elementAt(i)).type.equals(((BaseAttributeElement)params2.elementAt(i)).type))
						return false;
				}
				return true;
		}
		else if(params1==null && params2==null)return true;
		return false;
	}

	/** Return a new method element from reflection
     */
	MethodElement addUnImplementedMethod(Method methodClass, String methodOwnerName) throws Exception {
		// ownerClass is set to the interface or base class name so checkForAbstractMethods and
		// removeAbstractMethods can later find these methods by owner; exceptions are stored by
		// class name.
		MethodElement methodElement = new MethodElement();
		methodElement.ownerClass = methodOwnerName;
		methodElement.name = methodClass.getName();
		//exceptions.
		Class exceptions[];
		methodElement.exceptions = new Vector();
		exceptions = methodClass.getExceptionTypes();
		for (int i = 0, length = exceptions.length; i < length; i++)
			methodElement.exceptions.addElement(exceptions[i].getName());
		//returnParam	
		if (methodClass.getReturnType() != null && !methodClass.getReturnType().equals(Void.TYPE))
			methodElement.returnParam = addParam(methodClass.getReturnType(), true,0);
		//params.

		Class parameters[];
		parameters = methodClass.getParameterTypes();
		int paramsLength = parameters.length;
		// params stays null for a method without parameters, which fits the both-null case in
		// isParamsEquals.
		if (paramsLength > 0)
			methodElement.params = new Vector();
		for (int i = 0; i < paramsLength; i++) {
			methodElement.params.addElement(addParam(parameters[i],false,i));
		}
		//modifiers
		String modifiers = Modifier.toString(methodClass.getModifiers());
		if (!modifiers.equals(""))
			modifiers += " ";
		methodElement.modifiers = modifiers;
		return methodElement;
	}

	/**
	 * Kinds are chosen in order: a type that Mutil.isEndType accepts becomes an AttributeElement,
	 * a Map a CompoundAttributeElement flagged isMap, a Collection an AttributeElement with
	 * componentType "String", and anything else a CompoundAttributeElement. Names are "RETURN" or
	 * "p" plus the position, so the second parameter is "p1"; type holds Class.getName, such as
	 * "java.util.List".
	 */
	BaseAttributeElement addParam(Class paramClass, boolean isReturnParam, int index)throws Exception{
		BaseAttributeElement paramElement = new BaseAttributeElement();
		if(Mutil.isEndType(paramClass.getName(),parent.mapperClassLoader)){
			paramElement =new AttributeElement();
		}else if(Map.class.isAssignableFrom(paramClass)){
			paramElement = new CompoundAttributeElement();
			((CompoundAttributeElement)paramElement).isMap = true;
		}else if(Collection.class.isAssignableFrom(paramClass)){
			paramElement = new AttributeElement();
			paramElement.componentType="String";
		}else
			paramElement= new CompoundAttributeElement(); 
		if(isReturnParam)
			paramElement.setName("RETURN");
		else
			paramElement.setName("p" + index);
		paramElement.type = paramClass.getName();
		return paramElement;
	}
	
	/**
	 * Scans the children of the parent's current working node, treated as MethodElements, from
	 * last to first, and returns true at the first whose ownerClass equals the given name. The
	 * element's methods vector must exist, but its contents are not examined.
	 */
	boolean checkForAbstractMethods(String methodOwnerName) {
		if (dlElement.methods != null) {
			if (parent.currentWorkingNode != null) {
				int length = parent.currentWorkingNode.getChildCount();
				if (length > 0) {
					ProjectTreePanel projectTreePanel = parent.projectTreePanel;
					boolean hasAbsractMethods = false;
					for (int j = length - 1; j >= 0; j--) {
						if (((MethodElement) parent.currentWorkingNode.getChildAt(j)).ownerClass.equals(methodOwnerName)) {
							hasAbsractMethods = true;
							break;
						}
					}
					return hasAbsractMethods;
				}
			}
		}
		return false;
	}
	
	
	
	
	
	/**
	 * First tells the tree model about each child owned by the given type, scanning backwards,
	 * then deletes the matching entries from dlElement.methods, also backwards so indexes stay
	 * valid; entries with a null owner are kept.
	 */
	void removeAbstractMethods(String methodOwnerName) {
		if (dlElement.methods != null) {
			int length = parent.currentWorkingNode.getChildCount();
			if (length > 0) {
				ProjectTreePanel projectTreePanel = parent.projectTreePanel;
				for (int j = length - 1; j >= 0; j--) {
					if (((MethodElement) parent.currentWorkingNode.getChildAt(j)).ownerClass.equals(methodOwnerName)) {
						((ProjectTreeModel) projectTreePanel.treePanel.tree.getModel()).nodesRemoved((MethodElement) parent.currentWorkingNode.getChildAt(j), j);
					}
				}
			}
			int size = dlElement.methods.size();
			for (int i = size - 1; i >= 0; i--) {
				if (((MethodElement) dlElement.methods.elementAt(i)).ownerClass != null) { //Should delete
					if (((MethodElement) dlElement.methods.elementAt(i)).ownerClass.equals(methodOwnerName)) { //Delete
						dlElement.methods.removeElementAt(i);
					}
				}
			}
		}
	}
	
	
	
	
	/**
	 * Restores editing of every control that readOnlyClassPanel locks, with white backgrounds.
	 */
	private void readWriteClassPanel(){
		jTextFieldName.setEditable(true);
		jTextFieldName.setBackground(Color.white);
		jTextFieldPackage.setEditable(true);
		jTextFieldPackage.setBackground(Color.white);
		jTextFieldBase.setEditable(true);
		jTextFieldBase.setBackground(Color.white);
		jButtonBrowse.setEnabled(true);
		jButtonBrowseBase.setEnabled(true);
		jButtonAddInterfaces.setEnabled(true);
		jButtonRemoveInterfaces.setEnabled(true);
	}
	
	/**
	 * Grey backgrounds mark the locked fields; the singleton checkbox stays enabled.
	 */
	private void readOnlyClassPanel(){
		jTextFieldName.setEditable(false);
		jTextFieldName.setBackground(Color.lightGray);
		jTextFieldPackage.setEditable(false);
		jTextFieldPackage.setBackground(Color.lightGray);
		jTextFieldBase.setEditable(false);
		jTextFieldBase.setBackground(Color.lightGray);
		jButtonBrowse.setEnabled(false);
		jButtonBrowseBase.setEnabled(false);
		jButtonAddInterfaces.setEnabled(false);
		jButtonRemoveInterfaces.setEnabled(false);
	}
	
	
	
	/**
	 * Handles typed, pressed and released events alike; Mutil.isKeyTextModifier decides whether a
	 * key counts as a text change worth enabling save.
	 */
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
		
		private void checkChanges(KeyEvent e){
			
			if (e != null && Mutil.isKeyTextModifier(e)) {
				parent.jMenuItemSaveProject.setEnabled(true);
				parent.buttonSave.setEnabled(true);
			}
		}

	}

	/**
	 * Saving is enabled only when the checkbox now differs from the stored flag; toggling back to
	 * the stored value does not disable it again.
	 */
	void jCheckBoxSingle_actionPerformed(ActionEvent e) {
		if(dlElement.isSingleton && !jCheckBoxSingle.isSelected() ||(!dlElement.isSingleton && jCheckBoxSingle.isSelected())){
			parent.jMenuItemSaveProject.setEnabled(true);
			parent.buttonSave.setEnabled(true);	
		}
	}
}
