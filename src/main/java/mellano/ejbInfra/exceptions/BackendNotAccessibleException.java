package mellano.ejbInfra.exceptions;

/**
 * The backend could not be reached.
 */
public class BackendNotAccessibleException extends Exception {

  public BackendNotAccessibleException(String message, Throwable cause) {
    super(message, cause);
  }
}
