package mellano.ejbInfra.internal;

import mellano.ejbInfra.entity.EntityPK;
import mellano.ejbInfra.entity.LogicalKey;
import mellano.ejbInfra.entity.NoLogicalKey;

import java.util.Hashtable;

/**
 * The logical keys of the client transactions that a conversation runs:
 * transaction id -> the conversation's keys (primary key -> LogicalKey).
 */
public class TransactionContext {

	private Hashtable transactions = new Hashtable();

	public TransactionContext() {
	}

	/**
	 * Starts keeping the logical keys of a transaction in the given table.
	 */
	public void startClientTransaction(Object transactionId, Hashtable keys) {
		transactions.put(transactionId, keys);
	}

	public void endClientTransaction(Object transactionId) {
		transactions.remove(transactionId);
	}

	/**
	 * @return null when the transaction was not started by a conversation,
	 * a NoLogicalKey when the entity has no key in it yet, else its key.
	 */
	public LogicalKey getLogicalKey(Object transactionId, EntityPK pk) {
		Hashtable keys = (Hashtable)transactions.get(transactionId);
		if (keys == null) {
			return null;
		}
		LogicalKey key = (LogicalKey)keys.get(pk);
		if (key == null) {
			return new NoLogicalKey();
		}
		return key;
	}

	public void setLogicalKey(Object transactionId, EntityPK pk, LogicalKey key) {
		Hashtable keys = (Hashtable)transactions.get(transactionId);
		if (keys != null) {
			keys.put(pk, key);
		}
	}
}
