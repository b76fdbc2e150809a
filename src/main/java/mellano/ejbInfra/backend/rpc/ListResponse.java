package mellano.ejbInfra.backend.rpc;

/**
 * Response of a list service that is fetched chunk by chunk.
 */
public interface ListResponse
{
	/**
	 * @return true if more chunks of the list remain to be fetched.
	 */
	public boolean hasMoreResults();
}
