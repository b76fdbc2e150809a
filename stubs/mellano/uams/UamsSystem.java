/*
 * Stand-in for Mellano UAMS (mellano.uams), another product that can't be had.
 * Here: gives the one UamsManager of the process (UamsEventHandler refreshes it).
 */
package mellano.uams;

public class UamsSystem {

	private static UamsManager manager = new UamsManager();

	public static UamsManager getUamsManager() {
		return manager;
	}
}
