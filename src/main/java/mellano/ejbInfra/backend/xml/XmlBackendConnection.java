/*
 * Batches parse requests per source so that one parse serves them all. A procedure first registers
 * through setRequest, which files the request's state handler under its source id. voteParsing
 * then moves that handler onto a DOMManipulator shared by the source. Once no registered handler
 * is left pending, it runs a single parse and drops the source entry. Both methods synchronize on
 * the connection, which guards the shared table.
 */
package mellano.ejbInfra.backend.xml;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.util.Log;
import mellano.jutil.xml.DOMManipulator;

import java.util.Hashtable;

import org.xml.sax.InputSource;

public abstract class XmlBackendConnection implements BackendConnection {

  public abstract InputSource getInputSource(Object sourceId);
		
  private Hashtable handlersList = new Hashtable();
 
  public synchronized void setRequest(ParserRequest request) {
    Element element = (Element)handlersList.get(request.getSourceId());
    if (element == null) {
	element = new Element();
        handlersList.put(request.getSourceId(), element);
    }	
    element.handlers.addElement(request.getStateHandler());
  }

  public BackendProcedure createProcedure(Class procClass) throws Exception {
    XmlBackendProcedure proc = null;
    Object obj = null;

    String name = procClass.getName();

    // The procedure class needs an accessible no-arg constructor, and instantiation exceptions
    // propagate to the caller.
    obj = procClass.newInstance();

    if (obj instanceof XmlBackendProcedure) {
      proc = (XmlBackendProcedure)obj;
      proc.setConnection(this);
    }
    else {
      String text = "class:"+name+" is not instance of XmlBackendProcedure";
      throw new Exception(text);
    }

    return proc;
  }

  public synchronized void voteParsing(ParserRequest request) {
    // Assumes setRequest already ran for this source; otherwise element is null here.
    Element element = (Element)handlersList.get(request.getSourceId());

    element.handlers.removeElement(request.getStateHandler());
	
    if (element.manipulator == null) {
      element.manipulator =  new DOMManipulator(getInputSource(request.getSourceId()));
    }

    element.manipulator.addStateHandler(request.getStateHandler());
	
    // parse once every pending request for this source has voted
    if (element.handlers.isEmpty()) {
	try {	
          element.manipulator.parse();
        } catch (Exception e) {
          Log.log(null, "ejbInfra_XML_PARSING_FAILED", null, null, e);
          throw new RuntimeException(e);
        } finally {
          // The entry is removed even when parsing fails, so the next request for this source
          // starts with a fresh entry and parser.
          handlersList.remove(request.getSourceId());
        }		
    }
  }
}
