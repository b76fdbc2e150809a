/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had. Unchecked as in Jolt.
 * Here: thrown when a Jolt session cannot reach its domain (bad APPADDRESS, no domain, session ended).
 */
package bea.jolt;

public class SessionException extends RuntimeException {

	public SessionException(String message) {
		super(message);
	}
}
