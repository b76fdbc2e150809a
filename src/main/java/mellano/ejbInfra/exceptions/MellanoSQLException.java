package mellano.ejbInfra.exceptions;

import java.sql.SQLException;

/**
 * SQLException of the Mellano JDBC driver that keeps the backend's exception.
 */
public class MellanoSQLException extends SQLException {

  private Exception nestedException;

  public MellanoSQLException(String message, Exception nestedException) {
    super(message, nestedException);
    this.nestedException = nestedException;
  }

  /**
   * @return the exception of the backend that caused this one
   */
  public Exception getNestedException() {
    return nestedException;
  }
}
