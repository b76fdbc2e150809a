package mellano.ejbInfra.backend.CORBAbnd;

/**
 * Told when an operation overran its time.
 */
public interface TimeoutListener
{
	public void onTimeout();
}
