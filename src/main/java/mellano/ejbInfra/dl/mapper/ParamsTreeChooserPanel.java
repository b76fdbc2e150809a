package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * A read-only tree of the parameters of the method open in the designer,
 * from which a parameter or attribute is chosen. OK of the box is enabled
 * only while a parameter or attribute is selected.
 */
public class ParamsTreeChooserPanel extends JPanel {

	private DlMapper parent = null;
	private ParamsChooserBox box = null;

	BorderLayout treeBorderLayout = new BorderLayout();
	JTree tree = null;
	JScrollPane jScrollPaneTree = null;

	public ParamsTreeChooserPanel(DlMapper parent, ParamsChooserBox box) {
		this.parent = parent;
		this.box = box;
		tree = new JTree(new ParamsTreeModel(parent.methodPanel.methodElement));
		tree.setCellRenderer(new ParamsTreeCellRenderer(parent));
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		tree.expandPath(new TreePath(parent.methodPanel.methodElement));
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				tree_valueChanged(e);
			}
		});
		jScrollPaneTree = new JScrollPane(tree);
		setLayout(treeBorderLayout);
		add(jScrollPaneTree, BorderLayout.CENTER);
	}

	void tree_valueChanged(TreeSelectionEvent e) {
		box.jButtonOk.setEnabled(getTreeSelectedComp() instanceof BaseAttributeElement);
	}

	Object getTreeSelectedComp() {
		if (!tree.isSelectionEmpty())
			return tree.getSelectionPath().getLastPathComponent();
		return null;
	}
}
