package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This panel shows a tree view of the Jolt services of a method and their fields.
 * After every selection change it updates the buttons of the Jolt panel and the
 * Link and Counter buttons of the mapping.
 */
public class JoltTreePanel extends JPanel {

	private DlMapper parent = null;
	private DlMapperPanel dmp = null;

	BorderLayout treeBorderLayout = new BorderLayout();
	DefaultMutableTreeNode top = new DefaultMutableTreeNode("Loading services tree ...");
	JTree tree = new JTree(new DefaultTreeModel(top));
	JScrollPane jScrollPaneTree = new JScrollPane(tree);
	JoltTreeRootElement root = null;

	public JoltTreePanel() {
		try {
			jbInit();
			tree.addMouseListener(new JoltTreeMouseListener());
			tree.addKeyListener(new JoltTreeKeyListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		tree.setToolTipText("Method Jolt Services");
		tree.setShowsRootHandles(true);
		setLayout(treeBorderLayout);
		add(jScrollPaneTree, BorderLayout.CENTER);
	}

	/**
	 * Load the services of the method into the tree panel
	 * @param p the root program
	 * @param dmp the DlMapperPanel showing the method
	 */
	void load(DlMapper p, DlMapperPanel dmp) {
		parent = p;
		this.dmp = dmp;
		refresh();
		tree.setCellRenderer(new JoltTreeCellRenderer(parent));
	}

	/**
	 * Builds the tree again from the services of the method
	 */
	void refresh() {
		root = new JoltTreeRootElement(dmp.methodElement);
		tree.setModel(new JoltTreeModel(root));
		tree.setRootVisible(true);
		tree.expandPath(new TreePath(root));
	}

	Object getTreeSelectedComp() {
		if (!tree.isSelectionEmpty())
			return tree.getSelectionPath().getLastPathComponent();
		return null;
	}

	Object getTreeSelectedCompParent() {
		if (!tree.isSelectionEmpty() && tree.getSelectionPath().getParentPath() != null)
			return tree.getSelectionPath().getParentPath().getLastPathComponent();
		return null;
	}

	public JoltTreeKeyListener getKeyListener() {
		return new JoltTreeKeyListener();
	}

	public class JoltTreeKeyListener extends KeyAdapter {
		public void keyReleased(KeyEvent e) {
			if (! dmp.classElement.readOnly)
				updateSelectionOption();
		}

		void updateSelectionOption() {
			Object comp = getTreeSelectedComp();
			// manage the Remove, Pool, Rules, Up and Down buttons enabling status
			dmp.joltPanel.jButtonRemove.setEnabled(comp instanceof JoltTreeRootElement || comp instanceof MapperJoltService);
			dmp.joltPanel.jButtonPool.setEnabled(comp instanceof MapperJoltService);
			dmp.joltPanel.jButtonRules.setEnabled(comp instanceof MapperJoltService);
			dmp.joltPanel.activateUpDownButtons();
			// the Link and Counter buttons need a field here and an attribute in the params tree
			dmp.jPanelParamsTree.treePanel.getKeyListener().keyReleased(null);
		}
	}

	public class JoltTreeMouseListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			getKeyListener().keyReleased(null);
		}
	}
}
