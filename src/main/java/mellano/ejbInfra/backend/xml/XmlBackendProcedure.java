/*
 * Maps the two-step call/wait protocol onto the connection's batched parsing. call registers the
 * ParserRequest, and wait attaches the output object to its handler and casts the vote that may
 * trigger the parse.
 */
package mellano.ejbInfra.backend.xml;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

public abstract class XmlBackendProcedure implements BackendProcedure {

  protected XmlBackendConnection con = null;

  ParserRequest request;
 
  public void setConnection(XmlBackendConnection con) {
    this.con = con;
  }

  public void callWait(BackendTransaction tx, Object in, Object out) 
      throws Exception {
    call(tx, in);
    wait(out);
  }
	
  public void call(BackendTransaction tx, Object in) throws Exception {
    // A non-ParserRequest is only logged and leaves request unchanged, so a following wait works
    // on whatever request was set before.
    if (!(in instanceof ParserRequest))  {
	Log.log(null, "ejbInfra_XML_REQ_OBJ_NOT_PARSER_REQ", null, null, null);
    }
    else {
        request = (ParserRequest)in;
        con.setRequest(request);
    }	
  }
	

  public void wait(Object out) throws Exception {
    request.getStateHandler().setResponseObject(out);	
    con.voteParsing(request);
  }	

  public Class getRequestClass() {
    return ParserRequest.class;
  }
}
