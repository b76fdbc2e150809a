/*
 * Stand-in for BEA Jolt's session pool manager (bea.jolt.pool), which can't be had.
 * Here: the table of named session pools of the process; pools are made with
 * createSessionPool, as WebLogic's Jolt startup class makes them.
 */
package bea.jolt.pool;

import java.util.Hashtable;

public class SessionPoolManager {

	public static SessionPoolManager poolmgr = new SessionPoolManager();

	private Hashtable pools = new Hashtable();

	public SessionPool getSessionPool(String name) {
		return (SessionPool) pools.get(name);
	}

	public SessionPool createSessionPool(String name, String address) {
		SessionPool pool = new SessionPool(address);
		pools.put(name, pool);
		return pool;
	}
}
