package mellano.ejbInfra.backend.rpc;

import java.io.Serializable;

/**
 * The range of rows asked of a list service, and the state of the list
 * written back once it is fetched.
 * A new object asks for the whole list.
 */
public class ChunkDefinition implements Serializable
{
	/** true: fetch the whole list, startRow and endRow are ignored. */
	public boolean wholeList = true;
	public int startRow = 0;
	public int endRow = 0;
	/** true if the list has rows after endRow. */
	public boolean hasMoreResult = false;
	public int totalCount = 0;
	public String sortField = null;
}
