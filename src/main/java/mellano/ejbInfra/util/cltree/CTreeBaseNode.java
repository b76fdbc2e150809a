package mellano.ejbInfra.util.cltree;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * <p>A common ancestor of both directory and class nodes.
 *
 * @see CTreeListNode
 * @see CTreeChildNode
 * @see ClassTree
 * @see FileType
 * @see javax.swing.tree.TreeNode
 */

public abstract class CTreeBaseNode implements TreeNode
{

	/**
	  * <p>The constructor of class CTreeBaseNode. Creates basic
	  * object with the given parent node for the tree, names of the package, name of the
	  * class, class path from where the class can be loaded, and file type
	  *
	  * @param parent the parent tree node
	  * @param name the simple name (the second part of a full name) of
	  * a package or a class
	  * @param fullName the full name of a package or a class
	  * @param path the class path from where the class can be loaded, represented 
	  * by object of class {@link mellano.ejbInfra.util.cltree.CPath CPath}
	  * @param fileType the type of a file (java, dir, etc.)
	  * described as a {@link mellano.ejbInfra.util.cltree.FileType FileType} object
	*/
	public CTreeBaseNode(CTreeBaseNode parent, String name, String fullName, CPath path,
		FileType fileType)
	{
		this.parent = parent;
		// Null names become "" so getName(), getFullName() and the prefix building in subclasses
		// never see null.
		if (name == null)
			this.name = "";
		else
			this.name = name;
		if (fullName == null)
			this.fullName = "";
		else
			this.fullName = fullName;
		this.path = path;
		this.fileType = fileType;
	}

	protected CTreeBaseNode parent = null;
	protected String name = null;
	protected String fullName = null;
	protected CPath path = null;
	private FileType fileType = null;

	/**
	  * <p>The method returns the simple name of a package or class, represented by
	  * current object of class CTreeBaseNode
	  * 
	  * @return the simple name of a package or class
	*/
	public String getName()
	{
		return name;
	}

	/**
	  * <p>The method returns the full name of a package or class, represented by
	  * current object of class CTreeBaseNode
	  * 
	  * @return the full name of a package or class
	*/
	public String getFullName()
	{
		return fullName;
	}

	/**
	  * <p>The method returns the full name of a package or class appended with the class
	  * path from where the class can be loaded, represented by current
	  * object of class CTreeBaseNode
	  *
	  * @return the full name of a package or class + class path from where the class can 
	  * be loaded
	*/
	public String getShowName()
	{
		// A null path prints as "null", as it does for the hidden root.
		return fullName + " [" + path + ']';
	}

	/**
	  * <p>The method returns the object of class {@link mellano.ejbInfra.util.cltree.FileType FileType}
	  * describing the type of a file (java, dir, etc.), filtering
	  * this type, and holding an icon for that file type
	  *
	  * @return the object of class {@link mellano.ejbInfra.util.cltree.FileType FileType}
	  * for that file type
	*/
	public FileType getFileType()
	{
		return fileType;
	}

	/**
	  * <p>The method returns the representation of a package or class as a string.
	  * 
	  * @return the string representation of a package or class
	*/
	public String toString()
	{
		// Equality, DefaultComparator ordering and the tree label all use this simple name.
		return name;
	}

	/**
	  * <p>The method tests two objects of class CTreeBaseNode for equality.
	  *
	  * @param obj the objject of class CTreeBaseNode to be compared 
	  * with the current one
	  * 
	  * @return true if the current object of class CTreeBaseNode is equal
	  * to obj, else false
	*/
	public boolean equals(Object obj)
	{
		// Nodes are equal when their simple names match, whatever their full name, path or
		// subclass.
		return String.valueOf(this).equals(String.valueOf(obj));
	}

	/**
	  * <p>The method returns the child TreeNode at index childIndex.
	  *
	  * @param childIndex the index of TreeNode which should be returned
	  * 
	  * @return always returns a null value
	  * 
	  * @see CTreeListNode#getChildAt
	*/
	public TreeNode getChildAt(int childIndex)
	{
		// These are leaf defaults; CTreeListNode overrides them to expose its children.
		return null;
	}

	/**
	  * <p>The method returns the number of children TreeNodes the receiver contains.
	  * 
	  * @return always returns a zero
	  * 
	  * @see CTreeListNode#getChildCount
	*/
	public int getChildCount()
	{
		return 0;
	}

	/**
	  * <p>The method returns the parent TreeNode of the receiver.
	  *
	  * @return the parent TreeNode of the receiver
	*/
	public TreeNode getParent()
	{
		return parent;
	}

	/**
	  * <p>The method returns the index of child in the receivers children.
	  *
	  * @param node the TreeNode whose index is to be returned, must be a member 
	  * of the receiver's children
	  * 
	  * @return the always returns a -1
	  * 
	  * @see CTreeListNode#getIndex
	*/
	public int getIndex(TreeNode node)
	{
		return -1;
	}

	/**
	  * <p>The method returns false if tree's children nodes can not be added, removed, or
	  * inserted, else true.
	  * 
	  * @return always returns a false value
	  * 
	  * @see CTreeListNode#getAllowsChildren
	*/
	public boolean getAllowsChildren()
	{
		return false;
	}

	/**
	  * <p>The method returns true if the current tree node is a leaf (last) 
	  * node, containing no children.
	  * 
	  * @return always returns a true value
	  * 
	  * @see CTreeListNode#isLeaf
	*/
	public boolean isLeaf()
	{
		return true;
	}

	/**
	  * <p>The method returns all children of the receiver.
	  * 
	  * @return always returns a null value
	  * 
	  * @see CTreeListNode#children
	*/
	public Enumeration children()
	{
		return null;
	}

}
