/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had. Unchecked as in Jolt.
 * Here: thrown when a Jolt transaction is used or ended after it has ended.
 */
package bea.jolt;

public class TransactionException extends RuntimeException {

	public TransactionException(String message) {
		super(message);
	}
}
