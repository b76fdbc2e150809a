package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model of a method's Jolt services tree: "Services" - the method's
 * services - their Jolt fields. The fields (JoltField) are the leaves.
 */
public class JoltTreeModel implements TreeModel {

	private JoltTreeRootElement root = null;
	private Vector treeModelListeners = new Vector();

	/**
	 * Constructor for JoltTreeModel.
	 * @param root the services root of the method
	 */
	public JoltTreeModel(JoltTreeRootElement root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((BaseTreeElement) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		if (parent instanceof BaseTreeElement)
			return ((BaseTreeElement) parent).getChildCount();
		return 0;
	}

	public boolean isLeaf(Object node) {
		return !(node instanceof BaseTreeElement);
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof BaseTreeElement && child != null)
			return ((BaseTreeElement) parent).indexOfChild(child);
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		treeModelListeners.addElement(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.removeElement(l);
	}

	/**
	 * The path from the root to the node, following getParent() up to the root.
	 */
	Object[] getPathToRoot(BaseTreeElement node) {
		Vector path = new Vector();
		for (BaseTreeElement n = node; n != null; n = n.getParent()) {
			path.insertElementAt(n, 0);
			if (n == root)
				break;
		}
		return path.toArray();
	}

	/**
	 * Tells the tree that the child at index of parent was inserted.
	 */
	void nodesInserted(BaseTreeElement parent, int index) {
		TreeModelEvent e = new TreeModelEvent(this, getPathToRoot(parent),
			new int[] { index }, new Object[] { parent.getChildAt(index) });
		for (int i = treeModelListeners.size() - 1; i >= 0; i--)
			((TreeModelListener) treeModelListeners.elementAt(i)).treeNodesInserted(e);
	}

	/**
	 * Tells the tree that removedChild, which was at index of its parent, was removed.
	 */
	void nodesRemoved(BaseTreeElement removedChild, int index) {
		TreeModelEvent e = new TreeModelEvent(this, getPathToRoot(removedChild.getParent()),
			new int[] { index }, new Object[] { removedChild });
		for (int i = treeModelListeners.size() - 1; i >= 0; i--)
			((TreeModelListener) treeModelListeners.elementAt(i)).treeNodesRemoved(e);
	}
}
