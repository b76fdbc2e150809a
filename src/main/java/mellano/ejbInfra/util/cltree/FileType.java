package mellano.ejbInfra.util.cltree;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p>The class describing one kind of entries shown in the tree (directories,
 * classes, java files, etc.): it filters the entries of that kind and holds
 * their icon.
 *
 * @see ClassTree
 * @see CTreeBaseNode
 */

public abstract class FileType
{

	/**
	  * <p>The constructor of class FileType.
	  *
	  * @param icon the icon shown for the entries of this type
	*/
	public FileType(ImageIcon icon)
	{
		this.icon = icon;
	}

	private ImageIcon icon = null;

	/**
	  * <p>The method tells if an entry is of this type.
	  *
	  * @param name the simple name of the entry
	  * @param isDir true if the entry is a directory
	  *
	  * @return true if the entry is of this type, else false
	*/
	public abstract boolean accept(String name, boolean isDir);

	/**
	  * <p>The method returns the icon shown for the entries of this type.
	  *
	  * @return the icon of this type
	*/
	public Icon getIcon()
	{
		return icon;
	}

	/**
	  * <p>The method returns the extension of a file name ("class" for "A.class").
	  *
	  * @param name the file name
	  *
	  * @return the text after the last dot, or "" if there is none
	*/
	public static String extractExtension(String name)
	{
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return "";
		return name.substring(dot + 1);
	}

}
