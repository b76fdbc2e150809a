package mellano.ejbInfra.jolt.transaction;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.JoltTransaction;
import bea.jolt.Session;

/**
 * XA resource of a Jolt end-point (the address of a Jolt listener): the Jolt
 * transaction that it begins on the given session, or on a session of its own,
 * ends with the JTA transaction it is enlisted in.
 */
public class JoltXAResource extends XAResourceAdaptor {

  protected Session session = null;
  private boolean endSession = false;
  private JoltTransaction joltTransaction = null;

  JoltXAResource(String address, Session session) {
    super(address);
    this.session = session;
  }

  /**
   * @return the resource of the address in the current JTA transaction, or
   *         null when there is none
   */
  public static JoltXAResource enlistResource(String address, Session session) throws Exception {
    return (JoltXAResource) enlist(new JoltXAResource(address, session));
  }

  public JoltTransaction getJoltTransaction() {
    return joltTransaction;
  }

  protected void begin() {
    if (session == null) {
      JoltSessionAttributes attr = new JoltSessionAttributes();
      attr.setString(JoltSessionAttributes.APPADDRESS, endpoint);
      session = new JoltSession(attr, null, null, null, null);
      endSession = true;
    }
    joltTransaction = new JoltTransaction(0, session);
  }

  protected void commitOrRollback(boolean commit) {
    try {
      if (commit) joltTransaction.commit();
      else joltTransaction.rollback();
    } finally {
      releaseSession();
    }
  }

  // ends the session if the resource opened it
  protected void releaseSession() {
    if (endSession) session.endSession();
  }
}
