/*
 * Shows a method's parameters as a Swing tree and lets the user add, remove and edit them, set
 * access methods on attributes, and unset counters through a right-click menu. The constructor
 * builds the widgets and listeners, but load must run before any user action, because every
 * handler and listener reads dmp and method. Each handler opens a modal dialog, then updates the
 * MethodElement's params vector or returnParam and tells the ParamsTreeModel what changed.
 * Handlers then re-run the key listener's selection update, which keeps the Up, Down, Remove, Link
 * and Set Counter buttons on the owning DlMapperPanel in step with the selections in this tree and
 * in the jolt panel tree.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.backend.rpc.BackendService;
import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.jolt.CArray;
import mellano.ejbInfra.jolt.JoltField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This panel show a tree view of the service methods parameters.
 *
 */
public class ParamsTreePanel extends JPanel {
	
	/**
	 * Root program; it supplies the class loader, the error dialog and the save controls. Set by
	 * the constructor and replaced on every load.
	 */
	private DlMapper parent = null;
	/**
	 * Stays null until load runs; the handlers and both listeners dereference it without a check.
	 */
	private DlMapperPanel dmp = null;
	/**
	 * Method being edited; ParamsTreeModel is built from it and it is the visible root of the
	 * tree.
	 */
	private MethodElement method = null;

	BorderLayout treeBorderLayout = new BorderLayout();
	/**
	 * Placeholder root shown only until load swaps in a ParamsTreeModel.
	 */
	DefaultMutableTreeNode top = new DefaultMutableTreeNode("Loading param tree ...");
	/**
	 * Rebuilt on every load, so it always reflects the current method.
	 */
	ParamsTreeModel model = null;
	JTree tree = new JTree(new DefaultTreeModel(top));
	JScrollPane jScrollPaneTree = new JScrollPane(tree);
	/**
	 * The popup items' texts and enabled states are reassigned each time the popup is opened,
	 * except Add, which stays enabled.
	 */
	JPopupMenu jPopUp = new JPopupMenu();
	JMenuItem jPopItemAdd = new JMenuItem();
	JMenuItem jPopItemRemove = new JMenuItem();
	JMenuItem jPopItemEdit = new JMenuItem();
	JMenuItem jPopItemAccess = new JMenuItem();
	JMenuItem jPopItemUnSetCounter = new JMenuItem();
	
	/**
	 * Loaded once in jbInit and shared among the menu items.
	 */
	ImageIcon imageAdd, imageRemove, imageBlank;

	/**
	 * Constructor for ParamsTreePanel.
	 * @param p the root program
	 */
	public ParamsTreePanel(DlMapper p) {
		// If building the widgets throws, the error goes through the root program's error dialog,
		// and listeners are not attached.
		try {
			parent = p;
			jbInit();
			tree.addMouseListener(new PopupListener());
			tree.addKeyListener(new TreeKeyListener());
		} catch (Exception e) {
			parent.openErrorMessages(e,"Initializetion Error");			
		}
	}

	/**
	 * Load project and method into the tree panel
	 * @param p the root program
	 * @param dmp the DlMapperPanel
	 * @param me	the method element we are updating
	 */
	void load(DlMapper p, DlMapperPanel dmp, MethodElement me) {
		// Any of the three references may change between calls, so all are reassigned before the
		// model is rebuilt.
		parent = p;
		this.dmp = dmp;
		method = me;

		try {
			// A fresh model replaces the old one, so nodes expanded earlier collapse; the remove
			// handler relies on this call to rebuild the view.
			model = new ParamsTreeModel(method);
			tree.setModel(model);
			// This path holds only the root, so expanding it shows the top-level parameters.
			TreePath path = new TreePath(method);
			tree.setRootVisible(true);
			// The renderer gets the root program so cell drawing can use its data.
			tree.setCellRenderer(new ParamsTreeCellRenderer(parent));
			tree.expandPath(path);
		} catch (Exception e) {
			parent.openErrorMessages(e,"Initializetion Error");			
		}
	}

