/*
 * Pairs a source key with the state handler registered for parsing it.
 */
package mellano.ejbInfra.backend.xml;

import mellano.jutil.xml.StateHandler;

public interface ParserRequest {

  public Object getSourceId();

  public StateHandler getStateHandler();
}
