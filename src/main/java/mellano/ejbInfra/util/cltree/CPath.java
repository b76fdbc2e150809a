package mellano.ejbInfra.util.cltree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>The class representing a single entry of the classpath (a directory or
 * a zip file), able to list the packages and classes stored in it.
 *
 * @see CPathDir
 * @see CPathZip
 * @see CElement
 */

public abstract class CPath
{

	/**
	  * <p>The stored path in the classpath.
	 */
	protected File path = null;

	/**
	  * <p>The constructor of class CPath.
	  *
	  * @param path a stored path in the classpath
	  *
	  * @throws IOException if the path does not exist
	*/
	public CPath(File path) throws IOException
	{
		if (!path.exists())
			throw new FileNotFoundException(path.toString());
		this.path = path;
	}

	/**
	  * <p>This method supplies a list of possible child elements for the specified logical
	  * package name from the stored classpath.
	  *
	  * @param packageName the name of a package which child packages and
	  * classes should be listed, as a path ending with '/' ("java/lang/"), or "" for the root
	  *
	  * @return an array containing the packages and classes in the specified package,
	  * or null if there is no such package
	  *
	  * @throws IOException if and error during input/output occurs
	*/
	public abstract CElement[] list(String packageName) throws IOException;

	/**
	  * <p>The method returns the stored path as a string.
	  *
	  * @return the stored path
	*/
	public String toString()
	{
		return path.toString();
	}

}
