/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: the state of a transaction only (active, then committed or rolled back),
 * which getState (not part of the Jolt API) shows whoever plays the server;
 * the effects of the services called in it are not undone.
 */
package bea.jolt;

public class JoltTransaction {

	private Session session;
	private String ended = null;

	public JoltTransaction(int timeout, Session session) {
		session.domain();
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public void commit() {
		end("committed");
	}

	public void rollback() {
		end("rolled back");
	}

	/** "active", "committed" or "rolled back". */
	public String getState() {
		return ended == null ? "active" : ended;
	}

	private void end(String state) {
		check();
		ended = state;
	}

	void check() {
		if (ended != null)
			throw new TransactionException("Jolt transaction already " + ended);
	}
}
