package mellano.ejbInfra.exceptions;

/**
 * The backend failed to begin, commit or roll back a transaction.
 */
public class BackendTransactionException extends Exception {

  public BackendTransactionException(String message, Throwable cause) {
    super(message, cause);
  }
}
