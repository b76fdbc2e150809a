package mellano.ejbInfra.jolt.transaction;

import javax.naming.InitialContext;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

abstract class XAResourceAdaptor implements XAResource {
  // the jolt end-point
  protected String endpoint = null;

  // for debugging
  private static final boolean debug = true;

  // returns the current JTA transaction
  protected static Transaction getJTATransaction() throws Exception {
    InitialContext ic = new InitialContext();
    TransactionManager tm = (TransactionManager)
	ic.lookup("javax.transaction.TransactionManager");
    return tm.getTransaction();
  }

  // constructor with endpoint parameter
  XAResourceAdaptor(String endpoint) {
    this.endpoint = endpoint;
  }
  
  // inherited methods
  public void start(Xid xid, int flags) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - start(" + flags + ")");
  }
  public void commit(Xid xid, boolean onePhase) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - commit(" + xid + ", " + onePhase + ")");

    commitOrRollback(true);
  }
  public void rollback(Xid xid) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - rollback(" + xid + ")");

    commitOrRollback(false);
  }
  public int prepare(Xid xid) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - prepare(" + xid + ")");
    return(0);
  }
  public void end(Xid xid, int flags) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - end(" + xid + ", " + flags + ")");
  }
  public Xid[] recover(int flag) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - recover(" + flag + ")");
    return(new Xid[0]);
  }
  public void forget(Xid xid) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - forget(" + xid + ")");
  }
  public int getTransactionTimeout() throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - getTransactionTimeout()");
    return(0);
  }
  public boolean setTransactionTimeout(int seconds) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - setTransactionTimeout(" + seconds + ")");
    return(false);
  }
  public boolean isSameRM(XAResource xares) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - isSameRM(" + xares + ")");

    // Is this the same class ?
    if (xares == null) {
      return(false);
    }
    if (!this.getClass().getName().equals(xares.getClass().getName())) {
      return(false);
    }

    // Same jolt end-point ?
    return(endpoint.equals(((XAResourceAdaptor) xares).endpoint));
  }

  // commits or rolls back the jolt transaction  
  protected abstract void commitOrRollback(boolean commit);
}
