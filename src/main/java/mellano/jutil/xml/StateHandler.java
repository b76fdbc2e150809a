package mellano.jutil.xml;

import org.w3c.dom.Document;

/**
 * Fills a response object from a parsed XML document.
 * The handler is given its response object first, then DOMManipulator.parse
 * hands it the parsed document through <code>handle</code>.
 */
public interface StateHandler {

  /**
   * Sets the object that handle() fills.
   */
  public void setResponseObject(Object out);

  /**
   * Fills the response object from the parsed document.
   */
  public void handle(Document doc) throws Exception;
}
