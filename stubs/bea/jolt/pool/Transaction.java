/*
 * Stand-in for BEA Jolt's session pool (bea.jolt.pool), which can't be had.
 * Here: a Jolt transaction begun on a session of the pool; the calls given it
 * run on that session, which is ended with the transaction.
 */
package bea.jolt.pool;

import bea.jolt.JoltSession;
import bea.jolt.JoltTransaction;

public class Transaction {

	JoltTransaction joltTransaction;

	Transaction(int timeout, JoltSession session) {
		joltTransaction = new JoltTransaction(timeout, session);
	}

	public void commit() {
		try {
			joltTransaction.commit();
		} finally {
			joltTransaction.getSession().endSession();
		}
	}

	public void rollback() {
		try {
			joltTransaction.rollback();
		} finally {
			joltTransaction.getSession().endSession();
		}
	}
}
