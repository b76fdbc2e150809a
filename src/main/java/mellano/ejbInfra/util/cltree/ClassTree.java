package mellano.ejbInfra.util.cltree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>The class implementing the classpath JFC controlled tree, that presents nested classes for the
 * specified classpath
 *
 * @see FileType
 * @see CPath
 * @see CTreeListNode
 * @see CTreeChildNode
 * @see javax.swing.tree.TreeNode
 * @see javax.swing.JTree
 */

public class ClassTree extends JPanel
{

	/**
	  * <p>Internal use only
	 */
	public static final ImageIcon dirIcon =
		new ImageIcon(ClassTree.class.getResource("folder.gif"));

	/**
	  * <p>Internal use only
	 */
	public static final ImageIcon classIcon =
		new ImageIcon(ClassTree.class.getResource("class.gif"));

	/**
	  * <p>Internal use only
	 */
	public static final ImageIcon javaIcon =
		new ImageIcon(ClassTree.class.getResource("java.gif"));

	/**
	 * Shared by all instances and built on first use.
	 */
	private static String[] SYSTEM_CLASSPATH = null;

	private DefaultTreeModel model = null;
	private JTree tree = null;
	private String[] classpath = null;
	private CPath[] paths = null;
	private Comparator comparator = null;
	/**
	 * Keyed by filter name. A Hashtable keeps no insertion order, so when two types accept the
	 * same name, which one accept() returns is not fixed.
	 */
	private Hashtable fileTypes = new Hashtable();
	private boolean hideExtentions = true;

