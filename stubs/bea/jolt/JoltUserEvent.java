/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: a subscription of a session to the events of its domain whose name
 * matches the expression (a regular expression); each one posted reaches the
 * session's onReply. The filter is kept but not used.
 */
package bea.jolt;

import java.util.regex.Pattern;

public class JoltUserEvent {

	private Pattern expression;
	private JoltSession session;

	public JoltUserEvent(String event, String filter, JoltSession session) {
		expression = Pattern.compile(event);
		this.session = session;
		session.domain().subscribe(this);
	}

	/** Gives the session the event when its name matches. */
	void post(String event, JoltReply reply) {
		if (session.isAlive() && expression.matcher(event).matches())
			session.onReply(reply);
	}
}
