package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperClassPath;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.jolt.JoltService;

import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads and writes the files of a DL Mapper project: the project file
 * (*_prj.xml), the general properties file (*_gen.xml) and the DL class files
 * (*_dl.xml). The format is the one XmlVersionConvertor reads, with several
 * links to Jolt fields per attribute (one "jolt-link" element each), dynamic
 * map entries, and the other fields the model holds.
 */
public class XMLHandler {

  public XMLHandler() {
  }

  /**
   * Open the xml file with the given file name.
   *
   * @param filename : String containing the path to the xml file.
   * @return the xml document.
   * @exception Exception
   */
  private XmlDocument openXml(String filename) throws Exception {
    try {
      InputSource inputXML = Resolver.createInputSource(new File(filename));
      return XmlDocument.createXmlDocument(inputXML, false);
    }
    catch (Exception e) {
      throw new Exception("Error: problem openning xml file " + filename + ": " + e.getMessage());
    }
  }

  /**
   * Writes the document to the given file.
   */
  private void writeXml(XmlDocument xmlDoc, String filename) throws Exception {
    OutputStream out = new FileOutputStream(filename);
    try {
      xmlDoc.write(out);
    }
    finally {
      out.close();
    }
  }

  /*********************************************************************
   *  Reading
   *********************************************************************/

  /** The first child element of the node with the given name, null when none. */
  private ElementNode child(ElementNode node, String name) {
    NodeList childs = node.getChildNodes();
    for (int i = 0, length = childs.getLength(); i < length; i++) {
      if (childs.item(i) instanceof ElementNode && childs.item(i).getNodeName().equals(name))
        return (ElementNode) childs.item(i);
    }
    return null;
  }

  /** The child elements of the node with the given name. */
  private Vector children(ElementNode node, String name) {
    Vector result = new Vector();
    if (node != null) {
      NodeList childs = node.getChildNodes();
      for (int i = 0, length = childs.getLength(); i < length; i++) {
        if (childs.item(i) instanceof ElementNode && childs.item(i).getNodeName().equals(name))
          result.addElement(childs.item(i));
      }
    }
    return result;
  }

  /** The text of the node, null when it has none. */
  private String text(ElementNode node) {
    if (node == null || !node.hasChildNodes())
      return null;
    return node.getFirstChild().getNodeValue();
  }

  /** The text of the named child element, null when there is none. */
  private String text(ElementNode node, String name) {
    return text(child(node, name));
  }

  /** "true" or not, false when absent. */
  private boolean bool(String value) {
    return "true".equals(value);
  }

  /** The comma list of the named child element: null when the element is absent. */
  private Vector list(ElementNode node, String name) {
    ElementNode listNode = child(node, name);
    if (listNode == null)
      return null;
    Vector result = new Vector();
    String value = text(listNode);
    if (value != null) {
      StringTokenizer tokens = new StringTokenizer(value, ",");
      while (tokens.hasMoreTokens()) {
        result.addElement(tokens.nextToken());
      }
    }
    return result;
  }

  /** An attribute of the node, null when absent or empty. */
  private String attribute(ElementNode node, String name) {
    if (node.getAttribute(name).length() > 0)
      return node.getAttribute(name);
    return null;
  }

  /**
   * Loads the project of the given project file, with its general file and
   * its DL classes.
   *
   * @param fileName : String containing the path to the project file
   *            (ending with "_prj.xml").
   * @return the loaded project.
   * @exception Exception
   */
  public ProjectElement load(String fileName) throws Exception {
    if (!fileName.endsWith("_prj.xml")) {
      throw new Exception("Error: Invalid project file name: " + fileName + " should end with \"_prj.xml\".");
    }
    ProjectElement project = new ProjectElement();
    project.xmlFileName = fileName;
    ElementNode projectNode = (ElementNode) openXml(fileName).getDocumentElement();
    project.readOnly = !new File(fileName).canWrite();

    project.dlClassesOutputDir = text(projectNode, "dlclass-output-dir");
    String generalFileName = text(projectNode, "general-prop-file");
    if (child(projectNode, "proj-src") != null) {
      project.projSrc = new Vector();
      Vector dirs = children(child(projectNode, "proj-src"), "dir");
      for (int i = 0, size = dirs.size(); i < size; i++) {
        project.projSrc.addElement(text((ElementNode) dirs.elementAt(i)));
      }
    }
    if (child(projectNode, "classpath-default-choice") != null) {
      project.system = bool(text(projectNode, "classpath-default-choice"));
    }
    if (child(projectNode, "proj-classpath") != null) {
      project.projClassPath = new MapperClassPath(null);
      Vector dirs = children(child(projectNode, "proj-classpath"), "dir");
      for (int i = 0, size = dirs.size(); i < size; i++) {
        project.projClassPath.classpathVector.addElement(new File(text((ElementNode) dirs.elementAt(i))));
      }
    }
    if (child(projectNode, "preferences") != null) {
      project.preferences = new PreferencesElement();
      project.preferences.backendType = text(child(projectNode, "preferences"), "backend-type");
    }
    if (child(projectNode, "related-classes") != null) {
      project.relatedClasses = new Vector();
      Vector paths = children(child(projectNode, "related-classes"), "path");
      for (int i = 0, size = paths.size(); i < size; i++) {
        project.relatedClasses.addElement(text((ElementNode) paths.elementAt(i)));
      }
    }

    if (generalFileName == null) {
      generalFileName = fileName.substring(0, fileName.lastIndexOf("_")) + "_gen.xml";
    }
    loadGen(project, generalFileName);
    loadDls(project);
    return project;
  }