	private class ClassTreeCellRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
			// Every node in the model is a CTreeBaseNode, so the cast holds. Elements without a
			// type or icon keep the default renderer icon.
			CTreeBaseNode bn = (CTreeBaseNode)value;
			FileType ft = bn.getFileType();
			if (ft != null)
			{
				Icon i = ft.getIcon();
				if (i != null)
					setIcon(i);
			}
			setToolTipText(bn.getShowName());
			return this;
		}
	}

	/**
	  * <p>The constructor of class ClassTree. Creates this tree for showing java classes by default.
	 */
	public ClassTree()
	{
		this(true);
	}

	/**
	  * <p>The constructor of class ClassTree.
	  *
	  * @param showClasses indicator showing that Java classes should be shown
	 */
	public ClassTree(boolean showClasses)
	{
		super(new BorderLayout());
		fileTypes.put("dir", new FileType(dirIcon)
		{
			public boolean accept(String name, boolean isDir)
			{
				return isDir;
			}
		});
		if (showClasses)
			fileTypes.put("class", new FileType(classIcon)
			{
				public boolean accept(String name, boolean isDir)
				{
					// Names containing '$' are left out, which hides nested-class files.
					return "class".equals(extractExtension(name)) &&
						name.indexOf('$') == -1;
				}
			});
		// A root built from nulls has empty names and an empty path prefix, so it lists the top
		// level of every entry. It is hidden, and its children are shown with handles.
		model = new DefaultTreeModel(
				new CTreeListNode(this, null, null, null, null, null));
		tree = new JTree(model);
		JScrollPane scrollPane = new JScrollPane(tree);
		// Setting a tooltip registers the tree with the tooltip manager, which lets the per-cell
		// tooltips from the renderer appear.
		tree.setToolTipText("Class Tree");
		tree.setCellRenderer(new ClassTreeCellRenderer());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		add(scrollPane, BorderLayout.CENTER);
	}

	private static String[] getSystemClasspath()
	{
		if (SYSTEM_CLASSPATH == null)
		{
			// The boot path is put first so its entries win when names clash. The property is
			// absent on some JVMs, leaving only java.class.path.
			String bootclasspath = System.getProperty("sun.boot.class.path");
			String classpath = System.getProperty("java.class.path");
			if (bootclasspath != null)
			{
				classpath = bootclasspath + File.pathSeparator + classpath;
			}
			// This branch returns without caching, so the lookup is repeated on each call.
			if (classpath == null)
				return new String[0];
			Vector paths = new Vector();
			StringTokenizer tokenizer = new StringTokenizer(classpath,
				File.pathSeparator);
			while (tokenizer.hasMoreTokens())
			{
				String p = tokenizer.nextToken();
				if (p != null && p.length() > 0)
					paths.addElement(p);
			}
			String[] result = new String[paths.size()];
			paths.toArray(result);
			SYSTEM_CLASSPATH = result;
		}
		return SYSTEM_CLASSPATH;
	}

	/**
	 * Returns the first type, in table order, that accepts the name, or null if none does.
	 */
	FileType accept(String f, boolean isDir)
	{
		Enumeration types = fileTypes.elements();
		while (types.hasMoreElements())
		{
			FileType fileType = (FileType)types.nextElement();
			if (fileType.accept(f, isDir))
				return fileType;
		}
		return null;
	}

	CPath[] getPaths()
	{
		// Filling classpath also fills paths.
		if (paths == null)
			getClasspath();
		return paths;
	}

	private CPath[] loadClasspath(String[] classpath)
	{
		Vector v = new Vector(classpath.length);
		for (int i = 0; i < classpath.length; i++)
		{
			File file = new File(classpath[i]);
			try
			{
				// Anything that is not a directory is opened as a zip. Entries whose constructor
				// throws IOException are dropped, so the result can be shorter than the input but
				// keeps its order.
				if (file.isDirectory())
					v.addElement(new CPathDir(file));
				else
					v.addElement(new CPathZip(file));
			}
			catch (IOException e)
			{
			}
		}
		CPath[] result = new CPath[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	  * <p>The method clears the java class tree model and creates a new model for the tree.
	 */
	public void reload()
	{
		// A new root discards all cached children. This is how classpath, comparator, filter and
		// extension changes take effect, and the expanded and selected state is lost.
		model.setRoot(new CTreeListNode(this, null, null, null, null, null));
	}

	/**
	  * <p>The method returns the tree presented by the {@link javax.swing.JTree JTree}.
	  *
	  * @return the tree presented by the JTree
	 */
	public JTree getTree()
	{
		return tree;
	}

	/**
	  * <p>The method returns the last path component (the object of class CTreeBaseNode) in the
	  * first path by index.
	  * 
	  * @return the last path component (the object of class CTreeBaseNode) in the first path by index
	 */
	public CTreeBaseNode getSelection()
	{
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		return (CTreeBaseNode)path.getLastPathComponent();
	}

	/**
	  * <p>The method returns all the selected nodes in this tree.
	  * 
	  * @return all the selected nodes in this tree
	 */
	public CTreeBaseNode[] getSelections()
	{
		TreePath[] paths = tree.getSelectionPaths();
		// JTree returns null, not an empty array, when nothing is selected, and so does this
		// method.
		if (paths == null)
			return null;
		CTreeBaseNode[] nodes = new CTreeBaseNode[paths.length];
		for (int i = 0; i < nodes.length; i++)
			nodes[i] = (CTreeBaseNode)paths[i].getLastPathComponent();
		return nodes;
	}

	/**
	  * <p>The method returns the current selection mode for the tree selection model. See
	  * {@link javax.swing.tree.DefaultTreeSelectionModel#setSelectionMode(int) DefaultTreeSelectionModel.setSelectionMode}
	  * 
	  * @return the current selection mode for the tree selection model
	 */
	public int getSelectionMode()
	{
		return tree.getSelectionModel().getSelectionMode();
	}

	/**
	  * <p>The method sets the tree's selection mode to selectionMode. See
	  * {@link javax.swing.tree.DefaultTreeSelectionModel#setSelectionMode(int) DefaultTreeSelectionModel.setSelectionMode}
	  *
	  * @param selectionMode the current selection mode for the tree selection model
	 */
	public void setSelectionMode(int selectionMode)
	{
		tree.getSelectionModel().setSelectionMode(selectionMode);
	}

	/**
	  * <p>The method returns the CLASSPATH of the system in the form of an array of strings.
	  *
	  * @return the CLASSPATH of the system in the form of an array of String
	 */
	public String[] getClasspath()
	{
		if (classpath == null)
		{
			// When defaulted, the returned array is the shared system array.
			classpath = getSystemClasspath();
			paths = loadClasspath(classpath);
		}
		return classpath;
	}

	/**
	  * <p>The method sets the custom CLASSPATH keeping it in the form of an array of strings.
	  *
	  * @param classpath the classpath in the form of an array of String
	 */
	public void setClasspath(String[] classpath)
	{
		// classpath must not be null, because loadClasspath reads its length.
		this.classpath = classpath;
		paths = loadClasspath(classpath);
		reload();
	}

	/**
	  * <p>The method returns the sorting mechanism for nodes in this tree.
	  * See default {@link mellano.ejbInfra.util.cltree.DefaultComparator DefaultComparator}.
	  *
	  * @return the sorting mechanism for nodes in this tree
	 */
	public Comparator getComparator()
	{
		// Passing null to setComparator restores the default on next use.
		if (comparator == null)
			comparator = new DefaultComparator();
		return comparator;
	}

	/**
	  * <p>The method sets the sorting mechanism providing the possibility to sort nodes in this tree.
	  * See default {@link mellano.ejbInfra.util.cltree.DefaultComparator DefaultComparator}.
	  *
	  * @param comparator the sorting mechanism for nodes in this tree
	 */
	public void setComparator(Comparator comparator)
	{
		this.comparator = comparator;
		reload();
	}

	/**
	  * <p>The method returns the enumeration filter names keeping FileType objects representing
	  * different kinds of files like "java", "classes", and "directories". 
	  *
	  * @return the enumeration filter names keeping FileType objects representing different kinds of files
	 */
	public Enumeration fileTypes()
	{
		return fileTypes.keys();
	}

	/**
	  * <p>The method adds a new filter name keeping "FileType" object that represents different kinds of files
	  * like "java", "classes", and "directories".
	  *
	  * @param name the filter name keeping FileType object
	  * @param fileType the representation of different kinds of files
			like "java", "classes", and "directories"
	 */
	public void addFileType(String name, FileType fileType)
	{
		fileTypes.put(name, fileType);
		reload();
	}

	/**
	  * <p>The method removes a filter name keeping "FileType" object that represents different kinds of files
	  * like "java", "classes", and "directories".
	  *
	  * @param name the filter name keeping FileType object
	  * 
	  * @return FileType corresponding to this file name
	 */
	public FileType removeFileType(String name)
	{
		// Returns null when no type was registered under that name.
		FileType result = (FileType)fileTypes.remove(name);
		reload();
		return result;
	}

	/**
	  * <p>The method indicates if extensions for displayed files should be hidden. 
	  *
	  * @return true as default if extensions for displayed files should be hidden, else false
	 */
	public boolean isHideExtentions()
	{
		return hideExtentions;
	}

	/**
	  * <p>The method specifies if extensions for displayed files should be hidden. 
	  * Default = true.
	  *
	  * @param hideExtentions true if extensions for displayed files should be hidden, else false
	 */
	public void setHideExtentions(boolean hideExtentions)
	{
		this.hideExtentions = hideExtentions;
		reload();
	}

}
