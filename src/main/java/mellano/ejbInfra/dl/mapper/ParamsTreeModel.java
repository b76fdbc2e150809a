package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;

/**
 * The model of a method's parameters tree: method - parameters and return
 * parameter - attributes and dynamic map entries.
 * The tree is read through the BaseTreeElement methods of its nodes.
 */
public class ParamsTreeModel extends BaseTreeModel {

	/**
	 * Constructor for ParamsTreeModel.
	 * @param root the method
	 */
	public ParamsTreeModel(MethodElement root) {
		super(root);
	}

	public boolean isLeaf(Object node) {
		if (node == root)
			return false;
		return ((BaseTreeElement) node).getChildCount() == 0;
	}
}
