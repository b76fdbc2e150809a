package mellano.ejbInfra.backend.rpc;

/**
 * Implemented by the generated service classes.
 */
public interface BackendService
{
	/**
	 * Runs the service.
	 * @return the application code of the service.
	 */
	public int call() throws Exception;
}
