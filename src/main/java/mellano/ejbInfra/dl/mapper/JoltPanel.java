/*
 * Shows a toolbar above a tree of the Jolt services attached to a method, and keeps three things
 * in step on every edit: the services vector of the mapper panel's method element, the tree
 * model's insert and remove events, and the links table, whose entries are keyed by "name_index".
 * Every action reads the DlMapper and DlMapperPanel that load() supplies, so load() must run
 * first. Adding goes through a modal ServiceBrowser that fills a vector, which postAdd then
 * consumes. Removing and reordering change the vector first and then fire the matching model
 * event. Each edit enables the project's save menu item and save button, and up/down availability
 * is recomputed from the selected node's position.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.tree.TreePath;

/**
 * Panel showing the method's Jolt services tree with its toolbar.
 */
public class JoltPanel extends JPanel {
	
	/**
	 * Set by load(). It owns the modal dialogs and shows error messages.
	 */
	private DlMapper parent = null;
	/**
	 * Set by load(). Its methodElement.services vector is the list every toolbar action edits, and
	 * its parent holds the save controls that are enabled after each change.
	 */
	private DlMapperPanel mapperPanel = null;
	
	public String poolName;
	
	/**
	 * Tree view shared by all actions. Its root becomes the parent of new services, and its model
	 * receives the node insert and remove notifications.
	 */
	JoltTreePanel treePanel = new JoltTreePanel();
	BorderLayout treePanelBorderLayout = new BorderLayout();

	JToolBar jToolBar = new JToolBar();
	/**
	 * Only the Add button starts enabled. buildToolBar creates the other five disabled.
	 */
	JButton jButtonRemove = new JButton();
	JButton jButtonAdd = new JButton();
	JButton jButtonUp = new JButton();
	JButton jButtonDown = new JButton();
	JButton jButtonPool = new JButton();
	JButton jButtonRules = new JButton();
	
	//toolbar buttons images
	ImageIcon imageRemove;
	ImageIcon imageAdd;
	ImageIcon imageUp;
	ImageIcon imageDown;
	ImageIcon imagePool;
	ImageIcon imageRules;

	/**
	 * Builds the components at construction time. A failure there is only printed, so the panel
	 * can end up partly built.
	 */
	public JoltPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before any toolbar action, because those dereference parent and mapperPanel.
	 * A failure while loading the tree is shown in an error dialog instead of being thrown.
	 */
	void load(DlMapper p, DlMapperPanel dmp) {
		parent = p;
		mapperPanel = dmp;
		try {
			treePanel.load(parent,mapperPanel);
		} catch (Exception e) {
			parent.openErrorMessages(e,"Initialization Error");
		}
	}
	
	/**
	 * INTERNAL USE
	 */
	private void jbInit() throws Exception {
		// The icons come from an images folder beside this class on the class path. They must be
		// loaded before buildToolBar assigns them to the buttons.
		this.setLayout(treePanelBorderLayout);

		//load toolbar buttons images
		imageAdd = new ImageIcon(JoltPanel.class.getResource("images/ADDITEM.gif"));
		imageRemove = new ImageIcon(JoltPanel.class.getResource("images/DELITEM.gif"));
		imageUp = new ImageIcon(JoltPanel.class.getResource("images/MOVEUP.gif"));
		imageDown = new ImageIcon(JoltPanel.class.getResource("images/MOVEDOWN.gif"));
		imagePool = new ImageIcon(JoltPanel.class.getResource("images/POOL.gif"));
		imageRules = new ImageIcon(JoltPanel.class.getResource("images/RULE.gif"));

		buildToolBar(jToolBar);
		this.add(jToolBar,BorderLayout.NORTH);
		this.add(treePanel,BorderLayout.CENTER);
	}

