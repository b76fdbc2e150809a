package mellano.jutil.messageHandling.exceptions;

/**
 * Failure of the message handling services.
 */
public class GeneralException extends Exception {

  /**
   * The cause is kept and comes back from getCause().
   */
  public GeneralException(String message, Throwable cause) {
    super(message, cause);
  }
}
