package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;

/**
 * The model of a method's Jolt services tree: "Services" - the method's
 * services - their Jolt fields. The fields (JoltField) are the leaves.
 */
public class JoltTreeModel extends BaseTreeModel {

	/**
	 * Constructor for JoltTreeModel.
	 * @param root the services root of the method
	 */
	public JoltTreeModel(JoltTreeRootElement root) {
		super(root);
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
}