  /**
   * Loads the DL classes named in the project's related classes: each DL file
   * is searched for by its name in the project's source directories. The
   * classes are kept in the order of the related classes; a file that is not
   * found is dropped from them.
   */
  private void loadDls(ProjectElement project) throws Exception {
    if (project.relatedClasses == null)
      return;
    project.dlClasses = new Vector();
    for (int i = 0; i < project.relatedClasses.size(); i++) {
      String path = (String) project.relatedClasses.elementAt(i);
      String name = new File(path).getName();
      String foundPath = null;
      if (project.projSrc != null) {
        for (int j = 0, srcSize = project.projSrc.size(); j < srcSize && foundPath == null; j++) {
          File f = new File((String) project.projSrc.elementAt(j), name);
          if (f.exists())
            foundPath = f.getPath();
        }
      }
      if (foundPath == null) {
        // the file does not exist in the project's source directories
        project.relatedClasses.removeElementAt(i);
        i--;
        continue;
      }
      DlElement dlElement = loadDl(project, foundPath);
      dlElement.setParent(project);
      project.dlClasses.addElement(dlElement);
      project.relatedClasses.setElementAt(foundPath, i);
    }
  }

  /**
   * Loads the general properties file into the project (replacing its general
   * element), then builds the project's Jolt parser and available services.
   * A missing file gives an empty general element with that file name.
   *
   * @param project : the project.
   * @param fileName : String containing the path to the general xml file.
   * @exception Exception
   */
  public void loadGen(ProjectElement project, String fileName) throws Exception {
    GeneralElement general = new GeneralElement();
    general.xmlFileName = fileName;
    File f = new File(fileName);
    if (f.exists()) {
      ElementNode generalNode = (ElementNode) openXml(fileName).getDocumentElement();
      general.readOnly = !f.canWrite();
      if (text(generalNode, "serv-default-choice") != null)
        general.on = text(generalNode, "serv-default-choice");
      general.setCustomizedServicesCreator(text(generalNode, "customized-services-creator"));
      ElementNode servGenNode = child(generalNode, "service-generator");
      if (servGenNode != null) {
        ServiceGeneratorElement serviceGenerator = new ServiceGeneratorElement();
        serviceGenerator.dir = text(servGenNode, "d");
        serviceGenerator.jrepository = text(servGenNode, "jrepository");
        serviceGenerator.jsl = text(servGenNode, "JSL");
        serviceGenerator.userName = text(servGenNode, "userName");
        serviceGenerator.userRoll = text(servGenNode, "userRoll");
        serviceGenerator.userPasswd = text(servGenNode, "userPasswd");
        serviceGenerator.appPasswd = text(servGenNode, "appPasswd");
        serviceGenerator.serviceGroups = new Vector();
        ElementNode groupsNode = child(servGenNode, "service-groups");
        if (groupsNode != null) {
          Vector groups = children(groupsNode, "s-group");
          for (int i = 0, size = groups.size(); i < size; i++) {
            serviceGenerator.serviceGroups.addElement(loadServiceGroup((ElementNode) groups.elementAt(i)));
          }
        }
        else {
          // previous format: the options of the only group sit in the service generator
          serviceGenerator.serviceGroups.addElement(loadServiceGroup(servGenNode));
        }
        general.serviceGenerator = serviceGenerator;
      }
    }
    project.general = general;
    general.updateProjectParser();
    general.setAvailableServices();
  }

