package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import org.omg.CORBA.ORB;
import org.omg.CosTransactions.Current;

/**
 * Base class for implementing CORBA backends.
 * The backend extends this class and implements the getORB method.
 * The get ORB is used to resolve the OTS transaction and also may be used by the backend
 * implementation.  
 * Holds the relevant methods to control transactions that are associated with the CORBA OTS.
 * Note that in principle, a CORBA ORB is not required to support OTS, and this class is 
 * optimized for the case where OTS is not used. 
 */
public abstract class CORBABackendConnection implements BackendConnection,TimeoutListener {
	/**
	 * Null whenever no transaction is open. getTransaction creates it lazily, and a commit or
	 * rollback sets it back to null.
	 */
	private CORBABackendTransaction tx=null;
	protected OperationTimer operationTimer;
	
	public static final int ERR_OPERATION_TIMEOUT=1;
	protected int lastError=0;
	
	protected int operationTimeout=0;
	
	protected int testTimeout=0;
	
	/**
	 * return associated ORB (e.g., returned from initilizing the CORBA framework).
	 * The class that uses this base class should implement this method.
	 */
	public abstract ORB getORB();
	
	/**
	 * return desired interface object of the backend.
	 */
	public abstract org.omg.CORBA.Object getInterface(String servicename);
	
	/**
	 * Resolve current transaction.
	 * The default returns null, so that transaction support is null.
	 * Backend implementations that support OTS will implement this method differently by
	 * overriding it. 
	 */
	public Current resolveCurrentTransaction() {
		return null;
	}
	
	/**
	 * Start a transaction, if necessary.
	 */
	public BackendTransaction getTransaction() throws Exception {
		// Only the first call after a commit or rollback creates and begins a transaction; later
		// calls return the same object. When resolveCurrentTransaction gives null, tx is still
		// created with curr null, so commit and rollback just clear it.
		if (tx==null) {
			tx=new CORBABackendTransaction();
			if ((tx.curr=resolveCurrentTransaction()) != null)
				tx.curr.begin();
		}
		if (tx.curr!=null)
			Log.TRACE(null,"tx.curr.get_transaction_name() is " + tx.curr.get_transaction_name(), getClass().getName());
		return tx;
	}
	
	/**
	 * Commit a transaction by using the CORBA OTS service
	 */
	public void commitTransaction() throws Exception {
		Log.TRACE(null,"Enter  commitTransaction", getClass().getName());
		if (tx!=null && tx.curr!=null)
			Log.TRACE(null,"tx.curr.get_transaction_name() is " + tx.curr.get_transaction_name(), getClass().getName());
		if (tx!=null) {
			if (tx.curr!=null)
			  tx.curr.commit(false);
			// Cleared so the next getTransaction begins a fresh OTS transaction.
			tx=null;
		}
	}
	
	/**
	 * Rollback the transaction
	 */
	public void rollbackTransaction() throws Exception {
		Log.TRACE(null,"Enter  rollbackTransaction", getClass().getName());
		if (tx!=null && tx.curr!=null)
			Log.TRACE(null,"tx.curr.get_transaction_name() is " + tx.curr.get_transaction_name(), getClass().getName());
		if (tx!=null) {
			if (tx.curr!=null)
			  tx.curr.rollback();
			tx=null;
		}
	}

	public void startOperationTimer() {
		// Reset before every operation so a timeout recorded during an earlier call is not
		// reported for this one.
		lastError=0;
		if(operationTimer != null){
			operationTimer.setOperationTimeout(operationTimeout);
			operationTimer.startOperationTimer();
		}
	}
	
	public void cancelOperationTimer() {
		if (operationTimer != null){
			operationTimer.cancelOperationTimer();
		}
	}
	
	public int getLastError(){
		return lastError;
	}
	
	public void setLastError(int lastError){
		this.lastError=lastError;
	}
	
	/**
	 * Only records the error. The procedure turns the SystemException that follows into an
	 * OperationTimeoutException when it sees this value.
	 */
	public void onTimeout(){
		Log.LOG(null,"CORBA operation timed out - initiating hard shutdown.");
		lastError=ERR_OPERATION_TIMEOUT;
	}
	
}
