/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: a session attached to the in-process JoltServer domain registered under
 * the APPADDRESS attribute (user, role and passwords are accepted, not checked).
 */
package bea.jolt;

public class JoltSession extends Session {

	private String address;
	private JoltServer server;

	public JoltSession(JoltSessionAttributes attrs, String userName, String userRole,
			String userPassword, String appPassword) {
		address = attrs.getString(JoltSessionAttributes.APPADDRESS);
		attach();
	}

	private void attach() {
		JoltServer s = JoltServer.connect(address);
		s.attach(this);
		server = s;
	}

	public void endSession() {
		if (server != null)
			server.detach(this);
		server = null;
	}

	public boolean isAlive() {
		return server != null && server.isRunning();
	}

	public void reconnect(String userName, String userRole, String userPassword,
			String appPassword) {
		endSession();
		attach();
	}

	/** Called when the domain goes away under the session. */
	public void onDisconnect() {
	}

	/** Called with each unsolicited message of a JoltUserEvent that the session subscribed to. */
	public void onReply(JoltReply reply) {
	}

	public JoltRepository getRepository() {
		return new JoltRepository(domain());
	}

	JoltServer domain() {
		if (!isAlive())
			throw new SessionException("Jolt session to " + address + " is not connected");
		return server;
	}
}