	/**
	 * Each of the six buttons gets the same setup: an icon, a 25x25 preferred and maximum size, no
	 * focus ring, a border hidden until the pointer hovers, an action handler and a tool tip.
	 */
	void buildToolBar(JToolBar toolBar) {

		jButtonAdd.setIcon(imageAdd);
		jButtonAdd.setFocusPainted(false);
		jButtonAdd.setBorderPainted(false);
		jButtonAdd.setEnabled(true);
		jButtonAdd.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonAdd.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAdd_actionPerformed(e);
			}
		});
		jButtonAdd.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonAdd_mouseEntered(e,jButtonAdd);
			}
			public void mouseExited(MouseEvent e) {
				jButtonAdd_mouseExited(e,jButtonAdd);
			}
		});	
		toolBar.add(jButtonAdd);
		jButtonAdd.setToolTipText("Add Service");
		
		jButtonRemove.setIcon(imageRemove);
		jButtonRemove.setFocusPainted(false);
		jButtonRemove.setBorderPainted(false);
		jButtonRemove.setEnabled(false);
		jButtonRemove.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonRemove.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRemove_actionPerformed(e);
			}
		});
		jButtonRemove.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonRemove_mouseEntered(e,jButtonRemove);
			}
			public void mouseExited(MouseEvent e) {
				jButtonRemove_mouseExited(e,jButtonRemove);
			}
		});	
		 
		toolBar.add(jButtonRemove);
		jButtonRemove.setToolTipText("Remove Service");
		
		jButtonUp.setIcon(imageUp);
		jButtonUp.setFocusPainted(false);
		jButtonUp.setBorderPainted(false);
		jButtonUp.setEnabled(false);
		jButtonUp.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonUp.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonUp_actionPerformed(e);
			}
		});
		jButtonUp.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonUp_mouseEntered(e,jButtonUp);
			}
			public void mouseExited(MouseEvent e) {
				jButtonUp_mouseExited(e,jButtonUp);
			}
		});	
		 
		toolBar.add(jButtonUp);
		jButtonUp.setToolTipText("Move Service Up");
		
		jButtonDown.setIcon(imageDown);
		jButtonDown.setFocusPainted(false);
		jButtonDown.setBorderPainted(false);
		jButtonDown.setEnabled(false);
		jButtonDown.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonDown.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDown_actionPerformed(e);
			}
		});
		jButtonDown.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonDown_mouseEntered(e,jButtonDown);
			}
			public void mouseExited(MouseEvent e) {
				jButtonDown_mouseExited(e,jButtonDown);
			}
		});	
		 
		toolBar.add(jButtonDown);
		jButtonDown.setToolTipText("Move Service Down");
		
		jButtonPool.setIcon(imagePool);
		jButtonPool.setFocusPainted(false);
		jButtonPool.setBorderPainted(false);
		jButtonPool.setEnabled(false);
		jButtonPool.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonPool.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonPool.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPool_actionPerformed(e);
			}
		});
		jButtonPool.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonPool_mouseEntered(e,jButtonPool);
			}
			public void mouseExited(MouseEvent e) {
				jButtonPool_mouseExited(e,jButtonPool);
			}
		});	
		toolBar.add(jButtonPool);
		jButtonPool.setToolTipText("Set Connections' Pool Name");
		
		jButtonRules.setIcon(imageRules);
		jButtonRules.setFocusPainted(false);
		jButtonRules.setBorderPainted(false);
		jButtonRules.setEnabled(false);
		jButtonRules.setPreferredSize(new java.awt.Dimension(25, 25));
		jButtonRules.setMaximumSize(new java.awt.Dimension(25, 25));
		jButtonRules.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonRules_actionPerformed(e);
			}
		});
		jButtonRules.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				jButtonRules_mouseEntered(e,jButtonRules);
			}
			public void mouseExited(MouseEvent e) {
				jButtonRules_mouseExited(e,jButtonRules);
			}
		});	
		 
		toolBar.add(jButtonRules);
		jButtonRules.setToolTipText("Add Service Rule ( Free Expresion )");
	}

	void jButtonAdd_actionPerformed(ActionEvent e) {
		// The browser receives this vector and fills it with the chosen services. postAdd casts
		// each element to MapperJoltService and runs only when at least one was returned.
		Vector results = new Vector();
		
		try {
			ServiceBrowser browser = new ServiceBrowser(parent,results);
			Dimension dlgSize = browser.getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// The dialog size is clamped to the screen and the dialog is then centred. For
			// example, a 400x300 dialog on a 1920x1080 screen is placed at (760, 390), and an
			// oversized dialog lands at the origin.
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			browser.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
			// Because the dialog is modal, show() returns only after it closes, so results is read
			// once the user is done. If opening fails, an error is shown and whatever results
			// already holds is still processed.
			browser.setModal(true);
			browser.show();
		} catch (Exception ex) {
			parent.openErrorMessages(ex,"Browse Services Error");
		}

		if (results.size() > 0) {
			postAdd(results);
		}
	}
	
	/**
	 * Each result is copied into a new MapperJoltService with the same name and fields. The copy
	 * is parented to the tree root, appended to the method's services, and announced to the tree
	 * model as an insertion at the root's last child position.
	 */
	void postAdd(Vector results) {

		MapperJoltService joltService = null;
		MapperJoltService mapperJoltService = null;
		int length = results.size();
		
		for (int i = 0; i < length; i++) {
			
			mapperJoltService = new MapperJoltService(
				((MapperJoltService) (results.elementAt(i))).getName(),
				((MapperJoltService)(results.elementAt(i))).getFields()
				);

			String serviceName = null;
			String resultServiceName = mapperJoltService.getName();
			// exist stays 0 when the name is new. If any current service has the same name, exist
			// becomes the smallest index no service uses. Example: with A(0) and B(0) present,
			// adding A again gives 1, and adding A a third time gives 2.
			int j = 0;
			int exist = 0;
			int size = 0;
			
			// A null services vector is replaced by an empty one, so the size stays 0 and the
			// append below has a target.
			if(mapperPanel.methodElement.services != null) {
				size = mapperPanel.methodElement.services.size();
			} else {
				mapperPanel.methodElement.services = new Vector();
			}
			
			for (j = 0; j < size; j++) {
				joltService = (MapperJoltService) (mapperPanel.methodElement.services.elementAt(j));
				serviceName = joltService.getName();
				if (serviceName.equals(resultServiceName)) {
					exist = findUniqueOrder(serviceName, mapperPanel.methodElement.services);//users can add same service many times
				}
			}
			mapperJoltService.setParent(treePanel.root);
			// The index together with the name forms the "name_index" key that the links, the
			// remove dialog and the tree tool tip use.
			mapperJoltService.index = exist;
			mapperPanel.methodElement.services.addElement(mapperJoltService);
			((JoltTreeModel) (treePanel.tree.getModel())).nodesInserted(treePanel.root, (treePanel.root.getChildCount() - 1));
		}

		// Save and button updates happen only when something was actually added.
		if (length > 0) {
			mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
			mapperPanel.parent.buttonSave.setEnabled(true);
			//activate up buttons and down buttons if needed
			activateUpDownButtons();
		}
	}
	
	/**
	 * Tries 0, 1, 2 and so on, and returns the first index that no service in the vector carries,
	 * whatever that service's name; serviceName is not read. With indices 0, 1 and 3 present it
	 * returns 2.
	 */
	int findUniqueOrder(String serviceName, Vector services) {
		int length = 0;
		int i = 0;
		if (services != null) {
			length = services.size();
			MapperJoltService joltService = null;
			int index = 0;
			boolean wasFound = true;
			// Each pass scans the whole vector and stops at the first free candidate. The loop
			// always ends, because n services can occupy at most n distinct indices, so a value in
			// the range 0..n is always free.
			while (wasFound) {
				wasFound = false;
				for (i = 0; i < services.size(); i++) {
					joltService = (MapperJoltService) services.elementAt(i);
						if (joltService.index == index) {
							wasFound = true;
							break;
						} 
				}
				if (!wasFound) return index;
				index++;
			}
		}
		return -1; //reached only when services is null
	}	

	/**
	 * Acts on the tree selection. The root means all services and a service node means just that
	 * one; any other selection does nothing.
	 */
	void jButtonRemove_actionPerformed(ActionEvent e) {
		
		Object comp = treePanel.getTreeSelectedComp();
		if (comp instanceof JoltTreeRootElement) {
			int n = JOptionPane.showConfirmDialog(
				this,
				"Removing all services. Are you sure ?",
				"A Follow-up Question",
				JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) { 
				int servicesSize = mapperPanel.methodElement.services.size(); 
				MapperJoltService service;
				// Links are removed while the vector is still intact, using each service's
				// "name_index" key. After that the vector is cleared and the whole tree is
				// refreshed instead of being notified node by node.
				for(int i=0;i<servicesSize;i++){
					//first remove links from table and saved MapperLink vector
					service = (MapperJoltService)mapperPanel.methodElement.services.elementAt(i);
					mapperPanel.removeServiceLinks(service.getName()+"_"+service.index);
				}
				mapperPanel.methodElement.services.clear();
				refresh();
				activateUpDownButtons();
				mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
				mapperPanel.parent.buttonSave.setEnabled(true);
			}
		} else if (comp instanceof MapperJoltService) {
			// The path is saved so the selection can move to the root once the node is gone.
			TreePath treePath = treePanel.tree.getSelectionPath();
			String selectedServiceName = ((MapperJoltService) comp).getName();
			String selectedServiceFullName = selectedServiceName+"_"+((MapperJoltService)comp).index;
			int n = JOptionPane.showConfirmDialog(
				this,
				"Removing service: "+selectedServiceFullName+". Are you sure ?",
				"A Follow-up Question",
				JOptionPane.YES_NO_OPTION); 
			if (n == JOptionPane.YES_OPTION) { 
				// The position is read before the vector removal, because the model event needs
				// the index the node had.
				int removedServiceIndex = (((MapperJoltService) comp).getParent()).indexOfChild(comp);
				mapperPanel.methodElement.services.remove((MapperJoltService)comp);
				//now remove links
				mapperPanel.removeServiceLinks(selectedServiceFullName);
				//remove selected node
				((JoltTreeModel)(treePanel.tree.getModel())).nodesRemoved((MapperJoltService)comp,removedServiceIndex);
				//activate up buttons and down buttons if needed
				activateUpDownButtons();
				//set selection path back to parent node
				treePanel.tree.setSelectionPath(treePath.getParentPath());
				mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
				mapperPanel.parent.buttonSave.setEnabled(true);
			}
		}
	}
	
	void refresh() {
			treePanel.refresh();
	}
	
	/**
	 * The hover handlers show the border only while the pointer is over a button, which gives all
	 * six buttons the same rollover look.
	 */
	void jButtonAdd_mouseEntered(MouseEvent e,JButton button) {
		button.setBorderPainted(true);
	}
	
	void jButtonAdd_mouseExited(MouseEvent e,JButton button) {
		button.setBorderPainted(false);
	}

	void jButtonRemove_mouseEntered(MouseEvent e,JButton button) {
		button.setBorderPainted(true);
	}
		
	void jButtonRemove_mouseExited(MouseEvent e,JButton button) {
		button.setBorderPainted(false);
	}
	
	void jButtonUp_mouseEntered(MouseEvent e,JButton button) {
		button.setBorderPainted(true);
	}
		
	void jButtonUp_mouseExited(MouseEvent e,JButton button) {
		button.setBorderPainted(false);
	}
	
	void jButtonDown_mouseEntered(MouseEvent e,JButton button) {
		button.setBorderPainted(true);
	}
		
	void jButtonDown_mouseExited(MouseEvent e,JButton button) {
		button.setBorderPainted(false);
	}
	
	void jButtonPool_mouseEntered(MouseEvent e,JButton button) {
		button.setBorderPainted(true);
	}
		
	void jButtonPool_mouseExited(MouseEvent e,JButton button) {
		button.setBorderPainted(false);
	}
	
	void jButtonRules_mouseEntered(MouseEvent e,JButton button) {
		button.setBorderPainted(true);
	}
		
	void jButtonRules_mouseExited(MouseEvent e,JButton button) {
		button.setBorderPainted(false);
	}
	
	/**
	 * Opens a modal PoolBox for the given service and centres it the same way as the service
	 * browser.
	 */
	void setPool(MapperJoltService service) {

		PoolBox dlg = new PoolBox(parent,service);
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
	
	/**
	 * Opens a modal RulesBox for the service, which also receives the mapper panel, and centres it
	 * on the screen.
	 */
	void showServiceRules(MapperJoltService joltService) {
		RulesBox dlg = new RulesBox(parent,mapperPanel,joltService);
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
	
	/**
	 * Returns the first element as a String, or null when that element is null. results must hold
	 * at least one element, otherwise elementAt throws.
	 */
	String postCreateRule(Vector results) {
		if(results.elementAt(0) == null) {
			return null;
		} else {
			return (String)results.elementAt(0);
		}
			
	}
	
	void jButtonUp_actionPerformed(ActionEvent e) {
		changePosition("up");
	}
	
	void jButtonDown_actionPerformed(ActionEvent e) {
		changePosition("down");
	}
	
	void jButtonPool_actionPerformed(ActionEvent e) {
		// The cast assumes the selection is a service node.
		MapperJoltService service = (MapperJoltService)treePanel.getTreeSelectedComp();
		setPool(service);
	}
	
	void jButtonRules_actionPerformed(ActionEvent e) {
		MapperJoltService joltService = (MapperJoltService)treePanel.getTreeSelectedComp();
		// Does nothing when no node is selected.
		if(joltService != null) {
			showServiceRules(joltService);
		}
	}
	
	/**
	 * Up is enabled when the selected service has a predecessor and Down when it has a successor.
	 * With 3 services, index 0 gives Down only, index 1 gives both and index 2 gives Up only. Any
	 * other selection, or a node not found under its parent (-1), disables both.
	 */
	void activateUpDownButtons() {
		Object comp = treePanel.getTreeSelectedComp();
		if (comp instanceof MapperJoltService) {
			BaseTreeElement parent = ((MapperJoltService)comp).getParent();
			int serviceIndex = parent.indexOfChild(comp);
			if (serviceIndex > -1) {
				if (serviceIndex > 0) {
					jButtonUp.setEnabled(true);
				} else {
					jButtonUp.setEnabled(false);
				}
				if (serviceIndex < parent.getChildCount() - 1) {
					jButtonDown.setEnabled(true);
				} else {
					jButtonDown.setEnabled(false);
				}
			} else {
				jButtonDown.setEnabled(false);
				jButtonUp.setEnabled(false);
			}
		} else {
			jButtonDown.setEnabled(false);
			jButtonUp.setEnabled(false);
			
		}
	}
	
	/**
	 * Moves the selected service one place. It is removed from both the vector and the tree model,
	 * reinserted at index -1 or +1, and each step fires its event. Up needs an index above 0 and
	 * Down needs an index below the last, which matches the button states set by
	 * activateUpDownButtons; outside that range the vector insert fails.
	 */
	void changePosition(String direction) {
		Object comp = treePanel.getTreeSelectedComp();
		if (comp instanceof MapperJoltService) {
			//save the treepath
			TreePath treePath = treePanel.tree.getSelectionPath();
			BaseTreeElement parent = ((MapperJoltService)comp).getParent();
			// Read before removal, because the removal event needs the old position.
			int serviceIndex = parent.indexOfChild(comp);
			//remove previous entry
			mapperPanel.methodElement.services.remove((MapperJoltService)comp);
			//remove previous tree node
			((JoltTreeModel)(treePanel.tree.getModel())).nodesRemoved((MapperJoltService)comp,serviceIndex);
			//add again
			if("up".equals(direction)) {
				mapperPanel.methodElement.services.add(serviceIndex - 1,(MapperJoltService)comp);
				((JoltTreeModel)(treePanel.tree.getModel())).nodesInserted(parent,serviceIndex - 1);
				// After moving up to serviceIndex-1, Up stays enabled only if the new position is
				// above 0, so a move from 1 to 0 disables it. Down is always enabled because a
				// node now follows.
				if(serviceIndex > 1) {
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(true);
				} else {
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(false);
				}
			}
			if("down".equals(direction)) {
				mapperPanel.methodElement.services.add(serviceIndex + 1,(MapperJoltService)comp);
				((JoltTreeModel)(treePanel.tree.getModel())).nodesInserted(parent,serviceIndex + 1);
				// After moving down to serviceIndex+1, Down stays enabled only if that position is
				// not the last. With 3 children, a move from 0 to 1 keeps Down, and a move from 1
				// to 2 disables it.
				if(serviceIndex + 1 < parent.getChildCount() - 1) {
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(true);
				} else {
					jButtonDown.setEnabled(false);
					jButtonUp.setEnabled(true);
				}
			}
			//now select the nodes
			if(treePath != null) {
				// The saved path holds the same node objects, so reselecting it highlights the
				// moved service at its new place.
				treePanel.tree.setSelectionPath(treePath);
			}
			
			//update links table
			//first build new vector of links based on the service order
			mapperPanel.buildLinksTable();
			mapperPanel.putLinksByOrder();
			// The table is revalidated and repainted so the reordered rows are shown.
			mapperPanel.jTableLinks.revalidate();
			mapperPanel.jTableLinks.repaint();
			mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
			mapperPanel.parent.buttonSave.setEnabled(true);
		}
		
	}

}
