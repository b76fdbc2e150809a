/*
 * Stand-in for BEA Jolt's session pool (bea.jolt.pool), which can't be had.
 * Here: a named pool of the SessionPoolManager, bound to a JoltServer address.
 */
package bea.jolt.pool;

public class SessionPool {

	private String address;

	SessionPool(String address) {
		this.address = address;
	}
}
