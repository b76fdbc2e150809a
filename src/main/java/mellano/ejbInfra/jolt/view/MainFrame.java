/*
 * Main window of a Swing viewer that loads Jolt meta-data (packages, services and fields) into a
 * tree and shows the selected node's children, or one field's details, in a card panel below it.
 * Loading runs on a LoadThread, which builds a detached subtree sorted case-insensitively at each
 * level and then hands it to the event thread to attach under a hidden root. Tree selection drives
 * synchronizeList, which picks the empty, list or field card; list double-click, Enter and
 * Backspace drive synchronizeTree to move the tree selection back. A node whose parent is root
 * counts as a loaded source, and this test decides removal, icons and the remove button's state.
 */
package mellano.ejbInfra.jolt.view;

import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltPackage;
import mellano.ejbInfra.jolt.JoltParser;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;
import mellano.ejbInfra.util.Wheel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A main application viewer.
 * 
 */
public class MainFrame extends JFrame {
	/**
	 * Frame title used at startup and whenever no node is selected or getTip has no text.
	 */
	private static final String JOLT_VIEWER = "Jolt viewer";
	private static final String JOLT_TREE = "Jolt tree";
	private static final String LOAD_JOLT = "Load Jolt";

	/**
	 * Card names for jPanel5; they must match both the names used when jbInit adds the cards and
	 * the names synchronizeList shows.
	 */
	private static final String EMPTY = "empty";
	private static final String LIST = "list";
	private static final String FIELD = "field";

	// icons
	private static final ImageIcon applicationIcon =
		new ImageIcon(MainFrame.class.getResource("application.gif"));
	private static final ImageIcon joltIcon =
		new ImageIcon(MainFrame.class.getResource("jolt.gif"));
	private static final ImageIcon openIcon =
		new ImageIcon(MainFrame.class.getResource("open.gif"));
	private static final ImageIcon closeIcon =
		new ImageIcon(MainFrame.class.getResource("close.gif"));
	private static final ImageIcon aboutIcon =
		new ImageIcon(MainFrame.class.getResource("about.gif"));
	private static final ImageIcon packageIcon =
		new ImageIcon(MainFrame.class.getResource("package.gif"));
	private static final ImageIcon serviceIcon =
		new ImageIcon(MainFrame.class.getResource("service.gif"));
	private static final ImageIcon fieldIcon =
		new ImageIcon(MainFrame.class.getResource("field.gif"));

	// comparator
	private static final Comparator COMPARATOR = new DefaultComparator();
	
	/**
	 * Created on the first Add and then reused, so later opens get the same dialog object.
	 */
	private ConnectDlg connectDlg = null; // shared dialog

	/**
	 * Hidden root whose direct children are the loaded sources; comparing a node's parent to this
	 * object is how the class tells a source node from a package, service or field.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	DefaultTreeModel treeModel = new DefaultTreeModel(root);
	JTree tree = new JTree(treeModel);
	JScrollPane scrollTree = new JScrollPane(tree);
	JPanel emptyPanel = new JPanel();

	/**
	 * Refilled by synchronizeList with the selected node's children, so list entries are the tree
	 * nodes themselves and synchronizeTree can turn a list selection back into a tree path.
	 */
	DefaultListModel listModel = new DefaultListModel();
	JList list = new JList(listModel);
	JScrollPane scrollList = new JScrollPane(list);

	FieldPanel fieldPanel = new FieldPanel();

	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	CardLayout cardLayout1 = new CardLayout();
	JPanel contentPane;
	JToolBar jToolBar = new JToolBar();
	JButton btnAdd = new JButton();
	JButton btnDel = new JButton();
	JButton btnAbout = new JButton();
	JLabel statusBar = new JLabel();
	JSplitPane jSplitPane1 = new JSplitPane();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel3 = new JPanel();

	/**
	 * Constructor.
	 */

