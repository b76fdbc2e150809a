package mellano.ejbInfra.backend.rpc;

/**
 * One remote procedure (service) of a backend.
 * <code>call</code> sends the request object, <code>wait</code> fills the
 * response object with the answer.
 */
public interface BackendProcedure
{
	/**
	 * Calls the procedure and fills the response.
	 * @param tx the backend transaction, or null when no transaction is used.
	 * @param in request object (instance of getRequestClass()).
	 * @param out response object (instance of getResponseClass()).
	 */
	public void callWait(BackendTransaction tx, Object in, Object out) throws Exception;

	/**
	 * Sends the request.
	 * @param tx the backend transaction, or null when no transaction is used.
	 * @param in request object (instance of getRequestClass()).
	 */
	public void call(BackendTransaction tx, Object in) throws Exception;

	/**
	 * Fills the response object with the answer of the last call.
	 */
	public void wait(Object out) throws Exception;

	public void close() throws Exception;

	public Class getRequestClass();

	public Class getResponseClass();

	/**
	 * @return true if the procedure takes part in the backend transaction.
	 */
	public boolean isTransactionMode();

	/**
	 * @return the name of the backend service that the procedure calls.
	 */
	public String getServiceName();
}