  private ServiceGroup loadServiceGroup(ElementNode groupNode) {
    ServiceGroup group = new ServiceGroup();
    group.javaPackage = text(groupNode, "javaPackage");
    group.joltPackages = nonEmptyList(groupNode, "joltPackages");
    group.joltServices = nonEmptyList(groupNode, "joltServices");
    group.imports = nonEmptyList(groupNode, "imports");
    group.baseClass = text(groupNode, "base");
    group.impl = nonEmptyList(groupNode, "implements");
    group.prefix = text(groupNode, "prefix");
    group.connection = text(groupNode, "am");
    group.defaultPool = text(groupNode, "defaultPool");
    group.transactionMode = bool(text(groupNode, "tx"));
    group.trace = bool(text(groupNode, "trace"));
    group.verbose = bool(text(groupNode, "verbose"));
    group.debug = bool(text(groupNode, "debug"));
    group.ud = bool(text(groupNode, "ud"));
    group.additionalOptions = text(groupNode, "additionalOptions");
    return group;
  }

  /** The comma list of the named child element, null when absent or empty. */
  private Vector nonEmptyList(ElementNode node, String name) {
    Vector result = list(node, name);
    if (result == null || result.size() == 0)
      return null;
    return result;
  }

  /**
   * Loads the DL class of the given DL file. The class is not added to the
   * project.
   *
   * @param project : the project the DL belongs to (its Jolt services are used).
   * @param dlFileName : String containing the path to the DL xml file.
   * @return the loaded DL class.
   * @exception Exception
   */
  public DlElement loadDl(ProjectElement project, String dlFileName) throws Exception {
    ElementNode dlNode = (ElementNode) openXml(dlFileName).getDocumentElement();
    return createDlElement(dlFileName, dlNode, project);
  }

  /**
   * Creates the DL class of a "dl-class" node.
   *
   * @param path : String containing the path of the DL's xml file.
   * @param dlNode : the "dl-class" node.
   * @param project : the project the DL belongs to.
   * @return the new DL class.
   * @exception Exception
   */
  public DlElement createDlElement(String path, ElementNode dlNode, ProjectElement project) throws Exception {
    DlElement dlElement = new DlElement();
    dlElement.xmlFileName = path;
    dlElement.readOnly = !new File(path).canWrite();
    dlElement.name = attribute(dlNode, "name");
    dlElement.isSingleton = bool(dlNode.getAttribute("singleton"));
    dlElement.dlExtends = text(dlNode, "extends");
    dlElement.dlImport = list(dlNode, "import");
    dlElement.dlImplements = list(dlNode, "implements");
    Vector methodNodes = children(dlNode, "dl-method");
    if (methodNodes.size() > 0) {
      dlElement.methods = new Vector();
      for (int i = 0, size = methodNodes.size(); i < size; i++) {
        MethodElement method = createMethodElement(dlElement.name, (ElementNode) methodNodes.elementAt(i), project);
        method.setParent(dlElement);
        dlElement.methods.addElement(method);
      }
    }
    return dlElement;
  }

