/*
 * Checks that XmlBackendProcedure holds back parsing a source until every procedure that asked for
 * it has called wait. It then parses the source once and hands the document to each request's
 * handler. Con serves the same small document for any source id and counts the sources it opens in
 * parses. Req names one element and appends that element's text to the response buffer it is
 * given.
 */
package mellano.ejbInfra.backend.xml;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Properties;

import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.jutil.xml.StateHandler;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlBackendTest {

  /**
   * Static and starting at 0; the test expects exactly one source opened.
   */
  static int parses = 0;

  /** Serves one document per source id; counts the sources opened. */
  static class Con extends XmlBackendConnection {
    /**
     * Each call opens one source whatever sourceId is, so parses counts parses rather than
     * distinct ids.
     */
    public InputSource getInputSource(Object sourceId) {
      parses++;
      return new InputSource(new StringReader("<doc><a>1</a><b>2</b></doc>"));
    }
    public void open(Properties p) {}
    public void close() {}
    public boolean isClosed() { return false; }
    public BackendTransaction getTransaction() { return null; }
    public void commitTransaction() {}
    public void rollbackTransaction() {}
    public boolean test(String sql) { return true; }
  }

  static class Proc extends XmlBackendProcedure {
    public Class getResponseClass() { return StringBuffer.class; }
    public boolean isTransactionMode() { return false; }
    public String getServiceName() { return "xml"; }
    public void close() {}
  }

  /** Request reading the text of one element into a StringBuffer. */
  static class Req implements ParserRequest, StateHandler {
    String tag;
    StringBuffer out;
    Req(String tag) { this.tag = tag; }
    /**
     * Both requests name the same source, so they share one parse.
     */
    public Object getSourceId() { return "src"; }
    public StateHandler getStateHandler() { return this; }
    /**
     * handle appends to this buffer, so it must be set before handle runs.
     */
    public void setResponseObject(Object out) { this.out = (StringBuffer) out; }
    /**
     * Takes the first element with the tag: "a" yields "1", "b" yields "2".
     */
    public void handle(Document doc) { out.append(doc.getElementsByTagName(tag).item(0).getTextContent()); }
  }

  @Test
  public void parsesOnceAllRequestsOfASourceHaveVotedAndFeedsEachHandler() throws Exception {
    Con con = new Con();
    Proc p1 = (Proc) con.createProcedure(Proc.class);
    Proc p2 = (Proc) con.createProcedure(Proc.class);
    p1.call(null, new Req("a"));
    p2.call(null, new Req("b"));
    StringBuffer out1 = new StringBuffer();
    StringBuffer out2 = new StringBuffer();
    // p1's wait gives out1 as the response buffer of p1's request.
    p1.wait(out1);
    assertEquals("", out1.toString());   // p2 has not voted yet: no parse
    p2.wait(out2);
    assertEquals("1", out1.toString());
    assertEquals("2", out2.toString());
    // Both handlers were fed from the one parse.
    assertEquals(1, parses);
  }
}
