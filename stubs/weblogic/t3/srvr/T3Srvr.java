/*
 * Stand-in for WebLogic's server (weblogic.t3.srvr), which can't be had.
 * Here: the one server of the process, whose services are handed to the WTC
 * startup and shutdown classes (which keep them, unused).
 */
package weblogic.t3.srvr;

public class T3Srvr {

	private static T3Srvr server = new T3Srvr();

	public static T3Srvr getT3Srvr() {
		return server;
	}

	/** The server stands for its own services. */
	public Object getT3Services() {
		return this;
	}
}