  /**
   * Creates the method of a "dl-method" node. Its services are taken from the
   * project's Jolt parser; services the parser does not have are dropped.
   *
   * @param dlName : name of the DL class the method belongs to.
   * @param methodNode : the "dl-method" node.
   * @param project : the project the method's DL belongs to.
   * @return the new method.
   * @exception Exception
   */
  public MethodElement createMethodElement(String dlName, ElementNode methodNode, ProjectElement project) throws Exception {
    MethodElement method = new MethodElement();
    method.ownerClass = dlName;
    method.name = attribute(methodNode, "name");
    if (methodNode.hasAttribute("modifiers"))
      method.modifiers = methodNode.getAttribute("modifiers");
    method.isHookBefore = bool(methodNode.getAttribute("hook-before"));
    method.isHookAfter = bool(methodNode.getAttribute("hook-after"));
    method.exceptions = list(methodNode, "throws");

    Vector serviceNodes = children(child(methodNode, "services"), "service");
    for (int i = 0, size = serviceNodes.size(); i < size; i++) {
      ElementNode serviceNode = (ElementNode) serviceNodes.elementAt(i);
      MapperJoltService service = getJoltService(serviceNode.getAttribute("service-name"), project);
      if (service == null)
        continue;
      String fullName = serviceNode.getAttribute("service-full-name");
      if (fullName.lastIndexOf("#") >= 0)
        service.index = Integer.parseInt(fullName.substring(fullName.lastIndexOf("#") + 1));
      String poolName = attribute(serviceNode, "pool-name");
      if (poolName != null && !poolName.equals("No_Pool") && !poolName.equals("default"))
        service.poolName = poolName;
      Vector ruleNodes = children(serviceNode, "rule");
      for (int j = 0, rSize = ruleNodes.size(); j < rSize; j++) {
        ElementNode rule = (ElementNode) ruleNodes.elementAt(j);
        service.addRule(Mutil.xmlToStringFormat(rule.getAttribute("context")), rule.getAttribute("id"));
      }
      method.services.addElement(service);
    }

    Vector dynamicEntries = new Vector();
    ElementNode returnNode = child(methodNode, "return-type");
    if (returnNode != null) {
      method.returnParam = loadParam(returnNode, dynamicEntries);
      if (method.returnParam != null) {
        method.returnParam.setParent(method);
        method.returnParam.updateFullAccessName();
      }
    }
    Vector paramNodes = children(methodNode, "param");
    if (paramNodes.size() > 0) {
      method.params = new Vector();
      for (int i = 0, size = paramNodes.size(); i < size; i++) {
        BaseAttributeElement param = loadParam((ElementNode) paramNodes.elementAt(i), dynamicEntries);
        if (param != null) {
          param.setParent(method);
          param.updateFullAccessName();
          method.params.addElement(param);
        }
      }
    }

    // the entries of dynamic maps point at attributes of this method by their full access names
    for (int i = 0, size = dynamicEntries.size(); i < size; i++) {
      DynamicMapEntry entry = (DynamicMapEntry) dynamicEntries.elementAt(i);
      BaseAttributeElement key = findAttribute(method, entry.getKeyDisplayName());
      BaseAttributeElement value = findAttribute(method, entry.getValueDisplayName());
      CompoundAttributeElement map = (CompoundAttributeElement) entry.getParent();
      if (key == null || value == null) {
        map.attributes.remove(entry);
        continue;
      }
      entry.setKeyElement(key);
      entry.setValueElement(value);
      key.addListener(entry);
      value.addListener(entry);
    }
    return method;
  }

  /** The attribute of the "link" or "compound-link" child of a param or return-type node. */
  private BaseAttributeElement loadParam(ElementNode container, Vector dynamicEntries) {
    if (child(container, "compound-link") != null)
      return loadCompoundAttribute(child(container, "compound-link"), dynamicEntries);
    if (child(container, "link") != null)
      return loadAttribute(child(container, "link"));
    return null;
  }

  /** Finds the attribute of the method with the given full access name. */
  private BaseAttributeElement findAttribute(MethodElement method, String fullAccessName) {
    BaseAttributeElement found = null;
    if (method.params != null) {
      for (int i = 0, size = method.params.size(); i < size && found == null; i++) {
        found = findAttribute((BaseAttributeElement) method.params.elementAt(i), fullAccessName);
      }
    }
    if (found == null && method.returnParam != null)
      found = findAttribute(method.returnParam, fullAccessName);
    return found;
  }

  private BaseAttributeElement findAttribute(BaseAttributeElement attribute, String fullAccessName) {
    if (fullAccessName == null)
      return null;
    if (fullAccessName.equals(attribute.fullAccessName))
      return attribute;
    if (attribute instanceof CompoundAttributeElement && ((CompoundAttributeElement) attribute).attributes != null) {
      Vector attributes = ((CompoundAttributeElement) attribute).attributes;
      for (int i = 0, size = attributes.size(); i < size; i++) {
        if (attributes.elementAt(i) instanceof BaseAttributeElement) {
          BaseAttributeElement found = findAttribute((BaseAttributeElement) attributes.elementAt(i), fullAccessName);
          if (found != null)
            return found;
        }
      }
    }
    return null;
  }

  /**
   * Returns a new Jolt service, with the fields that the project's Jolt parser
   * gives for the service name; null when the parser does not know it.
   */
  private MapperJoltService getJoltService(String serviceName, ProjectElement project) throws Exception {
    if (project == null || project.general == null || project.general.getProjectBufferedParser() == null) {
      throw new Exception("Error: service " + serviceName + " can not be loaded: the project has no Jolt services source (general file "
          + (project == null || project.general == null ? null : project.general.xmlFileName) + ").");
    }
    JoltService[] services = project.general.getProjectBufferedParser().getServices();
    if (services != null) {
      for (int i = 0, size = services.length; i < size; i++) {
        if (services[i].getName().equals(serviceName)) {
          return new MapperJoltService(serviceName, services[i].getFields());
        }
      }
    }
    return null;
  }

