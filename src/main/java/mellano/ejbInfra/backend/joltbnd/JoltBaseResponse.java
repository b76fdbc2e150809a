package mellano.ejbInfra.backend.joltbnd;

/**
 * Base class of every Jolt response object.
 * Receives the application code (tpurcode) of the Jolt service call.
 */
public class JoltBaseResponse {

  public int applicationCode = 0;

  public JoltBaseResponse() {
  }
}
