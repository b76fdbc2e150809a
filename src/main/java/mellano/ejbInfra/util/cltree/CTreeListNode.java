package mellano.ejbInfra.util.cltree;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.TreeNode;

/**
 * <p>The class implementing the directory node for the tree, containing child directory nodes
 * and file (like java, class, dir, etc.) nodes. Inherited from the
 * {@link mellano.ejbInfra.util.cltree.CTreeBaseNode CTreeBaseNode}.
 *
 * @see CTreeChildNode
 * @see CPath
 * @see ClassTree
 * @see FileType
 */

public class CTreeListNode extends CTreeBaseNode
{

	/**
	  * <p>The constructor of class CTreeListNode. Creates based on the directory object 
	  * the directory node with the given parent node for the tree, names of the package, name of the
	  * class, class path from where the class can be loaded, and file type.
	  *
	  * @param classTree the object of class {@link mellano.ejbInfra.util.cltree.ClassTree ClassTree} 
	  * which is the classpath container (the class path from where the class can
	  * be loaded)
	  * @param parent the parent tree node
	  * @param name the simple name (the second part of a full name) of
	  * a package or a class
	  * @param fullName the full name of a package or a class
	  * @param fileType the type of a file (java, dir, etc.)
	  * described as a {@link mellano.ejbInfra.util.cltree.FileType FileType} object
	  * @param path the class path from where the class can be loaded
	*/
	public CTreeListNode(ClassTree classTree, CTreeBaseNode parent, String name, String fullName,
		CPath path, FileType fileType)
	{
		super(parent, name, fullName, path, fileType);
		this.classTree = classTree;
		// Example: fullName "java.lang" gives pathName "java/lang/". The root keeps "", so list()
		// returns the top level of every entry.
		if (fullName == null)
			pathName = this.fullName;
		else
			pathName = fullName.replace('.', '/');
		if (pathName.length() > 0)
			pathName += '/';
	}

	private ClassTree classTree = null;
	private CTreeBaseNode[] children = null;
	private FileType fileType = null;
	private String pathName = null;

	/**
	  * <p>The method returns the array of child trees.
	  * 
	  * @return the array of child tree nodes
	 */
	public CTreeBaseNode[] getChildren()
	{
		// Children are built once and cached. Later classpath or filter changes show only after
		// ClassTree.reload() installs a new root.
		if (children == null)
		{
			Map map = new TreeMap(classTree.getComparator());
			CPath[] paths = classTree.getPaths();
			// Entries are merged from last to first. For equal names, the node from the earliest
			// classpath entry is put last and becomes the stored value.
			for (int i = paths.length - 1; i >= 0; i--)
				try
				{
					getNodes(paths[i], map);
				}
				catch (IOException e)
				{
				}
			Collection values = map.values();
			children = new CTreeBaseNode[values.size()];
			values.toArray(children);
		}
		return children;
	}

	private void getNodes(CPath path, Map map) throws IOException
	{
		CElement[] nodes = path.list(pathName);
		if (nodes == null)
			return;
		String name;
		FileType fileType;
		boolean hideExtentions = classTree.isHideExtentions();
		for (int j = 0; j < nodes.length; j++)
		{
			name = nodes[j].getName();
			boolean isDir = nodes[j].isDirectory();
			// Null means no registered file type accepts the element, so it is left out.
			fileType = classTree.accept(name, isDir);
			if (fileType != null)
			{
				if (isDir)
				{
					String fn = fullName;
					if (fn.length() > 0)
						fn += '.';
					fn += name;
					CTreeListNode list =
						new CTreeListNode(classTree, this, name, fn, path, fileType);
					// Keyed by the node itself, so the comparator collapses duplicates. These
					// include a directory listed once per file beneath it and the same name found
					// in several entries.
					map.put(list, list);
				}
				else
				{
					int dot = name.lastIndexOf('.');
					String baseName;
					// The dot > 0 test keeps names like ".x" whole. Example: "String.class" under
					// "java.lang" gets full name "java.lang.String" and is shown as "String" when
					// extensions are hidden. "String.java" then compares equal, and only one of
					// them stays.
					if (dot > 0)
					{
						baseName = name.substring(0, dot);
						if (hideExtentions)
							name = baseName;
					}
					else
						baseName = name;
					String fn = fullName;
					if (fn.length() > 0)
						fn += '.';
					fn += baseName;
					CTreeChildNode child =
						new CTreeChildNode(this, name, fn, path, fileType);
					map.put(child, child);
				}
			}
		}
	}

	/**
	  * <p>The method tests two objects of class CTreeListNode for equality.
	  *
	  * @param obj the objject of class CTreeListNode to be compared
	  * with the current one
	  * 
	  * @return true if the current object of class CTreeListNode is equal
	  * to obj, else false
	*/
	public boolean equals(Object obj)
	{
		// Unlike the base class, only another directory node can be equal here.
		if (obj instanceof CTreeListNode)
			return String.valueOf(this).equals(String.valueOf(obj));
		else
			return false;
	}

	/**
	  * <p>The method returns the child TreeNode at index childIndex.
	  *
	  * @param childIndex the index of TreeNode which should be returned
	  * 
	  * @return the TreeNode at index childIndex
	  *
	  */
	public TreeNode getChildAt(int childIndex)
	{
		children = getChildren();
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to getChildCount() - 1.
		return children[childIndex];
	}

	/**
	  * <p>The method returns the number of children TreeNodes the receiver contains.
	  * 
	  * @return the number of children TreeNodes the receiver contains
	  * 
	*/
	public int getChildCount()
	{
		children = getChildren();
		return children.length;
	}

	/**
	  * <p>The method returns the index of child in the receivers children.
	  *
	  * @param node the TreeNode whose index is to be returned, must be a member
	  * of the receiver's children
	  * 
	  * @return the index of the node in the receiver's children, or -1 if it is not found
	  * 
	*/
	public int getIndex(TreeNode node)
	{
		children = getChildren();
		for (int i = 0; i < children.length; i++)
			if (children[i].equals(node))
				return i;
		return -1;
	}

	/**
	  * <p>The method returns false if tree's children nodes can not be added, removed, or
	  * inserted, else true.
	  * 
	  * @return true
	  * 
	*/
	public boolean getAllowsChildren()
	{
		return true;
	}

	/**
	  * <p>The method returns true if the current tree node is a leaf (last) node, 
	  * containing no children.
	  * 
	  * @return false
	  * 
	*/
	public boolean isLeaf()
	{
		return false;
	}

	/**
	  * <p>The method returns all children of the receiver.
	  * 
	  * @return an enumeration of the receivers children
	*/
	public Enumeration children()
	{
		children = getChildren();
		return new Enumeration()
		{
			private int index = 0;
			public boolean hasMoreElements()
			{
				return index < children.length;
			}
			public Object nextElement()
			{
				return children[index++];
			}
		};
	}

}
