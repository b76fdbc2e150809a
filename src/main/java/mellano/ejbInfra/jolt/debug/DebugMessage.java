package mellano.ejbInfra.jolt.debug;

import mellano.ejbInfra.jolt.JoltBuffer;

import java.io.Serializable;
import java.util.Vector;

/**
 * One intercepted Jolt call, before (in) or after (out) the call: the
 * service name, the definitions of its parameters (Vector of DebugDefinition)
 * and its values. The debugger client edits the values in the buffer and
 * sends the message back to release the call.
 */
public class DebugMessage implements Serializable {

	static final long serialVersionUID = 6093548771150268391L;

	private long id = 0;
	private String serviceName = null;
	private boolean in = false;
	private Vector definitions = null;
	private JoltBuffer joltBuffer = null;

	DebugMessage(long id, String serviceName, boolean in, Vector definitions, JoltBuffer joltBuffer) {
		this.id = id;
		this.serviceName = serviceName;
		this.in = in;
		this.definitions = definitions;
		this.joltBuffer = joltBuffer;
	}

	long getId() {
		return id;
	}

	public String getServiceName() {
		return serviceName;
	}

	public boolean isIn() {
		return in;
	}

	/**
	 * @return Vector of DebugDefinition, one per parameter of the service
	 */
	public Vector getDefinitions() {
		return definitions;
	}

	/**
	 * @return the values of the call; edits are written back into the call
	 */
	public JoltBuffer getJoltBuffer() {
		return joltBuffer;
	}
}
