package mellano.ejbInfra.util.cltree;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <p>The class implementing loading of a zip single classpath.
 * 
 * @see CPath
 */

public class CPathZip extends CPath
{

	/**
	  * <p>The constructor of class CPathZip.
	  *
	  * @param path a stored path in the classpath represented by a zip file
	  *
	  * @throws IOException if and error during input from the file occurs
	*/
	public CPathZip(File path) throws IOException
	{
		super(path);
	}

	private Vector list = new Vector();
	/**
	 * Zero makes the first list() call load, unless lastModified() also returns 0, as it does for
	 * a missing file; then the list stays empty.
	 */
	private long timestamp = 0;

	private void load() throws IOException
	{
		// The stamp is taken before reading, so a change made while loading still differs on the
		// next call and triggers a reload.
		long ts = path.lastModified();
		list.removeAllElements();
		ZipEntry entry;
		ZipFile zipFile = new ZipFile(path);
		try
		{
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				entry = (ZipEntry)entries.nextElement();
				if (entry.isDirectory())
					continue;
				// Backslashes become '/' so entry names match the '/'-separated prefixes passed to
				// list().
				String name = entry.getName().replace('\\', '/');
				if (name.startsWith("/"))
					name = name.substring(1);
				list.addElement(name);
			}
			// Set only after every entry is read, so a failed read keeps the old stamp and the
			// next list() retries.
			timestamp = ts;
		}
		finally
		{
			zipFile.close();
		}
	}

	/**
	  * <p>Method overriding parent's method (see method 
	  * {@link mellano.ejbInfra.util.cltree.CPath#list(String) CPath.list(String)} 
	  * description for more information). 
	  * 
	  * <p>This method supplies a list of possible child elements for the specified logical
	  * package name from the stored classpath. 
	  *
	  * @param packageName the name of a package which child packages and
	  * classes should be listed
	  * 
	  * @return an array containing the names of packages and
	  * classes in the specified package
	  *
	  * @throws IOException if and error during input/output occurs
	*/
	public CElement[] list(String packageName) throws IOException
	{
		if (timestamp != path.lastModified())
			load();
		Vector v = new Vector();
		Enumeration elements = list.elements();
		while (elements.hasMoreElements())
		{
			String name = (String)elements.nextElement();
			if (packageName.length() == 0 || name.startsWith(packageName))
			{
				CElement node;
				// Example: prefix "java/lang/" with entry "java/lang/ref/A.class" gives directory
				// "ref", and "java/lang/B.class" gives file "B.class". A directory is added once
				// per file beneath it, so callers must drop duplicates.
				name = name.substring(packageName.length());
				int x = name.indexOf('/');
				if (x >= 0)
				{
					node = new CElement(name.substring(0, x), true);
					v.addElement(node);
				}
				else
				{
					node = new CElement(name, false);
					v.addElement(node);
				}
			}
		}
		CElement[] result = new CElement[v.size()];
		v.copyInto(result);
		return result;
	}

}
