/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.jatmi), which can't be had.
 * Here: an FML error with its Tuxedo code (FNOTPRES: the field occurrence is not
 * in the buffer).
 */
package weblogic.wtc.jatmi;

public class Ferror extends Exception {

	public static final int FNOTPRES = 4;

	private int ferror;

	public Ferror(int ferror, String message) {
		super(message);
		this.ferror = ferror;
	}

	public int getFerror() {
		return ferror;
	}
}
