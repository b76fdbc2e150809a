/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: the attributes of a session; APPADDRESS ("//host:port") names the
 * JoltServer domain to attach to, the timeouts are kept but not used.
 */
package bea.jolt;

import java.util.Hashtable;

public class JoltSessionAttributes {

	public static final String APPADDRESS = "APPADDRESS";

	private Hashtable attributes = new Hashtable();

	public void setInt(String name, int value) {
		attributes.put(name, Integer.valueOf(value));
	}

	public void setString(String name, String value) {
		attributes.put(name, value);
	}

	String getString(String name) {
		Object value = attributes.get(name);
		return value == null ? null : value.toString();
	}
}
