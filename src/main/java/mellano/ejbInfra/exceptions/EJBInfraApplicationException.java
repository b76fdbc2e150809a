package mellano.ejbInfra.exceptions;

/**
 * Application failure of a session bean's load or store.
 */
public class EJBInfraApplicationException extends Exception {

  public EJBInfraApplicationException(String message, Throwable cause) {
    super(message, cause);
  }
}
