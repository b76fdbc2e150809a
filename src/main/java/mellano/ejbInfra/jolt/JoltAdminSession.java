package mellano.ejbInfra.jolt;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;

/**
 * Jolt session to a Jolt Session Listener, used to read its repository.
 * 
 */
public class JoltAdminSession extends JoltSession {

	/**
	 * @param address
	 *            JSL address in format //host:port
	 */
	public JoltAdminSession(String address) {
		this(address, null, null, null, null);
	}

	public JoltAdminSession(String address, String userName, String userRole,
			String userPassword, String appPassword) {
		super(attributes(address), userName, userRole, userPassword, appPassword);
	}

	private static JoltSessionAttributes attributes(String address) {
		JoltSessionAttributes attrs = new JoltSessionAttributes();
		attrs.setString(JoltSessionAttributes.APPADDRESS, address);
		return attrs;
	}
}
