package mellano.ejbInfra.jolt.transaction;

import java.util.Hashtable;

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

  // the resources enlisted in running JTA transactions: by transaction,
  // then by class and end-point
  private static final Hashtable enlisted = new Hashtable();

  // the JTA transaction the resource is enlisted in
  private Transaction jta = null;

  // returns the current JTA transaction
  protected static Transaction getJTATransaction() throws Exception {
    // The manager is looked up under this JNDI name on every call. A null transaction means this
    // thread runs in none.
    InitialContext ic = new InitialContext();
    TransactionManager tm = (TransactionManager)
	ic.lookup("javax.transaction.TransactionManager");
    return tm.getTransaction();
  }

  // the resource of r's class and end-point in the current JTA transaction:
  // the one enlisted before, else r, begun and enlisted; null with no JTA
  // transaction
  protected static synchronized XAResourceAdaptor enlist(XAResourceAdaptor r) throws Exception {
    Transaction jta = getJTATransaction();
    if (jta == null) {
      return null;
    }
    // Static synchronized, so this method and delist both lock XAResourceAdaptor.class and never
    // see the table half updated.
    Hashtable resources = (Hashtable) enlisted.get(jta);
    if (resources == null) {
      resources = new Hashtable();
      enlisted.put(jta, resources);
    }
    XAResourceAdaptor enlistedResource = (XAResourceAdaptor) resources.get(r.getKey());
    if (enlistedResource == null) {
      // begin runs before enlisting, so a failing begin leaves r neither enlisted nor stored.
      r.begin();
      jta.enlistResource(r);
      // Stored so that delist can find this transaction's table when the transaction ends.
      r.jta = jta;
      resources.put(r.getKey(), r);
      enlistedResource = r;
    }
    return enlistedResource;
  }

  private String getKey() {
    // For example, class a.B with endpoint x gives "a.B:x". A second adaptor of the same class and
    // endpoint in one transaction gets the first one back.
    return getClass().getName() + ":" + endpoint;
  }

  // forgets the resource once its JTA transaction ends
  private void delist() {
    synchronized (XAResourceAdaptor.class) {
      Hashtable resources = (Hashtable) enlisted.get(jta);
      if (resources != null) {
        resources.remove(getKey());
        if (resources.isEmpty()) enlisted.remove(jta);
      }
    }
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

    // Delisting first drops the table entry even if commitOrRollback throws.
    delist();
    commitOrRollback(true);
  }
  public void rollback(Xid xid) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - rollback(" + xid + ")");

    delist();
    commitOrRollback(false);
  }
  public int prepare(Xid xid) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - prepare(" + xid + ")");
    // 0 is XAResource.XA_OK, so prepare always votes to commit.
    return(0);
  }
  public void end(Xid xid, int flags) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - end(" + xid + ", " + flags + ")");
  }
  public Xid[] recover(int flag) throws XAException {
    if (debug) 
      System.out.println("[" + this + "] - recover(" + flag + ")");
    // Nothing is kept for recovery.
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
    // Resources are compared by class name, then by endpoint text.
    if (!this.getClass().getName().equals(xares.getClass().getName())) {
      return(false);
    }

    // Same jolt end-point ?
    return(endpoint.equals(((XAResourceAdaptor) xares).endpoint));
  }

  // begins the jolt transaction
  protected abstract void begin() throws Exception;

  // commits or rolls back the jolt transaction  
  protected abstract void commitOrRollback(boolean commit);
}
