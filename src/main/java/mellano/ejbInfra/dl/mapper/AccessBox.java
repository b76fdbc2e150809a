/*
 * Shows a dialog in which the user decides how one attribute element is reached: directly as a
 * public field, or through getter and setter names picked from the public methods of the type that
 * holds it. The constructor stores the owner and the element, and jbInit builds the layout. jbInit
 * then calls showAccess, which fills the one methods vector behind both combo boxes (through
 * initMethodsList and getParentType) and mirrors the element's current settings. OK writes the
 * choice back into the element and enables the owner's save controls. Cancel and the close button
 * dispose the dialog without touching the element.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

public class AccessBox extends JDialog{

//attributes
	BaseAttributeElement linkElementBox = null;
	/**
	 * Owner frame, used for error reporting, its class loader, its parameter-tree selection and
	 * its save menu item and button.
	 */
	DlMapper parent = null;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelTotal = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanelButtons = new JPanel();
	JPanel jPanelOptions = new JPanel();
	JPanel jPanelTietel = new JPanel();
	JPanel jPanelFields = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	Border border1;
	BorderLayout borderLayout6 = new BorderLayout();
	JButton jButtonCancel = new JButton();
	JButton jButtonOk = new JButton();
	JLabel jLabelTietel = new JLabel();
	JRadioButton jRadioButtonPublic = new JRadioButton();
    Border border2;
    TitledBorder titledBorder1;
    Border border3;
    JPanel jPanelMethod = new JPanel();
    JRadioButton jRadioButtonMethod = new JRadioButton();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanelOpenMethods = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    Border border4;
    Border border5;
    JPanel jPanelInsert = new JPanel();
    /**
     * Both combo boxes are built on this same Vector, so the names added later in initMethodsList
     * appear in both lists, including the blank first entry.
     */
    Vector methods = new Vector();
    JComboBox jComboBoxGet = new JComboBox(methods);
    JComboBox jComboBoxSet = new JComboBox(methods);
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel jPanelget = new JPanel();
    JLabel jLabelget = new JLabel();
    JPanel jPanelset = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    JLabel jLabelget1 = new JLabel();
    BorderLayout borderLayout9 = new BorderLayout();
    JPanel jPanelWhich = new JPanel();
    JLabel jLabelWich = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout();

    /**
     * The element must be non-null, since jbInit reads its name and showAccess reads its fields;
     * any exception there is reported through the owner and the dialog is still packed.
     */
    public AccessBox(DlMapper parent, BaseAttributeElement link) {
    	//initialization
    	super(parent);
    	this.parent = parent;
    	this.linkElementBox = link;

    	//enable window close button
    	this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    	//init all components
    	try {
    		jbInit();
    	}
    	catch(Exception e) {
    		// The dialog is not aborted here: pack still runs and shows whatever components were
    		// built before the failure.
    		parent.openErrorMessages(e, "Initialization Error");
        }

    	//size window
        pack();
    }

    /**
     * Builds the borders, sets the component properties and nests the panels. It ends by calling
     * showAccess, so the lists and radio buttons reflect the element before the constructor packs
     * the dialog.
     */
    private void jbInit() throws Exception{

    	//init border
    	border1 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(20,20,20,20));
        border2 = BorderFactory.createEmptyBorder(30,30,30,30);
        titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),"Link Direction");
        border3 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(30,30,30,30));
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Getter Method");
        titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Setter Method");
        border4 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Setter Method"),
                                                     BorderFactory.createEmptyBorder(5,5,5,5));
        border5 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Getter Method"),
                                                     BorderFactory.createEmptyBorder(5,5,5,5));
    	jPanelFields.setLayout(borderLayout2);

    	//parameters
    	this.setTitle("Parameter Properties");
		getContentPane().setLayout(borderLayout1);
		this.setResizable(false);
        jPanelTotal.setLayout(borderLayout4);
        jPanelTotal.setBorder(border1);
        borderLayout2.setVgap(5);
        jPanelOptions.setLayout(borderLayout6);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				jButtonCancel_actionPerformed(e);
    			}
    		});
    	jButtonOk.setText("OK");
    	// Style 1 is Font.BOLD.
    	jLabelTietel.setFont(new java.awt.Font("Dialog", 1, 20));
    	jLabelTietel.setText(" Access Properties");
        jPanelOptions.setMaximumSize(new Dimension(343, 104));
        jRadioButtonPublic.setText("Public Attribute");
        jRadioButtonPublic.setFont(new java.awt.Font("Dialog", 1, 12));
        jRadioButtonPublic.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(ActionEvent e) {
                    jRadioButtonPublic_actionPerformed(e);
    			}
    		});
        jRadioButtonMethod.setText("Access by Method");
        jRadioButtonMethod.setFont(new java.awt.Font("Dialog", 1, 12));
        jRadioButtonMethod.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(ActionEvent e) {
                    jRadioButtonMethod_actionPerformed(e);
    			}
    		});
        jPanelMethod.setLayout(borderLayout3);
        jPanelOpenMethods.setLayout(borderLayout5);
        jComboBoxGet.setPreferredSize(new Dimension(200, 21));
        jPanelget.setLayout(borderLayout7);
        jPanelget.setBorder(border5);
        jLabelget.setMaximumSize(new Dimension( 85, 17));
        jLabelget.setMinimumSize(new Dimension(85, 17));
        jLabelget.setPreferredSize(new Dimension(85, 17));
        jLabelget.setText("Method Name");
        jPanelset.setLayout(borderLayout8);
        jPanelset.setBorder(border4);
        jComboBoxSet.setPreferredSize(new Dimension(200, 21));
        jLabelget1.setText("Method Name");
        jLabelget1.setPreferredSize(new Dimension( 85, 17));
        jLabelget1.setMinimumSize(new Dimension(85, 17));
        jLabelget1.setMaximumSize(new Dimension( 85, 17));
        jPanelInsert.setLayout(borderLayout9);
        jPanelTietel.setPreferredSize(new Dimension(188, 27));
        jPanelFields.setPreferredSize(new Dimension(188, 60));
        // The element's name is shown read-only as the field being configured.
        String wichField = linkElementBox.getName();
        jLabelWich.setFont(new java.awt.Font("Dialog", 1, 16));
        jLabelWich.setBorder(BorderFactory.createEtchedBorder());
        jLabelWich.setMaximumSize(new Dimension( 220, 17));
        jLabelWich.setMinimumSize(new Dimension( 220, 17));
        jLabelWich.setPreferredSize(new Dimension( 220, 17));
        jLabelWich.setText("Field Name : " + wichField);
        jPanelWhich.setLayout(flowLayout1);

    	//build the hierarchies
		getContentPane().add(jPanelTotal, BorderLayout.CENTER);
			jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
				jPanelButtons.add(jButtonOk, null);
				jPanelButtons.add(jButtonCancel, null);
			jPanelTotal.add(jPanelOptions, BorderLayout.CENTER);
				jPanelOptions.add(jRadioButtonPublic, BorderLayout.NORTH);
				jPanelOptions.add(jPanelMethod, BorderLayout.CENTER);
					jPanelMethod.add(jRadioButtonMethod, BorderLayout.CENTER);
					jPanelMethod.add(jPanelOpenMethods, BorderLayout.SOUTH);
						jPanelOpenMethods.add(jPanelInsert, BorderLayout.EAST);
							jPanelInsert.add(jPanelset, BorderLayout.NORTH);
								jPanelset.add(jComboBoxSet, BorderLayout.CENTER);
								jPanelset.add(jLabelget1, BorderLayout.WEST);
							jPanelInsert.add(jPanelget, BorderLayout.SOUTH);
								jPanelget.add(jLabelget, BorderLayout.WEST);
								jPanelget.add(jComboBoxGet, BorderLayout.CENTER);
			jPanelTotal.add(jPanelFields, BorderLayout.NORTH);
				jPanelFields.add(jPanelTietel, BorderLayout.NORTH);
					jPanelTietel.add(jLabelTietel, null);
				jPanelFields.add(jPanelWhich, BorderLayout.CENTER);
					jPanelWhich.add(jLabelWich, null);

		//init buttons
    	jButtonOk.addActionListener(new java.awt.event.ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				jButtonOk_actionPerformed(e);
    			}
    		});

    	//show window access
    	showAccess();
    }

    /***********************************************************************
	* Displays:   close the window on a close request
	***********************************************************************/
	protected void processWindowEvent(WindowEvent e) {
		// A close request disposes the dialog and keeps nothing, the same as Cancel. The event is
		// still passed on for normal window handling.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closeWindow();
		}
		super.processWindowEvent(e);
	}

	/***********************************************************************
	* Displays:   store the chosen access settings in the element
	***********************************************************************/
	void jButtonOk_actionPerformed(ActionEvent e) {
    	//get link values
		if (jRadioButtonPublic.isSelected()) {
			// The public option can only be selected when isFieldPublic is already true (see
			// jRadioButtonPublic_actionPerformed and showAccess), so this assignment restates it.
			linkElementBox.usePublicOn = true;
			linkElementBox.isFieldPublic = true;
		} else {
			String getMethod = null;
			String setMethod = null;
			// The blank entry counts as no method. For example, get "getName" with set blank
			// stores getAccessMethod "getName" and setAccessMethod null.
			if (( jComboBoxGet.getSelectedItem() != null) && (((String)jComboBoxGet.getSelectedItem()).length() > 0)) {
				getMethod = (String)jComboBoxGet.getSelectedItem();
			}
			if (( jComboBoxSet.getSelectedItem() != null) && (((String)jComboBoxSet.getSelectedItem()).length() > 0)) {
				setMethod = (String)jComboBoxSet.getSelectedItem();
			}
			//validation
			if (setMethod == null && getMethod == null) {
				// Returns before closing, so the dialog stays open for the user to pick at least
				// one method.
				JOptionPane.showMessageDialog(this, "get/set methods must be given for non public parameter", "Missing arguments",JOptionPane.DEFAULT_OPTION);
				return;
			}
			// Only the method path clears usePublicOn; isFieldPublic is left as it was.
			linkElementBox.usePublicOn = false;
			linkElementBox.getAccessMethod = getMethod;
			linkElementBox.setAccessMethod = setMethod;
		}

		// Enabling the save controls is the owner's sign that the project has an unsaved change.
		parent.jMenuItemSaveProject.setEnabled(true);
		parent.buttonSave.setEnabled(true);
		closeWindow();
    }

    /***********************************************************************
	* Displays:   on click on cancel button - close the window
	***********************************************************************/
	void jButtonCancel_actionPerformed(ActionEvent e) {
		closeWindow();
    }

    /**
    * close window
    */
    void closeWindow() {
    	//close the window
		dispose();
    }

  	/**
	* displays : on click on the public choice - allowed only for a public field
	*/
  	void jRadioButtonPublic_actionPerformed(ActionEvent e) {
  		// The radio buttons are not grouped, so each handler keeps them mutually exclusive by
  		// hand. The public option is accepted only when the element's field is public.
  		if (linkElementBox.isFieldPublic) {
  			jRadioButtonPublic.setSelected(true);
  			jRadioButtonMethod.setSelected(false);
  			jComboBoxGet.setEnabled(false);
  			jComboBoxSet.setEnabled(false);
  			jComboBoxGet.setEditable(false);
  			jComboBoxSet.setEditable(false);
  			validate();
  			repaint();
  			return;
  		} else {
  			// Undoes the click on the public button and leaves the method button and the combo
  			// boxes as they were.
  			jRadioButtonPublic.setSelected(false);
  			JOptionPane.showMessageDialog(this, "Field modifier is not public", "Invalid action",JOptionPane.DEFAULT_OPTION);
  			return;
  		}
    }

  	/**
	* displays : on click on the method op - active the methods lists and reverse
	*/
  	void jRadioButtonMethod_actionPerformed(ActionEvent e) {
        // Choosing method access enables both lists but keeps them non-editable, so only names
        // found by reflection, or the blank entry, can be chosen.
        jRadioButtonPublic.setSelected(false);
  		jRadioButtonMethod.setSelected(true);
  		jComboBoxGet.setEnabled(true);
  		jComboBoxSet.setEnabled(true);
  		jComboBoxGet.setEditable(false);
  		jComboBoxSet.setEditable(false);
  		validate();
  		repaint();
    }

  	/***********************************************************************
  	* Displays:   fill the methods lists and show the element's current access
  	***********************************************************************/
  	void showAccess() {

  		// init the methods list
  		try {
  			// If reflection or the tree lookup throws, a blank entry is added at index 0 so the
  			// lists still offer "no method".
  			initMethodsList();
  		}
  		catch (Exception e) {
  			//no methods could be found
  			methods.add(0, "");
  		}

  		//init fields from the element
  		if (linkElementBox.getAccessMethod != null && linkElementBox.getAccessMethod.length() > 0) {
  			// The combo boxes are not editable, so a stored name that is not among the listed
  			// methods does not change the selection.
  			jComboBoxGet.setSelectedItem(linkElementBox.getAccessMethod);
  		} else {
  			jComboBoxGet.setSelectedItem("");
  		}
  		if (linkElementBox.setAccessMethod != null && linkElementBox.setAccessMethod.length() > 0) {
  			jComboBoxSet.setSelectedItem(linkElementBox.setAccessMethod);
  		} else {
  			jComboBoxSet.setSelectedItem("");
  		}
  		// The public option is shown only when the element both prefers public access and has a
  		// public field; otherwise method access is preselected.
  		if (linkElementBox.usePublicOn && linkElementBox.isFieldPublic) {
  			jRadioButtonPublic.setSelected(true);
  			jRadioButtonMethod.setSelected(false);
  			jComboBoxGet.setEnabled(false);
  			jComboBoxSet.setEnabled(false);
  			jComboBoxGet.setEditable(false);
  			jComboBoxSet.setEditable(false);
  		} else {
  			jRadioButtonPublic.setSelected(false);
  			jRadioButtonMethod.setSelected(true);
  			jComboBoxGet.setEnabled(true);
  			jComboBoxSet.setEnabled(true);
  			jComboBoxGet.setEditable(false);
  			jComboBoxSet.setEditable(false);
  		}
    }

    /**
    * init the lists of possible methods
    */
    void initMethodsList() throws Exception {
    	// Index 0 holds the blank "no method" choice, and the method names follow from index 1.
    	methods.add(0, "");
    	String type = null;

    	//find the parent element type
    	type = getParentType();

    	//find all the methods
    	if (type != null) {

    		//create the method vector
    		Class baseClass = parent.mapperClassLoader.loadClass(type);
    		// getMethods returns the class's public methods, including inherited ones, so
    		// overloaded or inherited names can appear more than once.
    		Method[] classMethods = baseClass.getMethods();
    		for (int i = 0; i < classMethods.length ; i++) {
    			Method method = classMethods[i];
    			String methodName = method.getName();
    			methods.add(i + 1, methodName);
    		}
    	}
    }

    /**
    * get the father element type
    */
    String getParentType () {
    	String type = null;

        // The selected node in the owner's parameter tree is taken to be the element being edited.
        // Its tree parent supplies the type whose methods are listed. With no selection the path
        // is null and the exception reaches showAccess's catch.
        TreePath path = parent.methodPanel.jPanelParamsTree.treePanel.tree.getSelectionPath();
		BaseAttributeElement com = (BaseAttributeElement)(((BaseAttributeElement)path.getLastPathComponent()).getParent());

		// Type precedence is componentType, then typeImp, then the declared type.
		if (com.componentType != null) {
			type = com.componentType;
		} else if (com.typeImp != null) {
			type = com.typeImp;
		} else  {
			type = com.type;
		}

		// Cuts the type at its last "[", so "com.a.Item[]" becomes "com.a.Item" before it is
		// loaded.
		if (type.lastIndexOf("[") > -1) {
			type = type.substring(0, type.lastIndexOf("["));
		}

		//do not continue if found end of parameter type
		if (Mutil.isEndType(type, parent.mapperClassLoader)) {
			// When Mutil.isEndType accepts the type, no class is loaded and the lists keep only
			// the blank entry.
			return null;
		}

		return type;
    }
}
