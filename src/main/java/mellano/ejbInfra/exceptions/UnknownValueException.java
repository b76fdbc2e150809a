package mellano.ejbInfra.exceptions;

/**
 * Thrown when the value of a persistent field was never set.
 */
public class UnknownValueException extends Exception {

  public UnknownValueException() {
    super();
  }
}
