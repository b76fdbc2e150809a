package mellano.ejbInfra.jolt;

import bea.jolt.pool.SessionPool;
import bea.jolt.pool.SessionPoolManager;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utility for obtaining Jolt session pool manager.
 * 
 */
public class SessionPoolFactory {

	private static final String POOLMANAGER_NAME = "bea.jolt.pool.SessionPoolManager";

	/**
	 * Gets Jolt session pool by pool name.
	 * 
	 * @param poolName
	 *            Pool name
	 * @return Jolt session pool
	 */
	public static SessionPool getSessionPool(String poolName) {
		SessionPool pool = null;

		try {
			// NoSuchFieldError means the SessionPoolManager on the classpath has no static poolmgr
			// field. In that case the manager is looked up through JNDI under its class name.
			pool = SessionPoolManager.poolmgr.getSessionPool(poolName);
		} catch (NoSuchFieldError ex) {
			// Try by JNDI
			try {
				InitialContext context = new InitialContext();
				SessionPoolManager manager = (SessionPoolManager) context
						.lookup(POOLMANAGER_NAME);

				pool = manager.getSessionPool(poolName);
			} catch (NamingException ne) {
				// Do nothing
			}
		}

		// Null when the JNDI lookup fails.
		return pool;
	}
}
