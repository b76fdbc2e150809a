/*
 * Stand-in for Mellano UAMS (mellano.uams), another product that can't be had.
 * Here: the manager of users and permissions; refresh() drops what it has
 * loaded (nothing here, there is no UAMS store) and says so on standard output.
 */
package mellano.uams;

public class UamsManager {

	private int refreshes = 0;

	public synchronized void refresh() {
		refreshes++;
		System.out.println("UamsManager refreshed (" + refreshes + ")");
	}
}
