package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.util.cltree.CTreeBaseNode;
import mellano.ejbInfra.util.cltree.ClassTree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

/**
 * this class controls the class browser for searching classes or directories
 */
public class ClassBrowser extends JDialog {

	//tree representations
	private ClassTree classTreeClasses = new ClassTree();
	/**
	 * This tree lists directories only. It is swapped in by setBrowser when isOnlyDir is set.
	 */
	private ClassTree classTreeNoClasses = new ClassTree(false);

	//data members
	private DlMapper parent = null;
	Vector results = null;
	boolean isOnlyDir = false;
	boolean isMultipleSelection = false;
	boolean importValidation = false;
	String title = null;

	//gui components
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanelConfirms = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	ClassTree classTree = null;

	/**
	* initiate the class browser - this is the constructor
	*/
	public ClassBrowser(DlMapper owner) {
		super(owner);
		parent = owner;

		//init the browser
		try {
			jbInit();
		} catch (Exception e) {
			parent.openErrorMessages(e, "Initialization Error");
		}
	}

	/***********************************************************************
	* Displays:   set parameters for browser
	***********************************************************************/
	void setBrowser(Vector results, boolean isOnlyDir, boolean isMultipleSelection, boolean importValidation, String title) {

		this.results = results;
		this.isOnlyDir = isOnlyDir;
		this.isMultipleSelection = isMultipleSelection;
		this.importValidation = importValidation;
		this.title = title;

		try {
			//set title
			setTitle(title);

			//by file or dir only
			getContentPane().remove(classTree);
			if (isOnlyDir) {
				classTree = classTreeNoClasses;
			} else {
				classTree = classTreeClasses;
			}

			//multi or single select
			if (isMultipleSelection) {
				classTree.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			} else {
				classTree.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			}
			// The tree is reloaded so the class path and selection mode apply before it is added
			// back.
			classTree.reload();

			getContentPane().add(classTree, BorderLayout.CENTER);
			getContentPane().repaint();
		} catch (Exception e) {
			parent.openErrorMessages(e, "Application Error");
		}
	}

	/***********************************************************************
	* Displays:   set the class path for displaying in directory tree
	***********************************************************************/
	void setClassPath(String[] classPath) {
		classTreeClasses.setClasspath(classPath);
		classTreeNoClasses.setClasspath(classPath);
    }

	/***********************************************************************
	* Displays:   building all the attributes and components
	***********************************************************************/
	private void jbInit() throws Exception{
		getContentPane().setLayout(borderLayout1);
		this.setSize(new Dimension(400, 500));
		// title is still null at construction. The real title is set by setBrowser.
		this.setTitle(title);
		
		//init the buttons
		jButtonCancel.setToolTipText("");
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOK.setText("OK");
		// OK stays disabled until TreeBrowserListener sees a selection.
		jButtonOK.setEnabled(false);
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		
		//init the tree
		if (isOnlyDir) {
			classTree = classTreeNoClasses;
		} else {
			classTree = classTreeClasses;
		}
		
		//multi or single selection
		if (isMultipleSelection) {
			classTree.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		} else {
			classTree.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}

		//build all the components
		getContentPane().add(classTree, BorderLayout.CENTER);
		getContentPane().add(jPanelConfirms, BorderLayout.SOUTH);
		jPanelConfirms.add(jButtonOK, null);
		jPanelConfirms.add(jButtonCancel, null);

		//enable ok button
		classTreeClasses.getTree().addMouseListener(new TreeBrowserListener());
		classTreeNoClasses.getTree().addMouseListener(new TreeBrowserListener());
	}

	/***********************************************************************
	* Displays:   taking the selections and return them to original box
	***********************************************************************/
	void jButtonOK_actionPerformed(ActionEvent e) {
		CTreeBaseNode[] nodes = classTree.getSelections();
		boolean needCancel = true;
		// Taking a selection is all or nothing. If any node is rejected, results is cut back to
		// its starting size and the dialog stays open.
		int startSize = results.size();
		for (int i = 0;i<nodes.length;i++) {
			CTreeBaseNode result = nodes[i];
			// Nodes without a full name are skipped.
			if (result.getFullName() != null) {
				String handledResult = handleResult(result);
				if (handledResult == null) {
					needCancel = false;
					results.setSize(startSize);
					break;
				}
				results.addElement(handledResult);
			}
		}

		//close the screen
		if (needCancel) {
			cancel();
		}
	}

	/**
	* handles the node result by some processing
	*/
	String handleResult(CTreeBaseNode result) {

		String handledResult = null;
		// Directory: in directory-only mode it gives its name. In import mode "a.b" becomes
		// "a.b.*;". Otherwise it is rejected. File: it is rejected in directory-only mode. In
		// import mode "a.b.C" becomes "a.b.C;".
		if (!result.isLeaf()) {	// directory
			if (isOnlyDir) {
				handledResult = result.getFullName();
			} else {
				if (!importValidation) {
					JOptionPane.showMessageDialog(this, "File must be chosen","Browser Message", JOptionPane.DEFAULT_OPTION);
					return null;
				}
			}

			//add package path
			if (importValidation) {
				handledResult = result.getFullName() + ".*;";
			}
		} else {	// file
			if (isOnlyDir) {
				JOptionPane.showMessageDialog(this, "Directory must be chosen","Browser Message", JOptionPane.DEFAULT_OPTION);
				return null;
			}
			handledResult = result.getFullName();

			//add import
			if (importValidation) {
				handledResult += ";";
			}
		}
		return handledResult;
	}

	/***********************************************************************
	* Displays:   cancel operation and asif nothing was found
	***********************************************************************/
	void jButtonCancel_actionPerformed(ActionEvent e) {
    	cancel();
	}

	/**
	* close the browser
	*/
	void cancel() {
		dispose();
	}

	/**
	* the listener enabling the OK button while a tree node is selected
	*/
	public class TreeBrowserListener extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			showOKButton(e);
		}

		public void mouseReleased(MouseEvent e) {
			showOKButton(e);
		}

		private void showOKButton(MouseEvent e) {
			// This is checked only on mouse press and release, so a selection changed by keyboard
			// does not update the OK button.
			if (classTree.getTree().getSelectionCount() > 0) {
				jButtonOK.setEnabled(true);
			} else {
				jButtonOK.setEnabled(false);
			}
		}
	}
}