  /** Reads the attributes that "link" and "compound-link" nodes share. */
  private void loadBaseAttribute(BaseAttributeElement element, ElementNode node) {
    if (attribute(node, "name") != null)
      element.setName(node.getAttribute("name"));
    element.type = attribute(node, "type");
    element.typeImp = attribute(node, "type-implement");
    element.componentType = attribute(node, "component-type");
    element.getAccessMethod = attribute(node, "get-access-method");
    element.setAccessMethod = attribute(node, "set-access-method");
    element.isFieldPublic = bool(node.getAttribute("isFieldPublic"));
    element.usePublicOn = bool(node.getAttribute("use-public-access"));
    element.updatedComponent = bool(node.getAttribute("updated-component"));
    element.updatedCounter = bool(node.getAttribute("updated-counter"));
    if (element.updatedCounter) {
      element.counterField = attribute(node, "counter-field");
      element.counterService = attribute(node, "counter-service");
    }
    element.initialValue = attribute(node, "initial-value");
    element.localParam = bool(node.getAttribute("local-param"));
  }

  /**
   * Creates the attribute of a "link" node with its links to Jolt fields
   * ("jolt-link" nodes).
   */
  private AttributeElement loadAttribute(ElementNode node) {
    AttributeElement attributeElement = new AttributeElement();
    loadBaseAttribute(attributeElement, node);
    Vector linkNodes = children(node, "jolt-link");
    if (linkNodes.size() > 0) {
      attributeElement.setAttLinks(new Vector());
      for (int i = 0, size = linkNodes.size(); i < size; i++) {
        ElementNode linkNode = (ElementNode) linkNodes.elementAt(i);
        LinkElement link = new LinkElement();
        link.setServiceName(text(linkNode, "jolt-service-type"));
        link.setServiceInstanceName(text(linkNode, "jolt-service"));
        link.setFieldName(text(linkNode, "jolt-field"));
        link.setFieldType(text(linkNode, "jolt-field-type"));
        link.setLinkDirection(text(linkNode, "jolt-field-direction"));
        link.setInRule(loadRule(child(linkNode, "in-rule")));
        link.setOutRule(loadRule(child(linkNode, "out-rule")));
        link.setLinkContainer(attributeElement);
        attributeElement.getAttLinks().addElement(link);
      }
    }
    return attributeElement;
  }

  private RuleElement loadRule(ElementNode ruleNode) {
    if (ruleNode == null)
      return null;
    RuleElement rule = new RuleElement(Mutil.xmlToStringFormat(ruleNode.getAttribute("context")), ruleNode.getAttribute("id"));
    rule.useElse = ruleNode.getAttribute("else").length() > 0;
    return rule;
  }

  /**
   * Creates the attribute of a "compound-link" node with its attributes
   * ("link", "compound-link") or, for a dynamic map, its entries
   * ("dynamic-entry"), which are added to dynamicEntries to be resolved.
   */
  private CompoundAttributeElement loadCompoundAttribute(ElementNode node, Vector dynamicEntries) {
    CompoundAttributeElement cae = new CompoundAttributeElement();
    loadBaseAttribute(cae, node);
    cae.isMap = bool(node.getAttribute("isHashTable"));
    cae.isDynamicMap = bool(node.getAttribute("isDynamicMap"));
    NodeList childs = node.getChildNodes();
    cae.attributes = new Vector();
    for (int i = 0, length = childs.getLength(); i < length; i++) {
      Node childNode = childs.item(i);
      if (childNode.getNodeName().equals("link")) {
        AttributeElement le = loadAttribute((ElementNode) childNode);
        le.setParent(cae);
        cae.attributes.addElement(le);
      }
      else if (childNode.getNodeName().equals("compound-link")) {
        CompoundAttributeElement cle = loadCompoundAttribute((ElementNode) childNode, dynamicEntries);
        cle.setParent(cae);
        cae.attributes.addElement(cle);
      }
      else if (childNode.getNodeName().equals("dynamic-entry")) {
        DynamicMapEntry entry = new DynamicMapEntry();
        entry.setKeyDisplayName(((ElementNode) childNode).getAttribute("key"));
        entry.setValueDisplayName(((ElementNode) childNode).getAttribute("value"));
        entry.setParent(cae);
        cae.attributes.addElement(entry);
        dynamicEntries.addElement(entry);
      }
    }
    return cae;
  }

