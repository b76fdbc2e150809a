package mellano.ejbInfra.exceptions;

/**
 * The entity is locked by another transaction.
 */
public class LockException extends Exception {

  public LockException() {
    super();
  }
}
