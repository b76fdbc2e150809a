package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base of the DL Mapper's tree models (project, parameters, Jolt services):
 * the tree is read through the BaseTreeElement methods of its nodes, and the
 * panels tell the tree of inserted, removed and changed nodes.
 */
public abstract class BaseTreeModel implements TreeModel {

	protected BaseTreeElement root = null;
	private Vector treeModelListeners = new Vector();

	protected BaseTreeModel(BaseTreeElement root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((BaseTreeElement) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((BaseTreeElement) parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null)
			return -1;
		return ((BaseTreeElement) parent).indexOfChild(child);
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

	/**
	 * Tells the tree that the node (its name, type or links) has changed.
	 */
	void nodeChanged(BaseTreeElement node) {
		if (node == null)
			return;
		TreeModelEvent e = null;
		if (node == root) {
			e = new TreeModelEvent(this, getPathToRoot(node), null, null);
		}
		else {
			BaseTreeElement parent = node.getParent();
			if (parent == null)
				return;
			int index = parent.indexOfChild(node);
			if (index == -1)
				return;
			e = new TreeModelEvent(this, getPathToRoot(parent), new int[] { index }, new Object[] { node });
		}
		for (int i = treeModelListeners.size() - 1; i >= 0; i--)
			((TreeModelListener) treeModelListeners.elementAt(i)).treeNodesChanged(e);
	}
}