  /*********************************************************************
   *  Writing
   *********************************************************************/

  /** Adds a child element holding the text (nothing when the text is null). */
  private void addText(XmlDocument doc, ElementNode node, String name, String value) {
    if (value != null) {
      ElementNode textNode = doc.createElement(name);
      textNode.appendChild(doc.createTextNode(value));
      node.appendChild(textNode);
    }
  }

  /** Adds a child element holding the comma list (nothing when the list is null). */
  private void addList(XmlDocument doc, ElementNode node, String name, Vector values) {
    if (values != null) {
      StringBuffer value = new StringBuffer();
      for (int i = 0, size = values.size(); i < size; i++) {
        if (i > 0)
          value.append(",");
        value.append((String) values.elementAt(i));
      }
      ElementNode listNode = doc.createElement(name);
      if (value.length() > 0)
        listNode.appendChild(doc.createTextNode(value.toString()));
      node.appendChild(listNode);
    }
  }

  /** Adds a child element listing the values, each in an element of the given name. */
  private void addItems(XmlDocument doc, ElementNode node, String name, String itemName, Vector values) {
    ElementNode listNode = doc.createElement(name);
    for (int i = 0, size = values.size(); i < size; i++) {
      addText(doc, listNode, itemName, values.elementAt(i).toString());
    }
    node.appendChild(listNode);
  }

  private void setAttribute(ElementNode node, String name, String value) {
    if (value != null)
      node.setAttribute(name, value);
  }

  /**
   * Writes the project file, the general file and the DL files of the
   * project, each to its xmlFileName; read only ones are skipped, except the
   * project file when saving as (under a new name).
   *
   * @param project : the project.
   * @param saveAs : true when the project file is written under a new name.
   * @exception Exception
   */
  public void save(ProjectElement project, boolean saveAs) throws Exception {
    if (!project.readOnly || saveAs) {
      XmlDocument doc = new XmlDocument();
      ElementNode projectNode = doc.createElement("project");
      doc.appendChild(projectNode);
      addText(doc, projectNode, "dlclass-output-dir", project.dlClassesOutputDir);
      if (project.general != null)
        addText(doc, projectNode, "general-prop-file", project.general.xmlFileName);
      if (project.projSrc != null)
        addItems(doc, projectNode, "proj-src", "dir", project.projSrc);
      addText(doc, projectNode, "classpath-default-choice", String.valueOf(project.system));
      if (project.projClassPath != null)
        addItems(doc, projectNode, "proj-classpath", "dir", project.projClassPath.classpathVector);
      if (project.preferences != null) {
        ElementNode preferencesNode = doc.createElement("preferences");
        addText(doc, preferencesNode, "backend-type", project.preferences.backendType);
        projectNode.appendChild(preferencesNode);
      }
      if (project.relatedClasses != null)
        addItems(doc, projectNode, "related-classes", "path", project.relatedClasses);
      writeXml(doc, project.xmlFileName);
    }
    if (project.general != null && !project.general.readOnly && project.general.xmlFileName != null) {
      saveGen(project.general);
    }
    if (project.dlClasses != null) {
      for (int i = 0, size = project.dlClasses.size(); i < size; i++) {
        DlElement dl = (DlElement) project.dlClasses.elementAt(i);
        if (!dl.readOnly) {
          XmlDocument doc = new XmlDocument();
          doc.appendChild(createDlNode(doc, dl));
          writeXml(doc, dl.xmlFileName);
        }
      }
    }
  }

