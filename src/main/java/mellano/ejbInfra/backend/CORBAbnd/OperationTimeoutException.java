package mellano.ejbInfra.backend.CORBAbnd;

/**
 * Thrown when a CORBA operation failed because it overran its timeout.
 */
public class OperationTimeoutException extends RuntimeException
{
	public OperationTimeoutException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
