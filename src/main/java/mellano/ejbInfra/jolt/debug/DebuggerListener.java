package mellano.ejbInfra.jolt.debug;

/**
 * Receiver of the messages that a {@link RemoteDebuggerClient} reads from
 * the debugged process.
 */
public interface DebuggerListener {

	/**
	 * Called for each intercepted Jolt call. The call stays blocked until
	 * the message is given back with {@link RemoteDebuggerClient#setDebugMessage}.
	 * @param m the call's service, direction, definitions and values
	 */
	public void onDebugMessage(DebugMessage m);
}