  private void saveGen(GeneralElement general) throws Exception {
    XmlDocument doc = new XmlDocument();
    ElementNode generalNode = doc.createElement("general");
    doc.appendChild(generalNode);
    addText(doc, generalNode, "serv-default-choice", general.on);
    addText(doc, generalNode, "customized-services-creator", general.getCustomizedServicesCreator());
    ServiceGeneratorElement serviceGenerator = general.serviceGenerator;
    if (serviceGenerator != null) {
      ElementNode servGenNode = doc.createElement("service-generator");
      addText(doc, servGenNode, "d", serviceGenerator.dir);
      addText(doc, servGenNode, "jrepository", serviceGenerator.jrepository);
      addText(doc, servGenNode, "JSL", serviceGenerator.jsl);
      addText(doc, servGenNode, "userName", serviceGenerator.userName);
      addText(doc, servGenNode, "userRoll", serviceGenerator.userRoll);
      addText(doc, servGenNode, "userPasswd", serviceGenerator.userPasswd);
      addText(doc, servGenNode, "appPasswd", serviceGenerator.appPasswd);
      if (serviceGenerator.serviceGroups != null) {
        ElementNode groupsNode = doc.createElement("service-groups");
        for (int i = 0, size = serviceGenerator.serviceGroups.size(); i < size; i++) {
          ServiceGroup group = (ServiceGroup) serviceGenerator.serviceGroups.elementAt(i);
          ElementNode groupNode = doc.createElement("s-group");
          addText(doc, groupNode, "javaPackage", group.javaPackage);
          addList(doc, groupNode, "joltPackages", group.joltPackages);
          addList(doc, groupNode, "joltServices", group.joltServices);
          addList(doc, groupNode, "imports", group.imports);
          addText(doc, groupNode, "base", group.baseClass);
          addList(doc, groupNode, "implements", group.impl);
          addText(doc, groupNode, "prefix", group.prefix);
          addText(doc, groupNode, "am", group.connection);
          addText(doc, groupNode, "defaultPool", group.defaultPool);
          addText(doc, groupNode, "tx", String.valueOf(group.transactionMode));
          addText(doc, groupNode, "trace", String.valueOf(group.trace));
          addText(doc, groupNode, "verbose", String.valueOf(group.verbose));
          addText(doc, groupNode, "debug", String.valueOf(group.debug));
          addText(doc, groupNode, "ud", String.valueOf(group.ud));
          addText(doc, groupNode, "additionalOptions", group.additionalOptions);
          groupsNode.appendChild(groupNode);
        }
        servGenNode.appendChild(groupsNode);
      }
      generalNode.appendChild(servGenNode);
    }
    writeXml(doc, general.xmlFileName);
  }

  /**
   * Creates the "dl-class" node of a DL class (with its methods) in the
   * given document.
   *
   * @param doc : the document the node is created in (not added to it).
   * @param dl : the DL class.
   * @return the "dl-class" node.
   * @exception Exception
   */
  public ElementNode createDlNode(XmlDocument doc, DlElement dl) throws Exception {
    ElementNode dlNode = doc.createElement("dl-class");
    setAttribute(dlNode, "name", dl.name);
    dlNode.setAttribute("singleton", String.valueOf(dl.isSingleton));
    addText(doc, dlNode, "extends", dl.dlExtends);
    addList(doc, dlNode, "import", dl.dlImport);
    addList(doc, dlNode, "implements", dl.dlImplements);
    if (dl.methods != null) {
      for (int i = 0, size = dl.methods.size(); i < size; i++) {
        dlNode.appendChild(createMethodNode(doc, (MethodElement) dl.methods.elementAt(i)));
      }
    }
    return dlNode;
  }

  /**
   * Creates the "dl-method" node of a method (services, return type and
   * parameters) in the given document.
   *
   * @param doc : the document the node is created in (not added to it).
   * @param method : the method.
   * @return the "dl-method" node.
   * @exception Exception
   */
  public ElementNode createMethodNode(XmlDocument doc, MethodElement method) throws Exception {
    ElementNode methodNode = doc.createElement("dl-method");
    setAttribute(methodNode, "name", method.name);
    setAttribute(methodNode, "modifiers", method.modifiers);
    methodNode.setAttribute("hook-before", String.valueOf(method.isHookBefore));
    methodNode.setAttribute("hook-after", String.valueOf(method.isHookAfter));
    addList(doc, methodNode, "throws", method.exceptions);
    if (method.services != null && method.services.size() > 0) {
      ElementNode servicesNode = doc.createElement("services");
      for (int i = 0, size = method.services.size(); i < size; i++) {
        MapperJoltService service = (MapperJoltService) method.services.elementAt(i);
        ElementNode serviceNode = doc.createElement("service");
        serviceNode.setAttribute("service-name", service.getName());
        serviceNode.setAttribute("service-full-name", service.getName() + "#" + service.index);
        serviceNode.setAttribute("pool-name", service.poolName == null ? "No_Pool" : service.poolName);
        if (service.rules != null) {
          for (int j = 0, rSize = service.rules.size(); j < rSize; j++) {
            RuleElement rule = (RuleElement) service.rules.elementAt(j);
            ElementNode ruleNode = doc.createElement("rule");
            if (rule.rule != null)
              ruleNode.setAttribute("context", Mutil.stringToXmlFormat(rule.rule));
            setAttribute(ruleNode, "id", rule.id);
            serviceNode.appendChild(ruleNode);
          }
        }
        servicesNode.appendChild(serviceNode);
      }
      methodNode.appendChild(servicesNode);
    }
    if (method.returnParam != null) {
      ElementNode returnNode = doc.createElement("return-type");
      returnNode.appendChild(createAttributeNode(doc, method.returnParam));
      methodNode.appendChild(returnNode);
    }
    if (method.params != null) {
      for (int i = 0, size = method.params.size(); i < size; i++) {
        ElementNode paramNode = doc.createElement("param");
        paramNode.appendChild(createAttributeNode(doc, (BaseAttributeElement) method.params.elementAt(i)));
        methodNode.appendChild(paramNode);
      }
    }
    return methodNode;
  }

