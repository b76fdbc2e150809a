/*
 * Stand-in for com.sun.xml.tree.XmlDocument of Sun's "Project X" XML library
 * (no longer to be had). Here a document of the JDK DOM (javax.xml.parsers):
 * it parses a file, builds a new document, and writes it out indented (JDK
 * Transformer). Its elements are handed out as ElementNodes, as the library
 * did.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument {

  private Document document;

  /** An empty document. */
  public XmlDocument() {
    try {
      document = builder(false).newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  private XmlDocument(Document document) {
    this.document = document;
  }

  private static DocumentBuilder builder(boolean doValidate) throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(doValidate);
    return factory.newDocumentBuilder();
  }

  /** Parses the document read from the input source. */
  public static XmlDocument createXmlDocument(InputSource in, boolean doValidate) throws IOException, SAXException {
    try {
      return new XmlDocument(builder(doValidate).parse(in));
    } catch (ParserConfigurationException e) {
      throw new SAXException(e.getMessage());
    }
  }

  /** The root element (an ElementNode), null when there is none. */
  public Element getDocumentElement() {
    return (Element) ElementNode.wrap(document.getDocumentElement());
  }

  public ElementNode createElement(String tagName) {
    return new ElementNode(document.createElement(tagName));
  }

  public Text createTextNode(String data) {
    return document.createTextNode(data);
  }

  public Node appendChild(Node newChild) {
    return ElementNode.wrap(document.appendChild(ElementNode.unwrap(newChild)));
  }

  /** Writes the document as indented UTF-8 XML. */
  public void write(OutputStream out) throws IOException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(new DOMSource(document), new StreamResult(out));
    } catch (TransformerException e) {
      throw new IOException(e.getMessage());
    }
  }
}
