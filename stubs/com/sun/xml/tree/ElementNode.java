/*
 * Stand-in for com.sun.xml.tree.ElementNode of Sun's "Project X" XML library
 * (no longer to be had). Here an element of a document read or built by
 * XmlDocument: it hands every call on to the JDK DOM element it wraps, and
 * hands out the elements it reaches (children, lists, parent) as ElementNodes,
 * as the library did, so that callers may cast them.
 */
package com.sun.xml.tree;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class ElementNode implements Element {

  private Element element;

  /** An element that is not part of any document. */
  public ElementNode() {
  }

  /**
   * Each call that reaches an element wraps it anew, so getFirstChild() called twice gives two
   * different ElementNode objects that == and the inherited equals tell apart; isSameNode still
   * gives true for them because it unwraps its argument. In the library the node is itself the
   * element, so the same node comes back as the same object.
   */
  ElementNode(Element element) {
    this.element = element;
  }

  /** An Element as an ElementNode; other nodes as they are. */
  static Node wrap(Node node) {
    if (node instanceof Element && !(node instanceof ElementNode))
      return new ElementNode((Element) node);
    return node;
  }

  /** The JDK node behind an ElementNode. */
  static Node unwrap(Node node) {
    if (node instanceof ElementNode)
      return ((ElementNode) node).element;
    return node;
  }

  private static NodeList wrap(final NodeList list) {
    return new NodeList() {
      public Node item(int index) { return wrap(list.item(index)); }
      public int getLength() { return list.getLength(); }
    };
  }

  // Element
  public String getTagName() { return element.getTagName(); }
  public String getAttribute(String name) { return element.getAttribute(name); }
  public void setAttribute(String name, String value) throws DOMException { element.setAttribute(name, value); }
  public void removeAttribute(String name) throws DOMException { element.removeAttribute(name); }
  public Attr getAttributeNode(String name) { return element.getAttributeNode(name); }
  public Attr setAttributeNode(Attr newAttr) throws DOMException { return element.setAttributeNode(newAttr); }
  public Attr removeAttributeNode(Attr oldAttr) throws DOMException { return element.removeAttributeNode(oldAttr); }
  public NodeList getElementsByTagName(String name) { return wrap(element.getElementsByTagName(name)); }
  public String getAttributeNS(String uri, String localName) throws DOMException { return element.getAttributeNS(uri, localName); }
  public void setAttributeNS(String uri, String qualifiedName, String value) throws DOMException { element.setAttributeNS(uri, qualifiedName, value); }
  public void removeAttributeNS(String uri, String localName) throws DOMException { element.removeAttributeNS(uri, localName); }
  public Attr getAttributeNodeNS(String uri, String localName) throws DOMException { return element.getAttributeNodeNS(uri, localName); }
  public Attr setAttributeNodeNS(Attr newAttr) throws DOMException { return element.setAttributeNodeNS(newAttr); }
  public NodeList getElementsByTagNameNS(String uri, String localName) throws DOMException { return wrap(element.getElementsByTagNameNS(uri, localName)); }
  public boolean hasAttribute(String name) { return element.hasAttribute(name); }
  public boolean hasAttributeNS(String uri, String localName) throws DOMException { return element.hasAttributeNS(uri, localName); }
  public TypeInfo getSchemaTypeInfo() { return element.getSchemaTypeInfo(); }
  public void setIdAttribute(String name, boolean isId) throws DOMException { element.setIdAttribute(name, isId); }
  public void setIdAttributeNS(String uri, String localName, boolean isId) throws DOMException { element.setIdAttributeNS(uri, localName, isId); }
  public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException { element.setIdAttributeNode(idAttr, isId); }

  // Node
  public String getNodeName() { return element.getNodeName(); }
  public String getNodeValue() throws DOMException { return element.getNodeValue(); }
  public void setNodeValue(String nodeValue) throws DOMException { element.setNodeValue(nodeValue); }
  public short getNodeType() { return element.getNodeType(); }
  public Node getParentNode() { return wrap(element.getParentNode()); }
  public NodeList getChildNodes() { return wrap(element.getChildNodes()); }
  public Node getFirstChild() { return wrap(element.getFirstChild()); }
  public Node getLastChild() { return wrap(element.getLastChild()); }
  public Node getPreviousSibling() { return wrap(element.getPreviousSibling()); }
  public Node getNextSibling() { return wrap(element.getNextSibling()); }
  public NamedNodeMap getAttributes() { return element.getAttributes(); }
  /**
   * This returns the owner of the wrapped JDK element as the JDK holds it, whereas in the library
   * an element's owner is its XmlDocument. getParentNode of a root element likewise gives that JDK
   * document.
   */
  public Document getOwnerDocument() { return element.getOwnerDocument(); }
  public Node insertBefore(Node newChild, Node refChild) throws DOMException { return wrap(element.insertBefore(unwrap(newChild), unwrap(refChild))); }
  public Node replaceChild(Node newChild, Node oldChild) throws DOMException { return wrap(element.replaceChild(unwrap(newChild), unwrap(oldChild))); }
  public Node removeChild(Node oldChild) throws DOMException { return wrap(element.removeChild(unwrap(oldChild))); }
  public Node appendChild(Node newChild) throws DOMException { return wrap(element.appendChild(unwrap(newChild))); }
  public boolean hasChildNodes() { return element.hasChildNodes(); }
  public Node cloneNode(boolean deep) { return wrap(element.cloneNode(deep)); }
  public void normalize() { element.normalize(); }
  public boolean isSupported(String feature, String version) { return element.isSupported(feature, version); }
  public String getNamespaceURI() { return element.getNamespaceURI(); }
  public String getPrefix() { return element.getPrefix(); }
  public void setPrefix(String prefix) throws DOMException { element.setPrefix(prefix); }
  public String getLocalName() { return element.getLocalName(); }
  public boolean hasAttributes() { return element.hasAttributes(); }
  public String getBaseURI() { return element.getBaseURI(); }
  public short compareDocumentPosition(Node other) throws DOMException { return element.compareDocumentPosition(unwrap(other)); }
  public String getTextContent() throws DOMException { return element.getTextContent(); }
  public void setTextContent(String textContent) throws DOMException { element.setTextContent(textContent); }
  public boolean isSameNode(Node other) { return element.isSameNode(unwrap(other)); }
  public String lookupPrefix(String uri) { return element.lookupPrefix(uri); }
  public boolean isDefaultNamespace(String uri) { return element.isDefaultNamespace(uri); }
  public String lookupNamespaceURI(String prefix) { return element.lookupNamespaceURI(prefix); }
  public boolean isEqualNode(Node arg) { return element.isEqualNode(unwrap(arg)); }
  public Object getFeature(String feature, String version) { return element.getFeature(feature, version); }
  public Object setUserData(String key, Object data, UserDataHandler handler) { return element.setUserData(key, data, handler); }
  public Object getUserData(String key) { return element.getUserData(key); }
}
