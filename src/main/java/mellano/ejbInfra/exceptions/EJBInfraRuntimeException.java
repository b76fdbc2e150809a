/*
 * Unchecked exception with three constructors (message only, cause only, or both), each handed
 * straight to RuntimeException.
 */
package mellano.ejbInfra.exceptions;

/**
 * Unchecked failure inside the EJB infrastructure.
 */
public class EJBInfraRuntimeException extends RuntimeException {

  public EJBInfraRuntimeException(String message) {
    super(message);
  }

  public EJBInfraRuntimeException(Throwable cause) {
    super(cause);
  }

  public EJBInfraRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
