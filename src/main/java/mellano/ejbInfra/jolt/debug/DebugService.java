package mellano.ejbInfra.jolt.debug;

import java.io.Serializable;

/**
 * A Jolt service known to the debugged process, with the flags telling
 * whether its calls are shown before (in) and after (out) the call.
 * Two services are equal when their names are.
 */
public class DebugService implements Serializable {

	static final long serialVersionUID = 4127733109544715310L;

	private String name = null;
	private boolean debugIn = true;
	private boolean debugOut = true;

	public DebugService(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean getDebugIn() {
		return debugIn;
	}

	public void setDebugIn(boolean debugIn) {
		this.debugIn = debugIn;
	}

	public boolean getDebugOut() {
		return debugOut;
	}

	public void setDebugOut(boolean debugOut) {
		this.debugOut = debugOut;
	}

	public boolean equals(Object o) {
		return (o instanceof DebugService) && name.equals(((DebugService)o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
