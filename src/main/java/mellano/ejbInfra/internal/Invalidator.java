/*
 * Records, per thread, the primary keys of entities marked invalid; both methods look up the
 * calling thread's ThreadData under the object lock.
 */
package mellano.ejbInfra.internal;

import java.util.HashMap;

public class Invalidator {
	
	/**
	 * Only the map's initial capacity, not a thread limit.
	 */
	private static final int MAX_THREADS = 500;
	private HashMap threads = null;

	public Invalidator() {
		threads = new HashMap(MAX_THREADS);
	}

	public synchronized void register(Object entityPK) {
		ThreadData td = (ThreadData)threads.get(Thread.currentThread());
		if(td == null) {
			td = new ThreadData();
			threads.put(Thread.currentThread(),td);
		}
		td.add(entityPK);
	}
	
	public synchronized boolean isInvalid(Object entityPK) {
		ThreadData td = (ThreadData)threads.get(Thread.currentThread());
		return (td != null && td.isFound(entityPK));
	}


}
