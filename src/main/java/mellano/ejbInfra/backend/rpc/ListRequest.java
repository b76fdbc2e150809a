package mellano.ejbInfra.backend.rpc;

/**
 * Request of a list service that is fetched chunk by chunk.
 * A chunk is an object of the application that selects one part of the list.
 */
public interface ListRequest
{
	/**
	 * Translates the rows startRow..endRow of def into the chunks to fetch.
	 */
	public Object[] translateChunkDefinition(ChunkDefinition def);

	/**
	 * Selects the chunk that the next call fetches.
	 */
	public void setChunk(Object chunk);

	/**
	 * @param lastChunk the chunk fetched last, or null for the first chunk.
	 * @return the chunk that follows lastChunk.
	 */
	public Object getNextChunk(Object lastChunk);
}
