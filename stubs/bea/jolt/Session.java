/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: the common type of the sessions that services and transactions run on.
 */
package bea.jolt;

public abstract class Session {

	public abstract void endSession();

	/** The domain this session is attached to; SessionException when it is not. */
	abstract JoltServer domain();
}
