package mellano.ejbInfra.jolt.view;

/**
 * Starts the Jolt viewer.
 */
public class Main {
	/**
	 * Main method.
	 * @param args not used
	 */
	public static void main(String[] args) {
		new MainFrame().setVisible(true);
	}
}
