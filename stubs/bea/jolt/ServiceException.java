/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had. Unchecked as in Jolt.
 * Here: thrown when a service has no definition in the repository or is not
 * advertised in the domain; getErrorDetail() gives the Tuxedo error (TPENOENT).
 */
package bea.jolt;

public class ServiceException extends RuntimeException {

	private String errorDetail;

	public ServiceException(String message, String errorDetail) {
		super(message);
		this.errorDetail = errorDetail;
	}

	public String getErrorDetail() {
		return errorDetail;
	}
}
