package mellano.ejbInfra.util.cltree;

import java.util.Comparator;

/**
 * <p>The class implementing the sorting mechanism for nodes in the classpath
 * JFC controlled tree.
 * 
 * @see Comparator
 */

public class DefaultComparator implements Comparator
{

	/**
	  * <p>The constructor of class DefaultComparator.
	 */
	public DefaultComparator()
	{
	}

	/**
	  * <p>The method implements sorting of directories placing them above java classes.
	  *
	  * @param o1 directory object to be compared
	  * @param o2 java class object to be compared
	  * 
	  * @return a negative integer, zero, or a positive integer as this object
	  * is less than, equal to, or greater than the specified object.
	 */
	public int compare(Object o1, Object o2)
	{
		// Directories sort before files. Within the same kind, names compare ignoring case, so
		// "Foo" and "foo" give 0 and a TreeMap keeps only one.
		boolean list1 = o1 instanceof CTreeListNode;
		boolean list2 = o2 instanceof CTreeListNode;
		if (list1 == list2)
			return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
		else
		{
			if (list1)
				return -1;
			else
				return 1;
		}
	}

}
