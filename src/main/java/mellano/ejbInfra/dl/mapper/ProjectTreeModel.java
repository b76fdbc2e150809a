package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;

/**
 * The model of the project tree: project - DL classes - methods.
 * The tree is read through the BaseTreeElement methods of its nodes;
 * a method is a leaf here (its parameters are shown in the method panel).
 */
public class ProjectTreeModel extends BaseTreeModel {

	/**
	 * Constructor for ProjectTreeModel.
	 * @param root the project
	 */
	public ProjectTreeModel(ProjectElement root) {
		super(root);
	}

	public int getChildCount(Object parent) {
		if (parent instanceof MethodElement)
			return 0;
		return ((BaseTreeElement) parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		if (node instanceof MethodElement)
			return true;
		return false;
	}
}
