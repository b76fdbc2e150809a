package mellano.ejbInfra.backend.CORBAbnd;

/**
 * Arms and disarms a timeout around each backend operation.
 */
public interface OperationTimer
{
	public void startOperationTimer();

	public void cancelOperationTimer();

	public void setTimeoutListener(TimeoutListener timeoutListener);

	/**
	 * @param operationTimeout the timeout in milliseconds (0: none).
	 */
	public void setOperationTimeout(int operationTimeout);
}
