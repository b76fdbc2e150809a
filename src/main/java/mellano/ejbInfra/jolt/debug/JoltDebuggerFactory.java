package mellano.ejbInfra.jolt.debug;

import java.io.IOException;
import java.util.Properties;

/**
 * Gives the one Jolt debugger of the process. Debugging is on when the
 * property <code>mellano.jolt.debug.port</code> names the port the debugger
 * listens on (in the given properties, else in the system properties);
 * otherwise there is no debugger (null).
 */
public class JoltDebuggerFactory {

	public static final String PORT = "mellano.jolt.debug.port";

	private static JoltDebugger debugger = null;

	/**
	 * @return the debugger of the process, or null when debugging is off
	 */
	public static JoltDebugger getDebugger() {
		return getDebugger(System.getProperties());
	}

	/**
	 * @param p properties holding mellano.jolt.debug.port (system properties are the fallback)
	 * @return the debugger of the process, or null when debugging is off
	 */
	public static synchronized JoltDebugger getDebugger(Properties p) {
		if (debugger != null)
			return debugger;
		String port = p.getProperty(PORT, System.getProperty(PORT));
		if (port == null)
			return null;
		try {
			debugger = new JoltDebugger(Integer.parseInt(port.trim()));
		} catch (IOException e) {
			System.err.println("Jolt debugger can't listen on port " + port + ": " + e);
		}
		return debugger;
	}
}
