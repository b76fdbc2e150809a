package mellano.ejbInfra.jolt.transaction;

import bea.jolt.pool.SessionPool;
import bea.jolt.pool.Transaction;

/**
 * XA resource of a WebLogic Jolt session pool: the pool transaction that it
 * starts ends with the JTA transaction it is enlisted in.
 */
public class JoltPoolXAResource extends XAResourceAdaptor {

  private SessionPool pool = null;
  private Transaction transaction = null;

  private JoltPoolXAResource(String poolName, SessionPool pool) {
    super(poolName);
    this.pool = pool;
  }

  /**
   * @return the resource of the pool in the current JTA transaction, or null
   *         when there is none
   */
  public static JoltPoolXAResource enlistResource(String poolName, SessionPool pool) throws Exception {
    return (JoltPoolXAResource) enlist(new JoltPoolXAResource(poolName, pool));
  }

  public Transaction getJoltTransaction() {
    return transaction;
  }

  protected void begin() {
    transaction = pool.startTransaction(0);
  }

  protected void commitOrRollback(boolean commit) {
    if (commit) transaction.commit();
    else transaction.rollback();
  }
}
