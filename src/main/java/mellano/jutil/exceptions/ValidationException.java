package mellano.jutil.exceptions;

/**
 * Validation of the client's data failed.
 */
public class ValidationException extends Exception {

  /**
   * Without a message, getMessage() gives null.
   */
  public ValidationException() {
    super();
  }

  /**
   * message describes which validation failed.
   */
  public ValidationException(String message) {
    super(message);
  }
}
