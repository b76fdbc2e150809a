package mellano.ejbInfra.util.cltree;

/**
 * <p>The class describing one element of a classpath entry: the simple
 * name of a package (directory) or of a file.
 *
 * @see CPath
 */

public class CElement
{

	/**
	  * <p>The constructor of class CElement.
	  *
	  * @param name the simple name of the package or file
	  * @param directory true if the element is a package (directory)
	*/
	public CElement(String name, boolean directory)
	{
		this.name = name;
		this.directory = directory;
	}

	private String name = null;
	private boolean directory = false;

	/**
	  * <p>The method returns the simple name of the package or file.
	  *
	  * @return the simple name of the package or file
	*/
	public String getName()
	{
		return name;
	}

	/**
	  * <p>The method tells if the element is a package (directory).
	  *
	  * @return true if the element is a package, else false
	*/
	public boolean isDirectory()
	{
		return directory;
	}

}
