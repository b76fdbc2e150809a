/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.jatmi), which can't be had.
 * Here: a failed ATMI call; the message starts with the Tuxedo error
 * (TPENOENT: no such service, TPESVCFAIL: the service failed, TPEPROTO: the
 * connection was terminated).
 */
package weblogic.wtc.jatmi;

public class TPException extends Exception {

	public TPException(String message) {
		super(message);
	}
}
