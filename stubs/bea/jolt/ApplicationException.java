/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had. Unchecked as in Jolt.
 * Here: thrown when an advertised service failed (TPESVCFAIL).
 */
package bea.jolt;

public class ApplicationException extends RuntimeException {

	public ApplicationException(String message) {
		super(message);
	}
}
