package mellano.ejbInfra.util.cltree;

/**
 * <p>The class implementing the file (class, java, etc.) node for the tree: a leaf.
 * Inherited from the {@link mellano.ejbInfra.util.cltree.CTreeBaseNode CTreeBaseNode}.
 *
 * @see CTreeListNode
 * @see CPath
 * @see ClassTree
 * @see FileType
 */

public class CTreeChildNode extends CTreeBaseNode
{

	/**
	  * <p>The constructor of class CTreeChildNode.
	  *
	  * @param parent the parent (directory) tree node
	  * @param name the simple name of the class or file, as shown
	  * @param fullName the full name of the class or file
	  * @param path the class path from where the class can be loaded
	  * @param fileType the type of the file (java, class, etc.)
	*/
	public CTreeChildNode(CTreeListNode parent, String name, String fullName, CPath path,
		FileType fileType)
	{
		super(parent, name, fullName, path, fileType);
	}

}
