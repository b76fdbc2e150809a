package mellano.ejbInfra.exceptions;

/**
 * The backend service answered with an application error.
 */
public class BackendApplicationException extends Exception {

  public BackendApplicationException(String message, Throwable cause) {
    super(message, cause);
  }
}
