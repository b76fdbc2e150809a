package mellano.ejbInfra.jolt.transaction;

import mellano.ejbInfra.jolt.Pool;

import bea.jolt.JoltSession;

/**
 * XA resource of a Mellano Jolt session pool: the Jolt transaction that it
 * begins on a session of the pool ends with the JTA transaction it is
 * enlisted in, and the session goes back to the pool.
 */
public class PoolXAResource extends JoltXAResource {

  private Pool pool = null;

  private PoolXAResource(String poolName, Pool pool) {
    super(poolName, null);
    this.pool = pool;
  }

  /**
   * @return the resource of the pool in the current JTA transaction, or null
   *         when there is none
   */
  public static PoolXAResource enlistResource(String poolName, Pool pool) throws Exception {
    return (PoolXAResource) enlist(new PoolXAResource(poolName, pool));
  }

  protected void begin() {
    session = pool.getJoltSession();
    super.begin();
  }

  protected void releaseSession() {
    pool.backJoltSession((JoltSession) session);
  }
}
