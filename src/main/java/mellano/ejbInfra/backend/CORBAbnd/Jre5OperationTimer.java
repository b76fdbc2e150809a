/*
 * Operation timer that hands deadlines to the socket factory bound to its ORB. Until
 * registerOrbTimer sets socFactory, start and cancel do nothing.
 */
package mellano.ejbInfra.backend.CORBAbnd;

public class Jre5OperationTimer implements OperationTimer {
	
	public Jre5SocketFactory socFactory;
	private int operationTimeout;
	
	/**
	 * registerOrbTimer reads this field, so it must be set before registration for the factory to
	 * receive it.
	 */
	public TimeoutListener timeoutListener;
	
	public Jre5OperationTimer() {
	}

	public void startOperationTimer() {
		if (socFactory!=null)
			socFactory.startOperation(operationTimeout);
	}

	public void cancelOperationTimer() {
		if (socFactory!=null)
		  socFactory.endOperation();
	}

	public void setTimeoutListener(TimeoutListener timeoutListener) {
		this.timeoutListener=timeoutListener;
	}

	public void setOperationTimeout(int operationTimeout) {
		this.operationTimeout = operationTimeout;
	}

}
