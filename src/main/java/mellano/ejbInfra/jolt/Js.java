/*
 * Extends a Jolt session to remember its credentials for reconnecting and to track a disconnected
 * flag. Each constructed session joins a list held by one JVM shutdown hook, which ends any
 * sessions still listed at exit; endSession takes the session off that list first.
 */
package mellano.ejbInfra.jolt;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.SessionException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Jolt session.
 * 
 */
public class Js extends JoltSession {

	private static class FinalizerHook extends Thread {
		Vector sessions = new Vector();

		public void run() {
			System.out.println("Ending Jolt sessions...");
			// Iterates over a copy because endSession removes entries from the same list.
			for (Enumeration sessionEnum = ((Vector) sessions.clone())
					.elements(); sessionEnum
					.hasMoreElements();) {
				try {
					Js js = (Js) sessionEnum.nextElement();
					// Errors are swallowed so one failing session does not stop the rest.
					js.endSession();
				} catch (Throwable t) {
				}
			}
		}
	}

	private static FinalizerHook finalizer = null;
	static {
		try {
			finalizer = new FinalizerHook();
			Runtime.getRuntime().addShutdownHook(finalizer);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private JoltSessionAttributes attrs = null;
	private String userName = null;
	private String userPassword = null;
	private boolean disconnected = true;

	/**
	 * Creates Jolt session.
	 * 
	 * @param attrs
	 *            Jolt session attributes
	 */
	public Js(JoltSessionAttributes attrs, String userName, String userPassword) {
		super(attrs, userName, null, userPassword, null);
		this.attrs = attrs;
		this.userName = userName;
		this.userPassword = userPassword;
		disconnected = false;
		if (finalizer != null)
			finalizer.sessions.addElement(this);
	}

	public void onDisconnect() {
		disconnected = true;
	}

	public void reconnect() throws SessionException {
		reconnect(userName, null, userPassword, null);
		// Runs only if reconnecting succeeds, so after a failure the flag stays set.
		disconnected = false;
	}

	public boolean isDisconnected() {
		return disconnected;
	}

	public void endSession() throws SessionException {
		try {
			if (finalizer != null)
				finalizer.sessions.removeElement(this);
		} finally {
			// The finally block ends the session even if removal from the list throws.
			super.endSession();
		}
	}
}
