package mellano.ejbInfra.util.cltree;

import java.io.File;
import java.io.IOException;

/**
 * <p>The class implementing loading of a directory single classpath.
 *
 * @see CPath
 */

public class CPathDir extends CPath
{

	/**
	  * <p>The constructor of class CPathDir.
	  *
	  * @param path a stored path in the classpath represented by a directory
	  *
	  * @throws IOException if the directory does not exist
	*/
	public CPathDir(File path) throws IOException
	{
		super(path);
	}

	/**
	  * <p>Method overriding parent's method (see method
	  * {@link mellano.ejbInfra.util.cltree.CPath#list(String) CPath.list(String)}
	  * description for more information).
	  *
	  * <p>This method lists the files and subdirectories of the directory of
	  * the specified package.
	  *
	  * @param packageName the name of a package which child packages and
	  * classes should be listed
	  *
	  * @return an array containing the names of packages and
	  * classes in the specified package, or null if there is no such directory
	  *
	  * @throws IOException if and error during input/output occurs
	*/
	public CElement[] list(String packageName) throws IOException
	{
		File dir = new File(path, packageName);
		String[] names = dir.list();
		if (names == null)
			return null;
		CElement[] result = new CElement[names.length];
		for (int i = 0; i < names.length; i++)
			result[i] = new CElement(names[i], new File(dir, names[i]).isDirectory());
		return result;
	}

}
