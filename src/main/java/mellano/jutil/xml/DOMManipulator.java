package mellano.jutil.xml;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses one XML source with the JDK's DOM parser and hands the document
 * to every StateHandler added before the parse.
 */
public class DOMManipulator {

  private InputSource source = null;
  private Vector handlers = new Vector();

  public DOMManipulator(InputSource source) {
    this.source = source;
  }

  public void addStateHandler(StateHandler handler) {
    handlers.addElement(handler);
  }

  /**
   * Parses the source and calls handle(document) of each added handler,
   * in the order they were added.
   */
  public void parse() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
    Enumeration e = handlers.elements();
    while (e.hasMoreElements()) {
      ((StateHandler) e.nextElement()).handle(doc);
    }
  }
}