  /** The "link" or "compound-link" node of an attribute. */
  private ElementNode createAttributeNode(XmlDocument doc, BaseAttributeElement element) {
    ElementNode node = doc.createElement(element instanceof CompoundAttributeElement ? "compound-link" : "link");
    setAttribute(node, "name", element.getName());
    setAttribute(node, "type", element.type);
    setAttribute(node, "type-implement", element.typeImp);
    setAttribute(node, "component-type", element.componentType);
    setAttribute(node, "get-access-method", element.getAccessMethod);
    setAttribute(node, "set-access-method", element.setAccessMethod);
    node.setAttribute("isFieldPublic", String.valueOf(element.isFieldPublic));
    node.setAttribute("use-public-access", String.valueOf(element.usePublicOn));
    setAttribute(node, "counter-field", element.counterField);
    setAttribute(node, "counter-service", element.counterService);
    node.setAttribute("updated-counter", String.valueOf(element.updatedCounter));
    node.setAttribute("updated-component", String.valueOf(element.updatedComponent));
    setAttribute(node, "initial-value", element.initialValue);
    node.setAttribute("local-param", String.valueOf(element.localParam));

    if (element instanceof AttributeElement && ((AttributeElement) element).getAttLinks() != null) {
      Vector links = ((AttributeElement) element).getAttLinks();
      for (int i = 0, size = links.size(); i < size; i++) {
        LinkElement link = (LinkElement) links.elementAt(i);
        ElementNode linkNode = doc.createElement("jolt-link");
        addText(doc, linkNode, "jolt-service-type", link.getServiceName());
        addText(doc, linkNode, "jolt-service", link.getServiceInstanceName());
        addText(doc, linkNode, "jolt-field", link.getFieldName());
        addText(doc, linkNode, "jolt-field-type", link.getFieldType());
        addText(doc, linkNode, "jolt-field-direction", link.getLinkDirection());
        addRule(doc, linkNode, "in-rule", link.getInRule());
        addRule(doc, linkNode, "out-rule", link.getOutRule());
        node.appendChild(linkNode);
      }
    }
    else if (element instanceof CompoundAttributeElement) {
      CompoundAttributeElement cae = (CompoundAttributeElement) element;
      node.setAttribute("isHashTable", String.valueOf(cae.isMap));
      node.setAttribute("isDynamicMap", String.valueOf(cae.isDynamicMap));
      if (cae.attributes != null) {
        for (int i = 0, size = cae.attributes.size(); i < size; i++) {
          Object attribute = cae.attributes.elementAt(i);
          if (attribute instanceof DynamicMapEntry) {
            DynamicMapEntry entry = (DynamicMapEntry) attribute;
            ElementNode entryNode = doc.createElement("dynamic-entry");
            setAttribute(entryNode, "key", entry.getKeyElement() != null ? entry.getKeyElement().fullAccessName : entry.getKeyDisplayName());
            setAttribute(entryNode, "value", entry.getValueElement() != null ? entry.getValueElement().fullAccessName : entry.getValueDisplayName());
            node.appendChild(entryNode);
          }
          else {
            node.appendChild(createAttributeNode(doc, (BaseAttributeElement) attribute));
          }
        }
      }
    }
    return node;
  }

  private void addRule(XmlDocument doc, ElementNode node, String name, RuleElement rule) {
    if (rule != null) {
      ElementNode ruleNode = doc.createElement(name);
      if (rule.rule != null)
        ruleNode.setAttribute("context", Mutil.stringToXmlFormat(rule.rule));
      setAttribute(ruleNode, "id", rule.id);
      if (rule.useElse)
        ruleNode.setAttribute("else", "true");
      node.appendChild(ruleNode);
    }
  }
}
