/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: the repository of the domain a session is attached to.
 */
package bea.jolt;

public class JoltRepository {

	private JoltServer server;

	JoltRepository(JoltServer server) {
		this.server = server;
	}

	/** Definition of the record type/name (e.g. "SVC", "INQUIRY"), null if absent. */
	public JoltDefinition getDefinition(String type, String name) {
		return server.getDefinition(type, name);
	}
}