	/**
	 * Loads the icons from an images folder next to this class on the classpath and wires each
	 * menu item to its handler. Edit and Remove get their text later, when the popup opens.
	 */
	private void jbInit() throws Exception {
		imageAdd = new ImageIcon(ParamsTreePanel.class.getResource("images/ADDITEM.gif"));
		imageRemove = new ImageIcon(ParamsTreePanel.class.getResource("images/DELITEM.gif"));
		imageBlank = new ImageIcon(ParamsTreePanel.class.getResource("images/BLANK.gif"));

		jPopItemAdd.setIcon(imageAdd);		
		jPopItemAdd.setText("Add Param To Method");
		jPopItemAdd.setEnabled(true);
		jPopItemAdd.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					jPopItemAdd_actionPerformed(e);
				}
			}
		);
		
		jPopItemRemove.setIcon(imageRemove);
		jPopItemRemove.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					jPopItemRemove_actionPerformed(e);
				}
			}
		);
		
		jPopItemEdit.setIcon(imageBlank);
		jPopItemEdit.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					jPopItemEdit_actionPerformed(e);
				}
			}
		);
		
		jPopItemAccess.setIcon(imageBlank);
		jPopItemAccess.setText("set/get Access Method");
		jPopItemAccess.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					jPopItemAccess_actionPerformed(e);
				}
			}
		);
		
		jPopItemUnSetCounter.setIcon(imageBlank);
		jPopItemUnSetCounter.setText("Un Set Counter");
		jPopItemUnSetCounter.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent e) {
					jPopItemUnSetCounter_actionPerformed(e);
				}
			}
		);
		
		// The order of these calls is the order of the items in the popup.
		jPopUp.add(jPopItemAdd);	
		jPopUp.add(jPopItemRemove);	
		jPopUp.add(jPopItemEdit);	
		jPopUp.add(jPopItemAccess);	
		jPopUp.add(jPopItemUnSetCounter);	
	 	tree.setToolTipText("Method Parameters");
		// Handles on the root let it be collapsed even though it is shown.
		tree.setShowsRootHandles(true);
		setLayout(treeBorderLayout);
		add(jScrollPaneTree, BorderLayout.CENTER);
	
	}

	/**
	 * Handler for the jPopItemAdd action
	 * @param e the event 
	 */
	void jPopItemAdd_actionPerformed(ActionEvent e) {
		// The dialog fills this empty element in place; if it still has no name after the dialog
		// closes, the user cancelled and nothing is added.
		BaseAttributeElement paramElement = new BaseAttributeElement();
		// The final false marks add mode; the edit handler passes true with an existing element.
		ParamsPropertiesBox dlg = new ParamsPropertiesBox(parent, dmp, paramElement, method, false);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		// Centres the dialog after clamping it to the screen, e.g. a 400x300 dialog on a 1280x1024
		// screen is placed at (440, 362).
		dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		// Modal, so show blocks until the dialog closes and the code below sees the user's input.
		dlg.setModal(true);
		dlg.show();
	 
		if (paramElement.getName() != null) {
			String message = "";
			try {
				// The returned element replaces the local one, so every later step works on what
				// handleBaseLink gives back.
				paramElement = Mutil.handleBaseLink(paramElement, parent.mapperClassLoader);
			}
			catch (Exception ex) {
				parent.openErrorMessages(ex,"Application Error");
				// A null element makes the rest of the add step skip.
				paramElement = null;
			}

			if (paramElement != null) {

				// Recorded before returnParam is replaced, because it decides below whether the
				// tree gets a change event or an insert event.
				boolean hasReturnParam = true;
				if (method.returnParam == null)
					hasReturnParam = false;
	
				if (paramElement instanceof CompoundAttributeElement)
					((CompoundAttributeElement) paramElement).setName(paramElement.getName());
				
				// The name RETURN is reserved: such an element replaces returnParam after the old
				// one's links are dropped from the mapper panel. Any other name is appended to
				// params.
				if (paramElement.getName().equals("RETURN")) {
					dmp.removeBaseAttributeLinks(method.returnParam);
					method.returnParam = paramElement;
				}
				else {
					// The params vector is created lazily on the first added parameter.
					if (method.params == null)
						method.params = new Vector();
					method.params.addElement(paramElement);
				}
	
				// Any successful add marks the project as needing a save.
				parent.jMenuItemSaveProject.setEnabled(true);
				parent.buttonSave.setEnabled(true);
				paramElement.updatedComponent = true;
				paramElement.setParent(method);
				// If a return parameter already existed, its node is only changed; otherwise an
				// insert is reported at the index that method.indexOfChild gives the new element.
				if (hasReturnParam && paramElement.getName().equals("RETURN")) {
					((ParamsTreeModel) tree.getModel()).nodeChanged(method.returnParam);
				}
				else {
					((ParamsTreeModel) tree.getModel()).nodesInserted(method, method.indexOfChild(paramElement));
				}
				
				// Up and Down are refreshed only after adding a return parameter; other adds are
				// covered by the refresh below.
				try {
					if (paramElement.getName().equals("RETURN"))
						activateUpDownButtons();
				}
				catch (Exception ex) {
					parent.openErrorMessages(ex,"Application Error");
				}
			}			
		}
		// Runs the selection update through a fresh key listener so the buttons match the tree
		// again; updateSelectionOption never reads the event, so null is accepted.
		getKeyListener().keyReleased(null);
		
	}

	/**
	 * Handler for the jPopItemRemove action
	 * @param e the event 
	 */
	void jPopItemRemove_actionPerformed(ActionEvent e) {
		BaseAttributeElement comp;
		TreePath treePath;
		int index;
		
		// Removal works only on top-level parameters, whose parent node is the method; nested
		// nodes are ignored apart from the button refresh.
		BaseTreeElement parentComp = getTreeSelectedCompParent();
		if (parentComp instanceof MethodElement) {
			int n = JOptionPane.showConfirmDialog(
				this,
				"Removing parameter from project. Are you sure ?", 
				"A Follow-up Question",JOptionPane.YES_NO_OPTION);
				
			if (n == JOptionPane.YES_OPTION) {
				treePath = tree.getSelectionPath();
				comp = (BaseAttributeElement) getTreeSelectedComp();
				if (comp != null) {
					// The index is taken before the element leaves the method, because
					// nodesRemoved needs its former position.
					index = parentComp.indexOfChild(comp);
					
					// A return parameter is cleared from returnParam; any other parameter is
					// removed from the params vector.
					if (comp.getName().equals("RETURN"))
						method.returnParam = null;
					else
						method.params.remove(comp);

					// Mapping links that point at the removed parameter are dropped from the
					// mapper panel.
					dmp.removeBaseAttributeLinks(comp);
					
					// After removal the method node is selected, so the selection never points at
					// a node that no longer exists.
					treePath = treePath.getParentPath();
					if (treePath != null) {
						((ParamsTreeModel) tree.getModel()).nodesRemoved(comp, index);
						tree.setSelectionPath(treePath);
					}
					// Listeners of the removed element are notified with code 1 before the tree is
					// rebuilt.
					comp.notifyListeners(1);
					
 					// Reloading rebuilds model and renderer from the method, so the tree reflects
 					// the new parameter list and indices.
 					this.load(parent, dmp, method);			
				}
				parent.jMenuItemSaveProject.setEnabled(true);
				parent.buttonSave.setEnabled(true);
			}
		}
		getKeyListener().keyReleased(null);
	
	}

	/**
	 * Handler for the jPopItemEdit action
	 * @param e the event 
	 */
	void jPopItemEdit_actionPerformed(ActionEvent e) {
		
		// With nothing selected, only the buttons are refreshed.
		if (tree.getSelectionPath() == null) {
			getKeyListener().keyReleased(null);
			return;
		}

		BaseAttributeElement param;
		String fullName = "";
		BaseTreeElement comp = getTreeSelectedComp();
		BaseTreeElement compParent = getTreeSelectedCompParent();
		boolean found = false;
		
		// Three cases are handled: a top-level parameter, a map-typed nested node and a
		// collection-typed nested node; any other nested node is left unchanged.
		if (compParent instanceof MethodElement) {
			param = (BaseAttributeElement) comp;
			if (param == null) {
				parent.openErrorMessages(new Exception("Element could not be retrieved"),"Application Error");
			}
			else {
				// The true flag opens the dialog in edit mode on the existing element.
				ParamsPropertiesBox dlg = new ParamsPropertiesBox(parent, dmp, param, method, true);
				Dimension dlgSize = dlg.getPreferredSize();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				if (dlgSize.height > screenSize.height)
					dlgSize.height = screenSize.height;
				if (dlgSize.width > screenSize.width)
					dlgSize.width = screenSize.width;
				dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
				dlg.setModal(true);
				dlg.show();
				
				// Changes apply only if the element still has a name and the tree still has a
				// selection after the dialog.
				if (param.getName() != null && tree.getSelectionPath() != null) {
					boolean update = false;
					param.updatedComponent = true;
					// The links table is rebuilt and repainted, so edits to the parameter show
					// there too.
					dmp.buildLinksTable();
					dmp.jTableLinks.revalidate();
					dmp.jTableLinks.repaint();
					try {
						// The element may be replaced here, so the tree event below is fired for
						// the node that was originally selected.
						param = Mutil.handleBaseLink(param, parent.mapperClassLoader);

						if (param instanceof CompoundAttributeElement)
							((CompoundAttributeElement)param).setName(param.getName());
						else if (param instanceof AttributeElement)
							param.setName(param.getName());

						// The re-resolved element is attached to the method again as its parent.
						param.setParent(method);
						((ParamsTreeModel) tree.getModel()).nodeChanged(comp);
					}
					catch (Exception cex) {
						parent.openErrorMessages(cex,"Application Error");
					}
				}
			}
		}
		else if (Mutil.isMap((BaseAttributeElement) comp, parent.mapperClassLoader)) {
			// A nested map node is edited in the same dialog and is reattached to its enclosing
			// element rather than to the method.
			BaseAttributeElement baseLink = (BaseAttributeElement) comp;
			if (baseLink == null) {
				parent.openErrorMessages(new Exception("Element could not be retrieved"),"Application Error");
			}
			else {
				BaseAttributeElement container = (BaseAttributeElement) compParent;
				if (container != null) {
					ParamsPropertiesBox dlg = new ParamsPropertiesBox(parent, dmp, baseLink, method, true);
					Dimension dlgSize = dlg.getPreferredSize();
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					if (dlgSize.height > screenSize.height)
						dlgSize.height = screenSize.height;
					if (dlgSize.width > screenSize.width)
						dlgSize.width = screenSize.width;
					dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
					dlg.setModal(true);
					dlg.show();
					
					if (baseLink.getName() != null && tree.getSelectionPath() != null) {
						boolean update = false;
						dmp.buildLinksTable();
						dmp.jTableLinks.revalidate();
						dmp.jTableLinks.repaint();
						try {
							baseLink = Mutil.handleBaseLink(baseLink, parent.mapperClassLoader);
							((CompoundAttributeElement)container).setName(container.getName());
							baseLink.setParent(container);							
							((ParamsTreeModel) tree.getModel()).nodeChanged(comp);
						}
						catch (Exception cex) {
							parent.openErrorMessages(cex,"Application Error");
						}
					}
				}
			}
		}
		else if (Mutil.isCollection((BaseAttributeElement) comp, parent.mapperClassLoader)) {
			// Same steps as the map case, except the element is also flagged as updated before the
			// links table is rebuilt.
			BaseAttributeElement baseLink = (BaseAttributeElement) comp;
			if (baseLink == null) {
				parent.openErrorMessages(new Exception("Element could not be retrieved"),"Application Error");
			}
			else {
				BaseAttributeElement container = (BaseAttributeElement) compParent;
				if (container != null) {
					ParamsPropertiesBox dlg = new ParamsPropertiesBox(parent, dmp, baseLink, method, true);
					Dimension dlgSize = dlg.getPreferredSize();
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					if (dlgSize.height > screenSize.height)
						dlgSize.height = screenSize.height;
					if (dlgSize.width > screenSize.width)
						dlgSize.width = screenSize.width;
					dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
					dlg.setModal(true);
					dlg.show();
					
					if (baseLink.getName() != null && tree.getSelectionPath() != null) {
						boolean update = false;
						baseLink.updatedComponent=true;						
						dmp.buildLinksTable();
						dmp.jTableLinks.revalidate();
						dmp.jTableLinks.repaint();
						try {
							baseLink = Mutil.handleBaseLink(baseLink, parent.mapperClassLoader);
							((CompoundAttributeElement)container).setName(container.getName());
							baseLink.setParent(container);							
							((ParamsTreeModel) tree.getModel()).nodeChanged(comp);
						}
						catch (Exception cex) {
							parent.openErrorMessages(cex,"Application Error");
						}
					}
				}
			}
		}
		// Refreshes the buttons after every edit path, including the ones that change nothing.
		getKeyListener().keyReleased(null);
	
	}

	/**
	 * Handler for the jPopItemAccess action
	 * @param e the event 
	 */
	void jPopItemAccess_actionPerformed(ActionEvent e) {
		// Stays null unless the selection is an attribute element, in which case the error branch
		// below runs.
		BaseAttributeElement ble = null;
		if (tree.getSelectionPath() != null) {
			BaseTreeElement comp = getTreeSelectedComp();
			// Both branches take the value from getSelectedLink, which is null for anything that
			// is not a BaseAttributeElement.
			if (comp instanceof AttributeElement)
				ble = (AttributeElement) getSelectedLink();
			else
				ble = (CompoundAttributeElement) getSelectedLink();

			if (ble != null) {
				// The AccessBox edits the selected element directly; it is centred and modal like
				// the other dialogs.
				AccessBox dlg = new AccessBox(parent, ble);
				Dimension dlgSize = dlg.getPreferredSize();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				if (dlgSize.height > screenSize.height)
					dlgSize.height = screenSize.height;
				if (dlgSize.width > screenSize.width)
					dlgSize.width = screenSize.width;
				dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
				dlg.setModal(true);
				dlg.show();
			}
			else {
				parent.openErrorMessages(new Exception("Attribute could not be retrieved"),"Application Error");
			}
		}
	
	}

	/**
	 * Handler for the jPopItemUnSetCounter action
	 * @param e the event 
	 */
	void jPopItemUnSetCounter_actionPerformed(ActionEvent e) {
		// The mapper panel owns the counter state, so unsetting is handed over to it.
		dmp.unSetCounterField();
	}

	/**
	 * Gives null when nothing is selected or when the root is selected, since the root path has no
	 * parent.
	 */
	BaseTreeElement getTreeSelectedCompParent() {
		if (!tree.isSelectionEmpty() &&
			tree.getSelectionPath().getParentPath() != null) {
			return (BaseTreeElement) tree.getSelectionPath().getParentPath().getLastPathComponent();
		}
		else
			return null;
	}

	/**
	 * Every node in this tree is taken to be a BaseTreeElement.
	 */
	BaseTreeElement getTreeSelectedComp() {
		if (!tree.isSelectionEmpty()) {
			return (BaseTreeElement) tree.getSelectionPath().getLastPathComponent();
		}
		else
			return null;
	}

	/**
	 * Narrows the selection to attribute elements and gives null for the method root or other node
	 * kinds.
	 */
	BaseAttributeElement getSelectedLink() {
		if (!tree.isSelectionEmpty()) {
			BaseTreeElement comp = getTreeSelectedComp();
			if (comp instanceof BaseAttributeElement)
				return (BaseAttributeElement) comp;
		}
		return null;
	}
	
	/**
	 * Index of the selected top-level parameter within the mapper panel's method params, e.g. b in
	 * [a, b, c] gives 1. Nested nodes, the root and the return parameter, which is not in params,
	 * give -1.
	 */
	int getSelectedParamIndex() {
		if (getTreeSelectedCompParent() instanceof MethodElement &&
			dmp.methodElement.params != null) {
			
			BaseAttributeElement bLink = (BaseAttributeElement) getTreeSelectedComp();
			return dmp.methodElement.params.indexOf(bLink);
		}
		return -1;
	}
	
	/**
	 * Up needs an index above 0 and Down an index below the last, e.g. with three params index 0
	 * enables only Down, index 2 only Up, and a single param or -1 disables both.
	 */
	void activateUpDownButtons() {
		int paramIndex = getSelectedParamIndex();
		int paramsCount = dmp.methodElement.params != null ? dmp.methodElement.params.size() : 0;
		if (paramIndex > -1) {
			if (paramIndex > 0)
				dmp.jPanelParamsTree.jButtonUp.setEnabled(true);
			else
				dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
			if (paramIndex < (paramsCount - 1))
				dmp.jPanelParamsTree.jButtonDown.setEnabled(true);
			else
				dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
		}
		else {
			dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
			dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
		}
	}
	
	/**
	 * End types, as judged by Mutil.isEndType, are never services; any other type name is loaded
	 * and counts as a service if it is a BackendService. A load failure is reported and treated as
	 * not a service.
	 */
	public boolean isTypeService(String type) {
		try {
			if (Mutil.isEndType(type, parent.mapperClassLoader)) {
				return false;
			}
			
			Class ancestorClass = parent.mapperClassLoader.loadClass(type);
			if (! BackendService.class.isAssignableFrom(ancestorClass))
				return false;
			else
				return true;  
		}
		catch (Exception e) {
			parent.openErrorMessages(e,"Application Error");
			return false;
		}
	}

	/**
	 * A new instance is returned each time; the listener holds no state of its own, so it acts
	 * like the one attached to the tree.
	 */
	public TreeKeyListener getKeyListener() {
		return new TreeKeyListener();
	}

	/**
	 * Every key release in the tree refreshes the buttons unless the class element is read-only.
	 */
	public class TreeKeyListener extends KeyAdapter {
		public void keyTyped(KeyEvent e) {
		}
			
		public void keyPressed(KeyEvent e) {
		}
			
		public void keyReleased(KeyEvent e) {
			if (! dmp.classElement.readOnly)
				updateSelectionOption(e);
		}
		
		/**
		 * A counter is needed when a component type is recorded or the declared type is an array,
		 * e.g. "String[]".
		 */
		public boolean needCounterField(BaseAttributeElement baseAttribute) {
			if (baseAttribute.componentType != null)
				return true;
			if (baseAttribute.type.endsWith("[]"))
				return true;
			return false;
		}	

		/**
		 * Decides three groups of buttons separately: Set Counter, Link, and Remove with Up and
		 * Down.
		 */
		public void updateSelectionOption(KeyEvent e) {
			if (! tree.isSelectionEmpty()) {
				BaseTreeElement comp = getTreeSelectedComp();
				BaseTreeElement compParent = getTreeSelectedCompParent();
	
				// manage the Set Counter button enabling status
				if (comp instanceof BaseAttributeElement) {
					// Set Counter needs a non-service attribute that needs a counter, paired with
					// a jolt field whose simple type is "int"; every other combination disables
					// it.
					if (! isTypeService(((BaseAttributeElement) comp).type)){
						if (needCounterField((BaseAttributeElement) comp)){
							if (! dmp.joltPanel.treePanel.tree.isSelectionEmpty()) {
								if (dmp.joltPanel.treePanel.getTreeSelectedComp() instanceof JoltField ){
									if (((JoltField) dmp.joltPanel.treePanel.getTreeSelectedComp()).getSimpleType().equals("int"))
										dmp.jButtonSetCounter.setEnabled(true);									
									else
										dmp.jButtonSetCounter.setEnabled(false);
								}
								else
									dmp.jButtonSetCounter.setEnabled(false);
							}
							else
								dmp.jButtonSetCounter.setEnabled(false);
						}
						else			
							dmp.jButtonSetCounter.setEnabled(false);
					}
					else
						dmp.jButtonSetCounter.setEnabled(false);
				}
				else
					dmp.jButtonSetCounter.setEnabled(false);
					
				// manage the Link button enabling status
				if (comp instanceof AttributeElement) {
					// The parameter at the top of this branch decides whether linking is possible;
					// parameters of a service type are never linked.
					String ancestorParam = ((AttributeElement) getTreeSelectedComp()).getAncestorParamType();
					if (! isTypeService(ancestorParam)) {
						// init jButtonLink enable option
						if (dmp.joltPanel.treePanel.tree.getSelectionCount() > 0){
							if (dmp.joltPanel.treePanel.getTreeSelectedComp() instanceof JoltField) {
								String linkType = null;
								// The type to link prefers componentType, then typeImp, then the
								// declared type.
								if (((AttributeElement) comp).componentType != null)
									linkType = ((AttributeElement) comp).componentType;
								else if(((AttributeElement) comp).typeImp != null)
									linkType = ((AttributeElement) comp).typeImp;
								else
									linkType = ((AttributeElement) comp).type;
									
								// Only the last bracket pair is stripped, e.g. "int[][]" becomes
								// "int[]" and "Foo[]" becomes "Foo".
								if (linkType.endsWith("[]"))
									linkType= linkType.substring(0,linkType.lastIndexOf("["));
										
									
								String fieldType =((JoltField) dmp.joltPanel.treePanel.getTreeSelectedComp()).getSimpleType();
							 	 			
								// The XOR enables Link only when a byte[] field and a CArray link
								// type go together: byte[] with a CArray type is allowed, byte[]
								// with another class is not, and a non-byte[] field with a CArray
								// type is not.
								if (! Mutil.isPrimitive(linkType)) {
									try {
										Class linkTypeClass = parent.mapperClassLoader.loadClass(linkType);
										if ("byte[]".equals(fieldType) ^ CArray.class.isAssignableFrom(linkTypeClass))
											dmp.jButtonLink.setEnabled(false);		
										else	 	 									
											dmp.jButtonLink.setEnabled(true);
									}
									catch(Exception ex) {
										// When the class cannot be loaded, the Link button keeps
										// its previous state.
										parent.openErrorMessages(ex,"Class Loader  Error");
									}
								}
								else{ //linkType is primitive
									if ("byte[]".equals(fieldType)) //Primitive connot be linked to the byte[]
										dmp.jButtonLink.setEnabled(false);
									else
										dmp.jButtonLink.setEnabled(true);		
								} 	
							}
							else
								dmp.jButtonLink.setEnabled(false);		
						}
						else
							dmp.jButtonLink.setEnabled(false);		
					}
					else {
						// A service-typed ancestor turns off both linking and counters.
						dmp.jButtonLink.setEnabled(false);
						dmp.jButtonSetCounter.setEnabled(false);
					}
				}
				else
					dmp.jButtonLink.setEnabled(false);		
	
				// manage the Remove, Up and Down buttons enabling status
				if (compParent instanceof MethodElement) {
					// A top-level parameter can always be removed; Up and Down are computed from
					// its position only when params is not empty.
					int paramsCount = 0;
					if (dmp.methodElement.params != null)
						paramsCount = dmp.methodElement.params.size();
					if (paramsCount > 0) {
						activateUpDownButtons();
					}
					else {
						dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
						dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					}		
					dmp.jPanelParamsTree.jButtonRemove.setEnabled(true);			
				}
				else if (comp instanceof MethodElement){
					// The method root can be neither moved nor removed.
					dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonRemove.setEnabled(false);
				}
				else {
					dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonRemove.setEnabled(false);
				}			
			}
			// else nothing is selected
			else {
				// Nothing selected in this tree turns off all five buttons.
				dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
				dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
				dmp.jPanelParamsTree.jButtonRemove.setEnabled(false);
				dmp.jButtonLink.setEnabled(false);
				dmp.jButtonSetCounter.setEnabled(false);
			}				
		}
	}

	/**
	 * Opens the context menu and also refreshes the mapper panel's buttons after mouse clicks; all
	 * of this is skipped when the class element is read-only.
	 */
	public class PopupListener extends MouseAdapter {
		/**
		 * Popup triggers arrive on press on some platforms and on release on others, so both
		 * events are checked.
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger() && ! dmp.classElement.readOnly)
				showPopupAndUpdateSelectionOption(e);
		}
			
		/**
		 * Runs on every release, so a plain left click also refreshes the buttons, while the popup
		 * opens only on a trigger.
		 */
		public void mouseReleased(MouseEvent e) {
			if (! dmp.classElement.readOnly)
				showPopupAndUpdateSelectionOption(e);
		}
		
		/**
		 * Same rule as the key listener: a component type or an array type needs a counter.
		 */
		public boolean needCounterField(BaseAttributeElement baseAttribute) {
			if (baseAttribute.componentType != null)
				return true;
			if (baseAttribute.type.endsWith("[]"))
				return true;
			return false;
		}	

		private void showPopupAndUpdateSelectionOption(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// The node under the pointer is selected first, so the menu and the button refresh
				// act on it rather than on the old selection.
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				if (selPath != null) {
					tree.setSelectionPath(selPath);
					
					BaseTreeElement comp = getTreeSelectedComp();
					// Dynamic map entries get no popup, but the buttons below are still refreshed.
					if (! (comp instanceof DynamicMapEntry)) {
						BaseTreeElement compParent = getTreeSelectedCompParent();
						String editMessage = "";
						editMessage += "Edit ";
						jPopItemUnSetCounter.setEnabled(false);
						// On the method root only Add is usable.
						if (comp instanceof MethodElement) {
							jPopItemRemove.setText("Remove...");
							jPopItemRemove.setEnabled(false);
							jPopItemEdit.setText("Edit...");
							jPopItemEdit.setEnabled(false);
							jPopItemAccess.setEnabled(false);
							jPopUp.show(e.getComponent(), e.getX(), e.getY());
						}
						else if (compParent != null && compParent instanceof MethodElement) {
							// For a top-level parameter the Edit label grows with its kind, e.g. a
							// collection named items reads "Edit items properties, component
							// type".
							editMessage += ((BaseAttributeElement) comp).getName();
							jPopItemRemove.setText("Remove " + ((BaseAttributeElement) comp).getName() + " param");
							jPopItemRemove.setEnabled(true);
							editMessage += " properties";
	
							String type = ((BaseAttributeElement) comp).type;
							if (((BaseAttributeElement) comp).typeImp != null)
									type = ((BaseAttributeElement) comp).typeImp;
	
							if (Mutil.isCollection((BaseAttributeElement) comp, parent.mapperClassLoader))
								editMessage += ", component type";
	
							if (Mutil.isMap((BaseAttributeElement) comp, parent.mapperClassLoader))
								editMessage += ", entries";
	
							jPopItemEdit.setText(editMessage);
							jPopItemEdit.setEnabled(true);
							jPopItemAccess.setEnabled(false);
							if (((BaseAttributeElement) comp).updatedCounter)
								jPopItemUnSetCounter.setEnabled(true);
							else
								jPopItemUnSetCounter.setEnabled(false);
							jPopUp.show(e.getComponent(), e.getX(), e.getY());
						}	
						else if (Mutil.isMap((BaseAttributeElement) comp, parent.mapperClassLoader)) {
							// Nested map and collection nodes can be edited but not removed;
							// Access is enabled only when their parent is not itself a map.
							editMessage += ((BaseAttributeElement) comp).getName();
							jPopItemRemove.setText("Remove...");
							jPopItemRemove.setEnabled(false);
							jPopItemEdit.setText(editMessage + " entries");
							jPopItemEdit.setEnabled(true);
							if (Mutil.isMap((BaseAttributeElement) compParent, parent.mapperClassLoader))
								jPopItemAccess.setEnabled(false);
							else
								jPopItemAccess.setEnabled(true);
							jPopUp.show(e.getComponent(), e.getX(), e.getY());
						}
						else if (Mutil.isCollection((BaseAttributeElement) comp, parent.mapperClassLoader)) {
							editMessage += ((BaseAttributeElement) comp).getName();
							jPopItemRemove.setText("Remove...");
							jPopItemRemove.setEnabled(false);
							jPopItemEdit.setText(editMessage + " component type");
							jPopItemEdit.setEnabled(true);
							if (Mutil.isMap((BaseAttributeElement) compParent, parent.mapperClassLoader)) {
								jPopItemAccess.setEnabled(false);
							}
							else {
								jPopItemAccess.setEnabled(true);
							}
							jPopUp.show(e.getComponent(), e.getX(), e.getY());					
							if (((BaseAttributeElement) comp).updatedCounter)
								jPopItemUnSetCounter.setEnabled(true);
							else
								jPopItemUnSetCounter.setEnabled(false);
						}
						else {
							// Other nested nodes offer only Access, and only when their parent is
							// not a map.
							jPopItemRemove.setText("Remove...");
							jPopItemRemove.setEnabled(false);
							jPopItemEdit.setText("Edit...");
							jPopItemEdit.setEnabled(false);
							if (Mutil.isMap((BaseAttributeElement) compParent, parent.mapperClassLoader)) {
								jPopItemAccess.setEnabled(false);
							}
							else {
								jPopItemAccess.setEnabled(true);
							}
							jPopUp.show(e.getComponent(), e.getX(), e.getY());					
							if (((BaseAttributeElement) comp).updatedCounter)
								jPopItemUnSetCounter.setEnabled(true);
							else
								jPopItemUnSetCounter.setEnabled(false);
						}
					}
				}
			}
			
			// now update selection option
			if (! tree.isSelectionEmpty()) {
				BaseTreeElement comp = getTreeSelectedComp();
				BaseTreeElement compParent = getTreeSelectedCompParent();

				// manage the Set Counter button enabling status
				if (comp instanceof BaseAttributeElement) {
					// Unlike the key listener, this Set Counter rule does not check whether the
					// type is a service.
					if (needCounterField((BaseAttributeElement) comp)){
						if (! dmp.joltPanel.treePanel.tree.isSelectionEmpty()) {
							if (dmp.joltPanel.treePanel.getTreeSelectedComp() instanceof JoltField ){
								if (((JoltField) dmp.joltPanel.treePanel.getTreeSelectedComp()).getSimpleType().equals("int"))
									dmp.jButtonSetCounter.setEnabled(true);									
								else
									dmp.jButtonSetCounter.setEnabled(false);
							}
							else
								dmp.jButtonSetCounter.setEnabled(false);
						}
						else
							dmp.jButtonSetCounter.setEnabled(false);
					}
					else			
						dmp.jButtonSetCounter.setEnabled(false);
				}
				else {
					dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					dmp.jButtonSetCounter.setEnabled(false);
				}
				// manage the Link button enabling status
				if (comp instanceof AttributeElement) {
					// Same Link rule as the key listener: type precedence, bracket stripping and
					// the byte[] and CArray check.
					String ancestorParam = ((AttributeElement) getTreeSelectedComp()).getAncestorParamType();
					if (! isTypeService(ancestorParam)) {
						// init jButtonLink enable option
						if (! dmp.joltPanel.treePanel.tree.isSelectionEmpty()) {
							if ( dmp.joltPanel.treePanel.getTreeSelectedComp() instanceof JoltField) {
								String linkType = null;
								if (((AttributeElement) comp).componentType != null)
									linkType = ((AttributeElement) comp).componentType;
								else if(((AttributeElement) comp).typeImp != null)
									linkType = ((AttributeElement) comp).typeImp;
								else
									linkType = ((AttributeElement) comp).type;
									
								if (linkType.endsWith("[]"))
									linkType= linkType.substring(0,linkType.lastIndexOf("["));
										
									
								String fieldType =((JoltField) dmp.joltPanel.treePanel.getTreeSelectedComp()).getSimpleType();
								 	 			
								if (! Mutil.isPrimitive(linkType)) {
									try {
										Class linkTypeClass = parent.mapperClassLoader.loadClass(linkType);
										if ("byte[]".equals(fieldType) ^ CArray.class.isAssignableFrom(linkTypeClass))
											dmp.jButtonLink.setEnabled(false);		
										else	 	 									
											dmp.jButtonLink.setEnabled(true);
									}
									catch(Exception ex) {
										parent.openErrorMessages(ex,"Class Loader Error");
									}
								}
								else { //linkType is primitive
									if ("byte[]".equals(fieldType)) //Primitive connot be linked to the byte[]
										dmp.jButtonLink.setEnabled(false);
									else
										dmp.jButtonLink.setEnabled(true);		
								} 	
							}
							else {
								dmp.jButtonLink.setEnabled(false);		
							}
						}
						else {
							dmp.jButtonLink.setEnabled(false);		
						}
					}
					else {
						// Here a service-typed ancestor disables only Link; Set Counter was
						// decided above.
						dmp.jButtonLink.setEnabled(false);
					}
				}
				else {
					dmp.jButtonLink.setEnabled(false);		
				}

				// manage the Remove, Up and Down buttons enabling status
				if (compParent instanceof MethodElement) {
					// Remove is enabled for any top-level parameter; Up and Down follow its
					// position in params.
					int paramsCount = 0;
					if (dmp.methodElement.params != null)
						paramsCount = dmp.methodElement.params.size();
					if (paramsCount > 0) {
						activateUpDownButtons();
					}
					else {
						dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
						dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					}		
					dmp.jPanelParamsTree.jButtonRemove.setEnabled(true);			
				}
				else if (comp instanceof MethodElement) {
					dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonRemove.setEnabled(false);
				}
				else {
					dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
					dmp.jPanelParamsTree.jButtonRemove.setEnabled(false);
				}
			}
			// else nothing is selected
			else {
				dmp.jPanelParamsTree.jButtonUp.setEnabled(false);					
				dmp.jPanelParamsTree.jButtonDown.setEnabled(false);					
				dmp.jPanelParamsTree.jButtonRemove.setEnabled(false);
				dmp.jButtonLink.setEnabled(false);
				dmp.jButtonSetCounter.setEnabled(false);
			}
		}
	}

}
