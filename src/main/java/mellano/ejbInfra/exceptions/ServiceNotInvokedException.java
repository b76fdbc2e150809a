package mellano.ejbInfra.exceptions;

/**
 * The backend service was not invoked.
 */
public class ServiceNotInvokedException extends Exception {

  public ServiceNotInvokedException(String message, Throwable cause) {
    super(message, cause);
  }
}