	public MainFrame() {
		// set as root for wheel
		Wheel.getInstance().setRootFrame(this);
		// Enable posting events even from the close button.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any exception from building the UI is only printed, so the frame can still be created
		// with a partial layout.
		try {
			// init panels
			jbInit();
			// customize tree
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			// Both renderers delegate to render, so tree and list cells share the same icons and
			// tooltips.
			tree.setCellRenderer(new TreeCellRenderer());
			tree.setToolTipText(JOLT_TREE);
			// customize list
			list.setCellRenderer(new ListCellRenderer());
			// set app icon
			setIconImage(applicationIcon.getImage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//------------------------ loading -------------------------------

	/**
	 * Loads jolt
	 */
	void loadJolt(String host, int port, String userName, String userRole, String userPassword, String appPassword) {
		// Returns at once; the loading and the tree update happen later on the new thread and the
		// event thread.
		new LoadThread(host, port, userName, userRole, userPassword, appPassword).start();
	}
	
	/**
	 * Loads jolt
	 */
	void loadJolt(String address, boolean jsl) {
		// With jsl true the address goes to a JoltAdminSession with null credentials; with false
		// it is handed to JrepositoryParser.
		new LoadThread(address, jsl).start();
	}
	
	/**
	 * Handles invoke.
	 */
	private class LoadThread extends Thread {
		private String address = null;
		private boolean jsl;
		private String userName = null;
		private String userRole = null;
		private String userPassword = null;
		/**
		 * Credentials stay null when the two-argument constructor is used and are passed as they
		 * are to JoltAdminSession.
		 */
		private String appPassword = null;

		LoadThread(String host, int port, String userName, String userRole, String userPassword, String appPassword) {
			// Builds the address from host and port, e.g. host "h" and port 9000 give "//h:9000",
			// and always selects the JSL path.
			this("//" + host + ":" + port, true);
			this.userName = userName;
			this.userRole = userRole;
			this.userPassword = userPassword;
			this.appPassword  = appPassword;
		}

		LoadThread(String address, boolean jsl) {
			this.jsl = jsl;
			this.address = address;
		}

		/**
		 * Status text is posted to the event thread because this method is called from the loading
		 * thread.
		 */
		private void showStatus(final String text) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					statusBar.setText(text);
				}
			});
		}

		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// The wait cursor covers the whole load; the outer finally puts the previous cursor
			// back whether loading succeeded or failed.
			Cursor oldCursor = MainFrame.this.getCursor();
			MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// show info
			showStatus("Loading Jolt meta-data from " + address + " ...");
			// Declared outside the inner try so the finally block can reach the parser and end its
			// session.
			JoltParser parser = null;
			try {
				if (jsl) {
					parser = new JSLParser(
							new JoltAdminSession(address, userName, userRole, userPassword, appPassword),
						null,
						null);
				} else {				
					parser = new JrepositoryParser(address, null, null);
				}
				// add jolt node
				final DefaultMutableTreeNode jolt = new DefaultMutableTreeNode(address);
				// The address string is the source node's user object, so it is what the tree
				// shows, copies and puts first in tooltips.
				JoltPackage[] packages = parser.getPackages();
				// sort packages
				TreeMap pm = new TreeMap(COMPARATOR);
				for(int i=0; i<packages.length; i++) {
					DefaultMutableTreeNode pn = new DefaultMutableTreeNode(packages[i]);
					pm.put(pn,pn);
				}
				// add packages
				for(Iterator pi=pm.keySet().iterator(); pi.hasNext();) {
					DefaultMutableTreeNode pn = (DefaultMutableTreeNode)pi.next();
					jolt.add(pn);
					// Each package node is attached before its services are sorted and added, so
					// the whole subtree is built off-screen first.
					JoltService[] services = ((JoltPackage)pn.getUserObject()).getServices();
					// sort services
					TreeMap sm = new TreeMap(COMPARATOR);
					for(int i=0; i<services.length; i++) {
						DefaultMutableTreeNode sn = new DefaultMutableTreeNode(services[i]);
						sm.put(sn, sn);
					}
					// add services
					for(Iterator si=sm.keySet().iterator(); si.hasNext();) {
						DefaultMutableTreeNode sn = (DefaultMutableTreeNode)si.next();
						pn.add(sn);
						JoltField[] fields = ((JoltService)sn.getUserObject()).getFields();
						// sort fields
						TreeMap fm = new TreeMap(COMPARATOR);
						for(int i=0; i<fields.length; i++) {
							// FieldNode is used so sorting and display go by the field name, and
							// the node is a leaf that allows no children.
							FieldNode fn = new FieldNode(fields[i]);
							fm.put(fn, fn);
						}
						// add fields
						for(Iterator fi=fm.keySet().iterator(); fi.hasNext();) {
							sn.add((FieldNode)fi.next());
						}
					}
				}
				// Only attaching the finished subtree and updating the view run on the event
				// thread, so the live model is changed there alone.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// add jolt
						root.add(jolt);
						// reload is needed because root.add changes the node directly and fires no
						// model events.
						treeModel.reload();
						// select jolt node
						TreePath path = new TreePath(new Object[]{root, jolt});
						tree.expandPath(path);
						tree.setSelectionPath(path);
						tree.requestFocus();
						// show info
						statusBar.setText("Done");
					}
				});
			} catch (Exception e) {
				// On any failure the built subtree is dropped, the message goes to the status bar
				// and a beep sounds.
				e.printStackTrace();
				showStatus(e.getMessage());
				Toolkit.getDefaultToolkit().beep();
			} finally {				
				// Only the JSL parser holds a session; it is ended after both success and failure.
				if (parser instanceof JSLParser) {
					((JSLParser)parser).getSession().endSession();
				}
				parser = null;
			}
			} finally {
				MainFrame.this.setCursor(oldCursor);
			}
		}
	}
	
	/**
	 * Field tree node.
	 */
	private class FieldNode extends DefaultMutableTreeNode {
		FieldNode(JoltField field) {
			// The field is the user object and allowsChildren is false.
			super(field, false);
		}

		/**
		 * @see javax.swing.tree.TreeNode#toString()
		 */
		public String toString() {
			// Supplies the name shown in the tree, the list, clipboard copies and tooltip path
			// segments.
			return ((JoltField)getUserObject()).getName();
		}
	}
	
	/**
	 * Tree cell renderer.
	 */
	private class TreeCellRenderer extends DefaultTreeCellRenderer {
		/**
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
				
			// The superclass sets text and colours and may reset the icon, so render must run
			// after it to set the icon and tooltip.
			Component res = super.getTreeCellRendererComponent(
				tree,
				value,
				selected,
				expanded,
				leaf,
				row,
				hasFocus);
				
			render(this, value);
			return res;
		}
	}
	
	/**
	 * List cell renderer.
	 */
	private class ListCellRenderer extends DefaultListCellRenderer {
		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
				
			// Same order as the tree renderer: default rendering first, then the shared icon and
			// tooltip.
			Component res = super.getListCellRendererComponent(
				list,
				value,
				index,
				isSelected,
				cellHasFocus);
				
			render(this, value);
			return res;
		}
	}
	
	/**
	 * Comparator.
	 */
	private static class DefaultComparator implements Comparator {
		/**
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(java.lang.Object o1, java.lang.Object o2) {
			// String.valueOf turns null into "null" instead of throwing; case is ignored, so "abc"
			// sorts before "ABD" and "Pay" equals "PAY".
			return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
		}
	}
	
	/**
	 * Retrieves sorted iterator.
	 * @param arr
	 * @return 
	 *  sorted iterator
	 */
	private Iterator getSorted(Object[] arr) {
		// sort
		TreeMap map = new TreeMap(COMPARATOR);
		// Values whose text is equal ignoring case collapse to one key, so the iterator yields
		// distinct values in case-insensitive order.
		for(int i=0; i<arr.length; i++) {
			map.put(arr[i], arr[i]);
		}
		// done
		return map.keySet().iterator();
	}
	
 	/**
 	 * Fills list by children of selected node.
 	 */
	private void synchronizeList(DefaultMutableTreeNode node) {
		// A null node means nothing is selected or the source was just removed: remove is disabled
		// and the empty card is shown.
		if (node == null) {
			// disable remove 
			btnDel.setEnabled(false);
			// empty
			((CardLayout)jPanel5.getLayout()).show(jPanel5, MainFrame.EMPTY);
			tree.requestFocus();
		} else if (node instanceof FieldNode) {
			// show
			FieldNode fieldNode = (FieldNode)node;
			// The field panel is filled before its card is shown.
			fieldPanel.set((JoltField)fieldNode.getUserObject());
			// field
			((CardLayout)jPanel5.getLayout()).show(jPanel5, MainFrame.FIELD);
			// Focus goes back to the tree so keys keep reaching tree_keyPressed.
			tree.requestFocus();
		} else {
			// jolt, package or service
			if (node.getParent() == root) {
				// enable remove 
				btnDel.setEnabled(true);
			} else {
				// disable remove 
				btnDel.setEnabled(false);
			}
			// fill list with children
			Enumeration children = node.children();
			// Cleared before refilling so entries from the previous selection never remain; a node
			// with no children gives an empty list.
			listModel.clear();
			while (children.hasMoreElements()) {
				listModel.addElement(children.nextElement());
			}
			// list
			((CardLayout)jPanel5.getLayout()).show(jPanel5, MainFrame.LIST);
		}
	}
	
 	/**
 	 * Selects list selection in the tree.
 	 */
	private void synchronizeTree(boolean up) {
		// With up true, the parent of the current selection is chosen, e.g. a service's package;
		// with false, the tree path of the node selected in the list.
		TreePath path = null;
		if (up) {
			// get parent path
			TreePath p = tree.getSelectionPath();
			if (p != null) {
				path = p.getParentPath();
			}
		} else {
			// get path from list
			Object selection = list.getSelectedValue();
			// List entries are tree nodes, so getPath gives the full path from the hidden root
			// with no lookup.
			if (selection instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)selection;
				path = new TreePath(node.getPath());
			}
		}
		// select chosen node
		if (path != null) {
			// Selecting fires tree_valueChanged, which refills the list with the new node's
			// children.
			tree.expandPath(path);
			tree.setSelectionPath(path);
		}
	}
	
	/**
	 * Copies the nodes to clipboard.
	 * @param nodes
	 */
	private void copyNodes(Object[] nodes) {
		// Joins the text of the selected values with commas, e.g. A, B and C give "A,B,C"; an
		// empty array leaves sb null and the clipboard untouched.
		if (nodes != null) {
			// format
			StringBuffer sb = null;
			for (int i = 0; i < nodes.length; i++) {
				if (i == 0) {
					sb = new StringBuffer();
				} else {
					sb.append(',');
				}
				sb.append(nodes[i]);
			}
			// copy
			if (sb != null) {
				StringSelection contents = new StringSelection(sb.toString());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
			}
		}
	}
	
	/**
	 * Copies the node to clipboard.
	 * @param node
	 */
	private void copyNode(Object node) {
		// The text comes from toString: the address for a source node and the name for a field.
		if (node != null) {
			// format
			String s = "" + node;
			// copy
			StringSelection contents = new StringSelection(s);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
		}
	}
	
 	/**
 	 * Render icon. Tree or list cell.
 	 */
	private void render(JLabel renderer, Object value) {
		// get node
		if (value instanceof DefaultMutableTreeNode) {
			// Source nodes get the source icon whatever their user object; other nodes are matched
			// by the type of their user object, and other types keep the icon the superclass set.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			if (node.getParent() == root) {
				// jolt
				renderer.setIcon(joltIcon);
				// set tool tip
				renderer.setToolTipText(getTip(node));
			} else {
				// jolt element
				Object uo = node.getUserObject();
				if (uo instanceof JoltPackage) {
					renderer.setIcon(packageIcon);
					// set tool tip
					renderer.setToolTipText(getTip(node));
				} else if (uo instanceof JoltService) {
					renderer.setIcon(serviceIcon);
					// set tool tip
					renderer.setToolTipText(getTip(node));
				} else if (uo instanceof JoltField) {
					renderer.setIcon(fieldIcon);
					// set tool tip
					renderer.setToolTipText(getTip(node));
				}
			}
		}
	}
	
	/**
	 * Retrieves tool tip for the node.
	 * @param node
	 * @return
	 */
	private String getTip(DefaultMutableTreeNode node) {
		// path[0] is the hidden root and is skipped; e.g. root, "//h:9000", P, S, F gives
		// "//h:9000 [P.S.F]", a source node alone gives "//h:9000", and the root alone gives null.
		if (node == null) {
			return null;
		}
		// check path
		Object[] path = node.getPath();
		if (path.length < 2) {
			return null;
		}
		// get text
		StringBuffer text = new StringBuffer();
		text.append(path[1]);
		if (path.length > 2) {
			text.append(" [");
			for(int i=2; i<path.length; i++) {
				if (i>2) {
					text.append('.');
				}
				text.append(path[i]);
			}
			text.append(']');
		}
		// done
		return text.toString();
	}
	
	/**
	 * Init this.
	 */
	private void jbInit() throws Exception {
		// Builds the layout: toolbar on top, status bar at the bottom, and a split pane with the
		// tree above the card panel.
		contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(631, 595));
		this.setTitle(JOLT_VIEWER);
		statusBar.setText(" ");
		// Tree selection is the one place that updates the card panel and the frame title.
		tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				tree_valueChanged(e);
			}
		});
		// The root is hidden, so handles are shown to let the top-level sources be expanded.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
	tree.addKeyListener(new java.awt.event.KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			tree_keyPressed(e);
		}
	});
	list.addKeyListener(new java.awt.event.KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			list_keyPressed(e);
		}
	});
	list.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			list_mouseClicked(e);
		}
	});
	jPanel4.setLayout(borderLayout3);
	jPanel3.setLayout(borderLayout2);
	btnAdd.setIcon(openIcon);
	btnAdd.setMnemonic('0');
	btnAdd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnAdd_actionPerformed(e);
		}
	});
	btnAdd.setToolTipText("Add Jolt");
	jPanel5.setLayout(cardLayout1);
	// Stays disabled until synchronizeList sees a top-level source selected.
	btnDel.setEnabled(false);
	btnDel.setToolTipText("Remove Jolt");
		btnDel.setIcon(closeIcon);
	btnDel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnDel_actionPerformed(e);
		}
	});
	btnAbout.setToolTipText("About Jolt viewer");
	btnAbout.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnAbout_actionPerformed(e);
		}
	});
	btnAbout.setIcon(aboutIcon);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(scrollTree, BorderLayout.CENTER);
		jSplitPane1.add(jPanel5, JSplitPane.BOTTOM);
		// Registers the three cards under the names synchronizeList shows.
		jPanel5.add(emptyPanel, EMPTY);
	jPanel5.add(scrollList, LIST);
	jPanel5.add(fieldPanel, FIELD);
	contentPane.add(jToolBar, BorderLayout.NORTH);
	jToolBar.add(btnAdd, null);
	jToolBar.add(btnDel, null);
	jToolBar.add(btnAbout, null);
		// Gives the tree 250 pixels before the divider.
		jSplitPane1.setDividerLocation(250);
	}

	/**
	 * Exits the application.
	 */
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		// Ends the whole JVM, including any load thread still running.
		System.exit(0);
	}

	/**
	 * Show about dlg.
	 */
	public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
		// init
		AboutDlg dlg = new AboutDlg(this);
		// Centres the dialog over the frame; e.g. a 631x595 frame at (100,50) and a 300x200 dialog
		// give (265,247) with integer division.
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		dlg.setLocation(((frmSize.width - dlgSize.width) / 2) + loc.x, ((frmSize.height - dlgSize.height) / 2) + loc.y);
		// modality
		dlg.setModal(true);
		// show
		dlg.show();
	}

	/**
	 * Overridden so we can exit when window is closed.
	 */
	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first so window listeners are notified before the exit on closing.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}

	/**
	 * Tree selection listener.
	 */
	void tree_valueChanged(TreeSelectionEvent e) {
		// get path
		TreePath path = tree.getSelectionPath();
		// Title is the selected node's tooltip text, or the viewer name if nothing is selected or
		// the tip is null.
		String title = null;
		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			synchronizeList(node);
			// get title
			title = getTip(node);
		}
		if (title == null) {
			title = MainFrame.JOLT_VIEWER;
		}
		// update title
		setTitle(title);
	}
	
	/**
	 * Shows the dialog for loading a jolt.
	 * @param e
	 */
	void btnAdd_actionPerformed(ActionEvent e) {
		// Loads are started from the dialog; each confirmed load adds one more source node.
		if (connectDlg == null) {
			connectDlg = new ConnectDlg(this, LOAD_JOLT, true);
		}
		connectDlg.show();
	}
	
	/**
	 * Removes jolt.
	 * @param e
	 */
	void btnDel_actionPerformed(ActionEvent e) {
		// get path
		TreePath path = tree.getSelectionPath();
		if (path != null) {
			// Only top-level sources are removed; removeNodeFromParent fires model events so the
			// tree updates, and the list is then reset to the empty card.
			MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
			if (node != null) {
				if (node.getParent() == root) {
					treeModel.removeNodeFromParent(node);
					// reset list
					synchronizeList(null);
				}
			}
		}
	}
	
	/**
	 * Show about dlg.
	 */
	void btnAbout_actionPerformed(ActionEvent e) {
		// init
		AboutDlg dlgAbout = new AboutDlg(this);
		// The size is clamped to the screen so the centred location cannot be negative; e.g. a
		// 1024x768 screen and a 400x300 dialog give (312,234).
		dlgAbout.setModal(true);
		// center location
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension sz = dlgAbout.getSize();
		if (sz.height > screenSize.height) {
			sz.height = screenSize.height;
		}
		if (sz.width > screenSize.width) {
			sz.width = screenSize.width;
		}
		dlgAbout.setLocation((screenSize.width - sz.width) / 2, (screenSize.height - sz.height) / 2);
		// Show
		dlgAbout.show();
	}

	/**
	 * List mouse listener
	 */
	void list_mouseClicked(MouseEvent e) {
		// Only a double click descends, so single clicks just change the list selection.
		if (e.getClickCount() == 2) {
			// go in
			synchronizeTree(false);
		}
	}
	
	/**
	 * Tree key listener.
	 * @param e
	 */
	void tree_keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		// Modifiers must match exactly, so Insert adds and Delete removes only with no modifier
		// held, and Shift+Delete does nothing.
		switch(e.getModifiers()) {
			case 0:
				switch(code) {
					case KeyEvent.VK_INSERT:
						// add
						btnAdd_actionPerformed(null);
						break;
					case KeyEvent.VK_DELETE:
						// del
						btnDel_actionPerformed(null);
						break;
				}
				break;
			// Ctrl+Insert and Ctrl+C both copy the text of the selected tree node.
			case InputEvent.CTRL_MASK:
				switch(code) {
					case KeyEvent.VK_INSERT:
					case KeyEvent.VK_C:
						{
							// copy
							TreePath path = tree.getSelectionPath();
							if (path != null) {
								copyNode(path.getLastPathComponent());
							}
						}
						break;
				}
				break;
		}
	}
	
	/**
	 * List key listener.
	 * @param e
	 */
	void list_keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		// Enter moves the tree to the selected list entry and Backspace to the parent of the
		// current tree node, both only with no modifier held.
		switch(e.getModifiers()) {
			case 0:
				switch(code) {
					case KeyEvent.VK_ENTER:
						// go in
						synchronizeTree(false);
						break;
					case KeyEvent.VK_BACK_SPACE:
						// go to parent
						synchronizeTree(true);
						break;
				}
				break;
			// Ctrl+Insert or Ctrl+C copies every selected list entry, joined by commas.
			case InputEvent.CTRL_MASK:
				switch(code) {
					case KeyEvent.VK_INSERT:
					case KeyEvent.VK_C:
						// copy
						copyNodes(list.getSelectedValues());
						break;
				}
				break;
		}
	}
}
