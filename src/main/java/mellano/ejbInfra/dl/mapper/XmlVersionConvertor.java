/*
 * Reads a project stored in an older set of XML files into an in-memory ProjectElement tree, then
 * hands that tree to XMLHandler.save. The String constructor drives a fixed chain. First
 * loadOldProject calls loadProj for the project file and loadGen for the general properties file
 * with its service generator and groups. Then loadDls finds DL files through the project's related
 * classes and source directories, and each one passes through loadDl, createDlElement and
 * createMethodElement down to loadAttribute, loadCompoundAttribute and getJoltService. The only
 * shared state is the ProjectElement passed along the chain, and loadGen must run before loadDls
 * because getJoltService reads project.general. LoadFilter limits directory listings to files with
 * an "xml" extension.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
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
import java.io.FileFilter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Has no instance fields, so every loader reads and writes only the ProjectElement or DOM nodes it
 * is given, and the order of calls set by loadOldProject is what keeps that shared tree
 * consistent.
 */
public class XmlVersionConvertor {

  /**
   * Does no work; since loadOldProject is protected, code in the same package or a subclass can
   * build a project tree through this constructor without the save and the System.exit calls of
   * the String constructor.
   */
  public XmlVersionConvertor (){
  }

  /**
   * Runs the whole conversion and always ends the JVM: status 0 after a successful load and save,
   * status 1 after any exception from loading or saving, with its stack trace printed first.
   */
  public XmlVersionConvertor (String fileName){
	try {
	  System.out.println("Start Conversion of old version Xml's...");
	  ProjectElement project = loadOldProject(fileName);
	  XMLHandler xmlHandler = new XMLHandler();
	  // The full project tree, every DL file included, is loaded before save is called, so a
	  // failure while reading any input file exits with status 1 before anything is written.
	  xmlHandler.save(project,false);
	  System.out.println("Conversion to new version Xml's has ended successfully.");
	  System.exit(0);
	}catch (Exception e){
	   e.printStackTrace();
	   System.exit(1);
	}
  }

  /**
   * Accepts exactly one argument ending in ".xml"; a wrong argument count or a wrong suffix prints
   * a usage text and exits with status 0, the same status as a successful conversion.
   */
  public static void main (String[] args) {
	if (args.length != 1) {
      System.out
          .println("Usage: \njava mellano.ejbInfra.dl.mapper.XmlVersionConvertor <projectFile>");
      System.exit(0);
    }
    else{
      // The suffix test is case-sensitive, so "app_prj.XML" is rejected here, and a name such as
      // "app.xml" passes this test but fails the stricter "_prj.xml" test in loadOldProject.
      if (!args[0].endsWith(".xml")){
      	System.out.println("Usage: \njava mellano.ejbInfra.dl.mapper.XmlVersionConvertor -f <projectFile>");
      	System.out.println("<projectFile> must be of type \"xml\"");
      	System.exit(0);
      }
    }
    // Control does not come back from this constructor, because it always calls System.exit.
    new XmlVersionConvertor(args[0]);
  }

  /**
   * Open the xml file with the given file name.
   * 
   * @param filename :
   *            String containing absulute path to xml file.
   * @return Object xmlDoc, which is the xml document.
   * @exception Exception
   */
  private XmlDocument openXml (String filename) throws Exception {
	try{
      XmlDocument xmlDoc = null;
      // Builds the SAX input source from the file, and any failure while resolving or parsing is
      // caught below.
      InputSource inputXML = Resolver.createInputSource(new File(
          filename));
      xmlDoc = XmlDocument.createXmlDocument(inputXML, false);
      return (xmlDoc);
	}
	catch (Exception e){
      // Rethrows as a plain Exception whose message holds the file name and the original message;
      // the original exception is not chained, so its stack trace is lost to callers.
      String mas = "Error: problem openning xml file " + filename + ": "
          + e.getMessage();
      throw new Exception(mas);
    }
  }

  /**
   * This function creates Project instance and loads it with values from the
   * project xml file. It returns the new created Project instance.
   * 
   * @param fileName :
   *            String containing full path to the xml file.
   * @return Object Project
   * @exception Exception
   */

  protected ProjectElement loadOldProject (String fileName) throws Exception {
	// Creates the project tree and fills it in three steps: project file, general file, then DL
	// files, with each step reading fields that the earlier step set.
	ProjectElement project = new ProjectElement();
    // Only names ending in "_prj.xml" are accepted, which also guarantees that the "_" used below
    // to derive the general file name is present.
    if (!fileName.endsWith("_prj.xml")){
       String e = "Error: Invalid project file name: " + fileName + " should end with \"_prj.xml\".";
       throw new Exception(e);
   }
   
   // Must be set before loadProj, which opens the file named by this field.
   project.xmlFileName = fileName;
   loadProj(project);
   String generalFileName = null;
   // A general file named inside the project file wins; otherwise the name is derived from the
   // project file name.
   if (project.general != null && project.general.xmlFileName != null){
   	 generalFileName = project.general.xmlFileName;	
	}
   else{
    // Replaces everything from the last "_" with "_gen.xml", so "/work/app_prj.xml" becomes
    // "/work/app_gen.xml".
    generalFileName = fileName.substring(0, fileName.lastIndexOf("_")) + "_gen.xml";	
   }
   // After this call project.general is non-null in every case, whether or not the general file
   // exists, which getJoltService depends on later.
   loadGen(project, generalFileName);
   // DLs are loaded only when at least one source directory was listed, because both lookup cases
   // in loadDls resolve files against projSrc.
   if (project.projSrc != null && project.projSrc.size() > 0){
      loadDls(project);	
   }
   return project;
  }

  /**
   * This function check if there is a xml Project at the given file name. If
   * there is, it creates an Project object and fills it with information from
   * it.
   * 
   * @param project :
   *            Object containing the project instance that is loaded.
   * @exception Exception
   */
  private void loadProj (ProjectElement project) throws Exception {
	// Parses the project file and copies each optional section into the project; a missing section
	// leaves the matching field untouched.
	XmlDocument xmlDoc = openXml(project.xmlFileName);
    if (xmlDoc == null) {
      String e = "Error: problem opening xml file: " + project.xmlFileName;
      throw new Exception(e);
    }
    else {
      ElementNode projectElement = (ElementNode) xmlDoc.getDocumentElement();
      File f = new File(project.xmlFileName);
      // File.canWrite also returns false for a file that does not exist, so such a project would
      // be marked read-only as well.
      if (!f.canWrite())
          project.readOnly = true;
      // getElementsByTagName searches all descendants, not just direct children, and each
      // single-valued section here takes the first match in document order.
      if (projectElement.getElementsByTagName("dlclass-output-dir").getLength() > 0){
    	  ElementNode classesOutDir = (ElementNode)projectElement.getElementsByTagName("dlclass-output-dir").item(0);
    	  if (classesOutDir.hasChildNodes())
    	  	  project.dlClassesOutputDir = classesOutDir.getFirstChild().getNodeValue();
      }
	  if (projectElement.getElementsByTagName("general-prop-file").getLength() > 0){
		  ElementNode generalFile = (ElementNode) projectElement.getElementsByTagName("general-prop-file").item(0);
          // This GeneralElement only carries the file name to loadOldProject, which passes it to
          // loadGen, and loadGen then replaces it with a freshly loaded instance.
          project.general = new GeneralElement();
		  // Assumes the element has a text child; an empty general-prop-file element makes
		  // getFirstChild return null and the call throws.
		  project.general.xmlFileName = generalFile.getFirstChild().getNodeValue();
	  }
	  if (projectElement.getElementsByTagName("proj-src").getLength() > 0){
		  ElementNode prjSrc = (ElementNode) projectElement.getElementsByTagName("proj-src").item(0);
		  // The vector is created as soon as a proj-src element exists, even with no dir entries,
		  // which is why loadOldProject checks size() and not only null.
		  project.projSrc = new Vector();
		  if (prjSrc.hasChildNodes() && prjSrc.getElementsByTagName("dir").getLength() > 0) {
			int length = prjSrc.getElementsByTagName("dir").getLength();
            for (int i = 0; i < length; i++) {
                ElementNode dir = (ElementNode) prjSrc.getElementsByTagName("dir")
                    .item(i);
                // Source directories are stored as raw strings; loadDls uses them both as base
                // directories and as string prefixes, so their exact spelling, trailing separator
                // included, matters.
                project.projSrc.addElement(dir.getFirstChild().getNodeValue());
            }
		    }
	  }
	  if (projectElement.getElementsByTagName("classpath-default-choice").getLength() > 0) {
          ElementNode classpathChoice = (ElementNode) projectElement
              .getElementsByTagName("classpath-default-choice").item(0);
          if (classpathChoice.hasChildNodes()) {
              // Only the exact text "true" sets the flag; "True", any other text and an empty
              // element all give false, while a missing element leaves project.system unchanged.
              if (classpathChoice.getFirstChild().getNodeValue().equals("true"))
                  project.system = true;
              else
                  project.system = false;
          }
          else
              project.system = false;
      }
      if (projectElement.getElementsByTagName("proj-classpath").getLength() > 0) {
          ElementNode projClassPath = (ElementNode) projectElement
              .getElementsByTagName("proj-classpath").item(0);
          // Unlike projSrc, class path entries are stored as File objects; an element with no dir
          // children still yields an empty, non-null vector.
          project.projClassPath = new MapperClassPath();
          project.projClassPath.classpathVector = new Vector();
          if (projClassPath.hasChildNodes()
              && projClassPath.getElementsByTagName("dir").getLength() > 0) {
              int length = projClassPath.getElementsByTagName("dir").getLength();
              String path = null;
              for (int i = 0; i < length; i++) {
                  ElementNode dir = (ElementNode) projClassPath.getElementsByTagName(
                      "dir").item(i);
                  path = dir.getFirstChild().getNodeValue();
                  project.projClassPath.classpathVector.addElement(new File(path));
              }
          }
      }
      
      if (projectElement.getElementsByTagName("preferences").getLength() > 0) {
          ElementNode preferencesElement = (ElementNode) projectElement
              .getElementsByTagName("preferences").item(0);
          project.preferences = new PreferencesElement();
          // backend-type is the only preference read; an empty backend-type element leaves
          // backendType unset.
          if (preferencesElement.getElementsByTagName("backend-type")
              .getLength() > 0){
              ElementNode backendTypeElement = (ElementNode) preferencesElement
                  .getElementsByTagName("backend-type").item(0);
              if (backendTypeElement.hasChildNodes())
                  project.preferences.backendType = backendTypeElement.getFirstChild().getNodeValue();
          }
      }

      // The element must have children before its path entries are read; paths are appended to any
      // relatedClasses vector that already exists, never replacing it.
      if (projectElement.getElementsByTagName("related-classes").getLength() > 0 &&
    		  projectElement.getElementsByTagName("related-classes").item(0).hasChildNodes()) {
          NodeList paths = ((ElementNode) projectElement.getElementsByTagName(
              "related-classes").item(0)).getElementsByTagName("path");
          int length = paths.getLength();
          if (project.relatedClasses == null)
              project.relatedClasses = new Vector();

          for (int i = 0; i < length; i++) {
              // Assumes each path element has a text child; the strings are later resolved by
              // loadDls as either single "_dl.xml" files or directories.
              String path = paths.item(i).getFirstChild().getNodeValue();
              project.relatedClasses.addElement(path);
          }
      }
    }
  }

  /**
   * This function loads the general properties xml file of the project. If
   * the file does not exist, an empty general element with the given file
   * name is set on the project.
   * 
   * @param project :
   *            Object containing the project instance that is loaded.
   * @param fileName :
   *            String containing the path to the general xml file.
   * @exception Exception
   */
  private void loadGen (ProjectElement project, String fileName)
      throws Exception {
	// Loads the general file into a new GeneralElement; unlike the other loaders, a missing file
	// is not an error.
	XmlDocument xmlDoc = null;
    ElementNode generalElement = null;
    File f = new File(fileName);
    // For a missing file the project gets an empty general element carrying only the file name; no
    // service generator is read and updateProjectParser and setAvailableServices are not called.
    if (!f.exists()){
       project.general = new GeneralElement();
	   project.general.xmlFileName = fileName;
	   return;
    }
    else{
    	// general prop file exists
    	xmlDoc = openXml(fileName);
	    if (xmlDoc == null) {
		  String e = "Error: problem opening xml file: " + fileName;
    	  throw new Exception(e);
	    }
	    else{
	      generalElement = (ElementNode) xmlDoc.getDocumentElement();
	      project.general = new GeneralElement();
	      project.general.xmlFileName = fileName;
	      // As in loadProj, read-only status comes from File.canWrite on the general file.
	      if (!f.canWrite())
	          project.general.readOnly = true;
     	   // The default-choice value is kept as the raw text of the element, with no true/false
     	   // conversion.
     	   if (generalElement.getElementsByTagName("serv-default-choice").getLength() > 0) {
            ElementNode whichIsOn = (ElementNode) generalElement
                .getElementsByTagName("serv-default-choice").item(0);
            if (whichIsOn.hasChildNodes())
               project.general.on = whichIsOn.getFirstChild().getNodeValue();
         }
         // Only the first service-generator element is parsed; any others are ignored.
         if (generalElement.getElementsByTagName("service-generator")
            .getLength() > 0) {
            ElementNode servGenElement = (ElementNode) generalElement
                .getElementsByTagName("service-generator").item(0);
            project.general.serviceGenerator = loadServiceGeneratorOptions(servGenElement);
         }
         // Runs only after all general fields, the service generator included, are filled, and
         // before setAvailableServices; loadDls runs later, so getJoltService sees the general
         // element as it stands after these two calls.
         project.general.updateProjectParser();
         project.general.setAvailableServices();
	    }
    }
  }
  
  private ServiceGeneratorElement loadServiceGeneratorOptions
     (ElementNode servGenNode) {
     // Builds the service generator from single-valued options followed by its list of service
     // groups; every option is optional and an absent or empty element leaves its field unset.
     ServiceGeneratorElement serviceGenerator = new ServiceGeneratorElement();
     
     // Because getElementsByTagName searches all descendants, each option takes the first matching
     // tag anywhere under service-generator, including inside nested s-group elements.
     if (servGenNode.getElementsByTagName("d").getLength() > 0) {
         ElementNode optionDir = (ElementNode) servGenNode
             .getElementsByTagName("d").item(0);
         if (optionDir.hasChildNodes())
             serviceGenerator.dir = optionDir.getFirstChild().getNodeValue();
     }
     if (servGenNode.getElementsByTagName("jrepository").getLength() > 0) {
         ElementNode optionJrepository = (ElementNode) servGenNode
             .getElementsByTagName("jrepository").item(0);
         if (optionJrepository.hasChildNodes())
             serviceGenerator.jrepository = optionJrepository.getFirstChild()
                 .getNodeValue();
     }
     if (servGenNode.getElementsByTagName("JSL").getLength() > 0) {
         ElementNode optionJSL = (ElementNode) servGenNode
             .getElementsByTagName("JSL").item(0);
         if (optionJSL.hasChildNodes())
             serviceGenerator.jsl = optionJSL.getFirstChild()
                 .getNodeValue();
     }
     if (servGenNode.getElementsByTagName("appPasswd").getLength() > 0) {
         ElementNode optionAppPasswd = (ElementNode) servGenNode
             .getElementsByTagName("appPasswd").item(0);
         if (optionAppPasswd.hasChildNodes())
             serviceGenerator.appPasswd = optionAppPasswd.getFirstChild()
                 .getNodeValue();
     }
     if (servGenNode.getElementsByTagName("userPasswd").getLength() > 0) {
         ElementNode optionUserPasswd = (ElementNode) servGenNode
             .getElementsByTagName("userPasswd").item(0);
         if (optionUserPasswd.hasChildNodes())
             serviceGenerator.userPasswd = optionUserPasswd.getFirstChild()
                 .getNodeValue();
     }
     if (servGenNode.getElementsByTagName("userRoll").getLength() > 0) {
         ElementNode optionUserRoll = (ElementNode) servGenNode
             .getElementsByTagName("userRoll").item(0);
         if (optionUserRoll.hasChildNodes())
             serviceGenerator.userRoll = optionUserRoll.getFirstChild()
                 .getNodeValue();
     }
     if (servGenNode.getElementsByTagName("userName").getLength() > 0) {
         ElementNode optionUserName = (ElementNode) servGenNode
             .getElementsByTagName("userName").item(0);
         if (optionUserName.hasChildNodes())
             serviceGenerator.userName = optionUserName.getFirstChild()
                 .getNodeValue();
     }

     // With a service-groups element, each s-group becomes one entry; if service-groups exists but
     // has no s-group child, serviceGroups is not assigned here at all.
     if (servGenNode.getElementsByTagName("service-groups").getLength() > 0) {
         ElementNode serviceGroups = (ElementNode) servGenNode
             .getElementsByTagName("service-groups").item(0);
         if (serviceGroups.hasChildNodes()
             && serviceGroups.getElementsByTagName("s-group").getLength() > 0) {
		   NodeList nl = serviceGroups.getElementsByTagName("s-group");
           serviceGenerator.serviceGroups = new Vector();
           // item(i) is non-null for every index below the length, and loadServiceGoup returns
           // null only for a null node, so every s-group found is added in document order.
           for (int i = 0; i < nl.getLength(); i++){
        	   ServiceGroup serviceGroup = loadServiceGoup((ElementNode) nl.item(i));
               if (serviceGroup != null){
                   serviceGenerator.serviceGroups.addElement(serviceGroup);                 	   
               }
           }
         }
     }
     else{
    	// there is only one service group and we need to create a Vector
    	 serviceGenerator.serviceGroups = new Vector();
         // Without a service-groups element, the service-generator node itself is parsed as the
         // one group, so its group options are read from anywhere beneath it and the list always
         // has exactly one entry.
         ServiceGroup serviceGroup = loadServiceGoup(servGenNode);
         serviceGenerator.serviceGroups.addElement(serviceGroup);
     }
     return serviceGenerator;
  }

  /**
   * Returns null only when the node is null; otherwise returns a group filled from the first match
   * of each option tag among the node's descendants.
   */
  private ServiceGroup loadServiceGoup(ElementNode serviceGroup){
	  if (serviceGroup != null){
    	 ServiceGroup serviceGroupElement = new ServiceGroup();
     
         if (serviceGroup.getElementsByTagName("javaPackage").getLength() > 0) {
             ElementNode optionJavaPackage = (ElementNode) serviceGroup
                 .getElementsByTagName("javaPackage").item(0);
             if (optionJavaPackage.hasChildNodes())
            	 serviceGroupElement.javaPackage = optionJavaPackage
                     .getFirstChild().getNodeValue();
         }
         if (serviceGroup.getElementsByTagName("joltPackages").getLength() > 0) {
             ElementNode optionJoltPackages = (ElementNode) serviceGroup
                 .getElementsByTagName("joltPackages").item(0);
             if (optionJoltPackages.hasChildNodes()) {
                 // Splits on commas with no trimming and skips empty tokens, so "a,,b" gives
                 // ["a","b"] and "a, b" gives ["a"," b"] with the leading space kept.
                 StringTokenizer tokens = new StringTokenizer(optionJoltPackages
                     .getFirstChild().getNodeValue(), ",");
                 // Creates the vector if none exists or clears an existing one, so either way the
                 // list holds only the tokens from this element; the same pattern is used for
                 // joltServices, imports and impl.
                 if (serviceGroupElement.joltPackages == null)
                	 serviceGroupElement.joltPackages = new Vector();
                 else
                	 serviceGroupElement.joltPackages.clear();
                 while (tokens.hasMoreTokens()) {
                	 serviceGroupElement.joltPackages.addElement(tokens.nextToken());
                 }
             }
         }

         // def options
         if (serviceGroup.getElementsByTagName("joltServices")
             .getLength() > 0) {
                 ElementNode optionJoltServices = (ElementNode) serviceGroup
                     .getElementsByTagName("joltServices").item(0);
                 if (optionJoltServices.hasChildNodes()) {
                     StringTokenizer tokens = new StringTokenizer
                         (optionJoltServices.getFirstChild().getNodeValue(),
                             ",");
                     if (serviceGroupElement.joltServices == null)
                    	 serviceGroupElement.joltServices = new Vector();
                     else
                    	 serviceGroupElement.joltServices.clear();
                     while (tokens.hasMoreTokens()) {
                    	 serviceGroupElement.joltServices.addElement(tokens.nextToken());
                     }
                 }
         }
      
         if (serviceGroup.getElementsByTagName("imports").getLength() > 0) {
             ElementNode optionImports = (ElementNode) serviceGroup
                 .getElementsByTagName("imports").item(0);
             if (optionImports.hasChildNodes()) {
                 StringTokenizer tokens = new StringTokenizer(optionImports
                     .getFirstChild().getNodeValue(), ",");
                 if (serviceGroupElement.imports == null)
                	 serviceGroupElement.imports = new Vector();
                 else
                	 serviceGroupElement.imports.clear();
                 while (tokens.hasMoreTokens()) {
                	 serviceGroupElement.imports.addElement(tokens.nextToken());
                 }
             }
         }
         if (serviceGroup.getElementsByTagName("base").getLength() > 0) {
             ElementNode optionBaseClass = (ElementNode) serviceGroup
                 .getElementsByTagName("base").item(0);
             if (optionBaseClass.hasChildNodes())
            	 serviceGroupElement.baseClass = optionBaseClass
                     .getFirstChild().getNodeValue();
         }
         if (serviceGroup.getElementsByTagName("implements").getLength() > 0) {
             ElementNode optionImplements = (ElementNode) serviceGroup
                 .getElementsByTagName("implements").item(0);
             if (optionImplements.hasChildNodes()) {
                 StringTokenizer tokens = new StringTokenizer(optionImplements
                     .getFirstChild().getNodeValue(), ",");
                 if (serviceGroupElement.impl == null)
                	 serviceGroupElement.impl = new Vector();
                 else
                	 serviceGroupElement.impl.clear();
                 while (tokens.hasMoreTokens()) {
                	 serviceGroupElement.impl.addElement(tokens.nextToken());
                 }
             }
         }
         if (serviceGroup.getElementsByTagName("prefix").getLength() > 0) {
             ElementNode optionPrefix = (ElementNode) serviceGroup
                 .getElementsByTagName("prefix").item(0);
             if (optionPrefix.hasChildNodes())
            	 serviceGroupElement.prefix = optionPrefix
                     .getFirstChild().getNodeValue();
         }
         // The text of the "am" element is stored as the group's connection value.
         if (serviceGroup.getElementsByTagName("am").getLength() > 0) {
        	ElementNode connection = (ElementNode) serviceGroup
                .getElementsByTagName("am").item(0);
            if (connection.hasChildNodes())
           	   serviceGroupElement.connection = connection.getFirstChild()
                   .getNodeValue();
         }
         // The default pool is kept as raw text; unlike a service's pool-name in
         // createMethodElement, no value here is mapped to null.
         if (serviceGroup.getElementsByTagName("defaultPool").getLength() > 0) {
             ElementNode optionDefaultPool = (ElementNode) serviceGroup
                 .getElementsByTagName("defaultPool").item(0);
             if (optionDefaultPool.hasChildNodes())
            	 serviceGroupElement.defaultPool = optionDefaultPool
                     .getFirstChild().getNodeValue();
         }
      
         // boolean options
         if (serviceGroup.getElementsByTagName("tx").getLength() > 0) {
             // Each boolean option is true only for the exact text "true"; any other text or an
             // empty element gives false, and a missing element leaves the field at its default.
             ElementNode optionTransactionMode = (ElementNode) serviceGroup
                 .getElementsByTagName("tx").item(0);
             if (optionTransactionMode.hasChildNodes()) {
                 if (optionTransactionMode.getFirstChild().getNodeValue()
                     .equals("true"))
                	 serviceGroupElement.transactionMode = true;
                 else
                	 serviceGroupElement.transactionMode = false;
             }
             else
            	 serviceGroupElement.transactionMode = false;
         }
         if (serviceGroup.getElementsByTagName("trace").getLength() > 0) {
             ElementNode optionTrace = (ElementNode) serviceGroup
                 .getElementsByTagName("trace").item(0);
             if (optionTrace.hasChildNodes()) {
                 if (optionTrace.getFirstChild().getNodeValue().equals("true"))
                     serviceGroupElement.trace = true;
                 else
                	 serviceGroupElement.trace = false;
             }
             else
            	 serviceGroupElement.trace = false;
         }
         if (serviceGroup.getElementsByTagName("verbose").getLength() > 0) {
             ElementNode optionVerbose = (ElementNode) serviceGroup
                 .getElementsByTagName("verbose").item(0);
             if (optionVerbose.hasChildNodes()) {
                 if (optionVerbose.getFirstChild().getNodeValue().equals(
                     "true"))
                	 serviceGroupElement.verbose = true;
                 else
                	 serviceGroupElement.verbose = false;
             }
             else
            	 serviceGroupElement.verbose = false;
         }
         if (serviceGroup.getElementsByTagName("debug").getLength() > 0) {
             ElementNode optionDebug = (ElementNode) serviceGroup
                 .getElementsByTagName("debug").item(0);
             if (optionDebug.hasChildNodes()) {
                 if (optionDebug.getFirstChild().getNodeValue()
                     .equals("true"))
                	 serviceGroupElement.debug = true;
                 else
                	 serviceGroupElement.debug = false;
             }
             else
            	 serviceGroupElement.debug= false;
         }
         if (serviceGroup.getElementsByTagName("ud").getLength() > 0) {
             ElementNode optionUd = (ElementNode) serviceGroup
                 .getElementsByTagName("ud").item(0);
             if (optionUd.hasChildNodes()) {
                 if (optionUd.getFirstChild().getNodeValue().equals("true"))
                     serviceGroupElement.ud = true;
                 else
                	 serviceGroupElement.ud = false;
             }
             else
            	 serviceGroupElement.ud = false;
         }
         // The group is returned even when none of its option tags were found, in which case every
         // field keeps its default.
         return serviceGroupElement;
	  }
	  return null;
  }
  
  
  /**
   * This function check if there are xml DLs at the given project.
   * If there are, it creates the DL objects and add it to the Project object.
   * 
   * @param project :
   *            Object containing the project where the DL classes are loaded.
   * @exception Exception
   */
  private void loadDls (ProjectElement project) throws Exception {
	// Drives DL loading entirely from relatedClasses; each entry is either a single "_dl.xml" file
	// or a directory whose DL files are all loaded.
	if (project.relatedClasses != null){
      int size = project.relatedClasses.size();
	  // Clears any DLs already present so that the result holds only the files found in this pass.
	  if (project.dlClasses != null)
        project.dlClasses.clear();
      for (int i = 0; i < size; i++){
   	    String path = (String)project.relatedClasses.elementAt(i);
        int srcSize = 0;
        // For a single DL, only the file name part of the stored path is kept and looked up under
        // each source directory in turn.
        if (path.endsWith("_dl.xml")){
           /* this is the single dl case */
   		   if (project.projSrc == null)
               continue;
	       // An entry skipped above because projSrc is null stays in relatedClasses unchanged.
	       srcSize = project.projSrc.size();
           String newPath = null;
           for (int index = 0; index < srcSize; index++){
              // Example: stored path "old/dir/Order_dl.xml" with source dir "/work/src" gives
              // "/work/src" plus "/Order_dl.xml", since the substring keeps the separator; a path
              // with no separator gets one inserted.
              if (path.lastIndexOf(File.separator) >= 0)
                 newPath = (String)project.projSrc.elementAt(index) + path.substring(path.lastIndexOf(File.separator));
              else
                 newPath = (String)project.projSrc.elementAt(index) + File.separator + path;
              File f = new File(newPath);
              // The first source directory that holds the file wins; newPath is reset after each
              // miss so that it ends up null only when no directory matched.
              if (f.exists())
                 break;
              newPath = null;
           }  
           if (newPath != null){
              DlElement dlElement = loadDl(project, newPath);
              if (project.dlClasses == null)
                 project.dlClasses = new Vector();
              project.dlClasses.addElement(dlElement);
              // Rewrites the related-class entry to the resolved location, so the saved project
              // points at the file that was actually loaded.
              project.relatedClasses.setElementAt(newPath, i);
              dlElement.setParent(project);
           }
           else{
        	   /* file doesnot exists in the project src path */
        	   project.relatedClasses.removeElementAt(i);
        	   // Shrinking size and stepping i back keeps the loop on the element that shifted
        	   // into slot i, so no entry is skipped; for example, removing index 2 of 5 means the
        	   // old index 3 is checked next as index 2.
        	   size = size - 1;
        	   i--;
           }
        }
        else{
   		  // A non-DL entry is used only if it is an existing directory and at least one source
   		  // directory is known; otherwise it is silently skipped and kept.
   		  File d = new File(path);
          if (d.exists() && d.isDirectory() && project.projSrc != null){
            /* check if this directory is in src dirs. if yes load the dl classes. */
        	srcSize = project.projSrc.size();
            for (int index = 0; index < srcSize; index++){
              // Membership is a plain string prefix test against each source directory, so
              // "/work/src2" also matches a source entry "/work/src".
              if (path.startsWith((String)project.projSrc.elementAt(index))){
                /* it is in the src */
                LoadFilter filter = new LoadFilter();
                // LoadFilter returns only plain files with an "xml" extension, compared without
                // regard to case; subdirectories are not listed or searched.
                File[] files = d.listFiles(filter);
                int length = files.length;
                for (int j = 0; j < length; j++){
                  // Of those files only names ending exactly in "_dl.xml" are loaded, so other XML
                  // files in the directory are ignored.
                  if (files[j].getAbsolutePath().endsWith("_dl.xml")){
                    DlElement dlElement = loadDl(project, files[j].getAbsolutePath());
                    if (project.dlClasses == null)
                      project.dlClasses = new Vector();
                    project.dlClasses.addElement(dlElement);
                    // Each loaded DL gets the project as its parent, as in the single-file case.
                    dlElement.setParent(project);                  		
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * This function loads the DL from the xml file at the given file name and
   * creates a new DL instance. The DL object is returned.
   * 
   * @param project :
   *            Object containing the project where the DL classes are loaded.
   * @param dlFileName :
   *            String containing the path to the DL xml file.
   * @return Object containing the loaded business object.
   * @exception Exception
   */
  private DlElement loadDl (ProjectElement project, String dlFileName)
      throws Exception {
   // Parses the file and converts its root element; errors from openXml propagate to loadDls and
   // then to the constructor.
   XmlDocument xmlDoc = openXml(dlFileName);
   if (xmlDoc == null) {
      String e = "Error: problem opening xml file: " + dlFileName;
      throw new Exception(e);
   }
   else {
      ElementNode dlNode = (ElementNode) xmlDoc.getDocumentElement();
      return (createDlElement(dlFileName, dlNode, project));
   }
  }

  /**
   * This function creates the DL instance and loads it with values. It uses the
   * function createMethodElement in order to create the DL methods. It returns
   * the new created DL object.
   * 
   * @param path :
   *            String containing the xml file path.
   * @param dlNode :
   *            Object containing the xml node of the DL that needed to be
   *            created.
   * @param project :
   *            Object containing the project instance the DL belongs to.
   * @return Object containing the new created DL instance.
   * @exception Exception
   */
  private DlElement createDlElement (String path, ElementNode dlNode,
      ProjectElement project) throws Exception {
	// Builds one DL from its root element: attributes, extends, imports, singleton flag and
	// implements first, then its methods.
	DlElement dlElement = new DlElement();
    File f = new File(path);
    // The DL is marked read-only when its file cannot be written.
    if (!f.canWrite())
        dlElement.readOnly = true;
    dlElement.xmlFileName = path;
    // DOM getAttribute returns an empty string for a missing attribute, so the length test leaves
    // the name at its default when the attribute is absent.
    if (dlNode.getAttribute("name").length() > 0)
        dlElement.name = dlNode.getAttribute("name");
   
    // The first extends element anywhere in the DL is used, and only when it has a child node.
    if ( dlNode.getElementsByTagName("extends").getLength() > 0 &&
        dlNode.getElementsByTagName("extends").item(0).hasChildNodes()) 
        dlElement.dlExtends = dlNode.getElementsByTagName("extends").item(0)
            .getFirstChild().getNodeValue();

    // The import list is created whenever an import element exists, and it stays empty when that
    // element has no text.
    if  (dlNode.getElementsByTagName("import").getLength() > 0) {
        dlElement.dlImport = new Vector();
        if (dlNode .getElementsByTagName("import").item(0).hasChildNodes()) {
            StringTokenizer tokens = new StringTokenizer(dlNode
                .getElementsByTagName("import").item(0).getFirstChild()
                .getNodeValue(), ",");
            while (tokens.hasMoreTokens()) {
                dlElement.dlImport.addElement(tokens.nextToken());
            }
        }
    }
    // Only the exact value "true" makes the DL a singleton; any other value or a missing attribute
    // gives false.
    if (dlNode.getAttribute("singleton").length() > 0) {
        if ((dlNode.getAttributeNode("singleton")).getNodeValue()
            .equals("true"))
            dlElement.isSingleton = true;
        else
            dlElement.isSingleton = false;
    }
    else
        dlElement.isSingleton = false;
    if ( dlNode.getElementsByTagName("implements").getLength() > 0) {
        dlElement.dlImplements = new Vector();
        if (dlNode.getElementsByTagName("implements").item(0).hasChildNodes()) {
            StringTokenizer tokens = new StringTokenizer(dlNode
                .getElementsByTagName("implements").item(0).getFirstChild()
                .getNodeValue(), ",");
            while (tokens.hasMoreTokens()) {
                dlElement.dlImplements.addElement(tokens.nextToken());
            }
        }
    }
       
    // Runs after the name is set because each method records dlElement.name as its owner class;
    // dl-method elements are matched at any depth in document order.
    if (dlNode.getElementsByTagName("dl-method").getLength() > 0) {
      dlElement.methods = new Vector();
      int length = dlNode.getElementsByTagName("dl-method").getLength();
      for (int i = 0; i < length; i++) {
        MethodElement method = null;
        method = createMethodElement(dlElement.name, (ElementNode) dlNode
            .getElementsByTagName("dl-method").item(i), project);
        // Each method gets the DL as its parent before it is added, keeping the tree linked
        // upward.
        method.setParent(dlElement);
        dlElement.methods.addElement(method);
      }
    }
    return dlElement;
  }

  /**
   * This function creates a new MethodElement according to the input xml node
   * and returns it. It uses the function loadAttribute in order to load the
   * attribute links of this method. The project instance is needed in order to
   * look up the Jolt services of the method.
   * 
   * 
   * @param dlName :
   *            name of the DL class this method belongs to.
   * @param methodNode :
   *            Object containing the node of the method.
   * @param project :
   *            Object containing the project where the method's DL belongs to.
   * @return Object containing the new created method instance.
   * @exception Exception
   */

  private MethodElement createMethodElement (String dlName,
      ElementNode methodNode, ProjectElement project) throws Exception {

	// Builds one method from its node: name, modifiers, hook flags, thrown exceptions, Jolt
	// services, return type and parameters, in that order.
	MethodElement method = new MethodElement();
    method.ownerClass = dlName;
    if (methodNode.getAttribute("name").length() > 0)
        method.name = methodNode.getAttribute("name");
    if (methodNode.getAttribute("modifiers").length() > 0)
        method.modifiers = methodNode.getAttribute("modifiers");
    // Both hook flags are true only for the exact value "true"; absent or any other value gives
    // false.
    if (methodNode.getAttribute("hook-before").length() > 0) {
        if ((methodNode.getAttributeNode("hook-before")).getNodeValue()
            .equals("true"))
            method.isHookBefore = true;
        else
            method.isHookBefore = false;
    }
    else
        method.isHookBefore = false;
    if (methodNode.getAttribute("hook-after").length() > 0) {
        if ((methodNode.getAttributeNode("hook-after")).getNodeValue()
            .equals("true"))
            method.isHookAfter = true;
        else
            method.isHookAfter = false;
    }
    else
        method.isHookAfter = false;
    // Exception names are split on commas like the other lists, without trimming; an empty throws
    // element yields an empty but non-null list.
    if (methodNode.getElementsByTagName("throws").getLength() > 0) {
        method.exceptions = new Vector();
        if (methodNode.getElementsByTagName("throws").item(0).hasChildNodes()) {
            StringTokenizer tokens = new StringTokenizer(methodNode
                .getElementsByTagName("throws").item(0).getFirstChild()
                .getNodeValue(), ",");
            while (tokens.hasMoreTokens()) {
                method.exceptions.addElement(tokens.nextToken());
            }
        }

    }

    // The services list is created whenever at least one service element exists, so it can end up
    // empty when no service name resolves.
    if ( methodNode.getElementsByTagName("services").getLength() > 0 ) {
        ElementNode servicesContainer = (ElementNode)methodNode
            .getElementsByTagName("services").item(0);
        if (servicesContainer.getElementsByTagName("service").getLength() > 0 ) {
            method.services = new Vector();
            int sLength = servicesContainer.getElementsByTagName("service")
                .getLength();
            for (int i = 0; i < sLength; i++) {
                ElementNode service = (ElementNode)servicesContainer
                    .getElementsByTagName("service").item(i);
                // Resolved by exact name against the project's Jolt services; a name that does not
                // resolve is dropped without any error.
                MapperJoltService serv = getJoltService(service
                    .getAttribute("service-name"), project);
                if (serv != null) {
                    if (service .getAttribute("service-full-name").length() > 0)
                    {
                        String fullName = service
                            .getAttribute("service-full-name");
                        // Only the first character after the last "#" is parsed: "Svc#2" gives 2,
                        // "Svc#12" gives 1, and a non-digit there throws NumberFormatException,
                        // which stops the conversion; with no "#" the index is 0.
                        if (fullName.lastIndexOf("#") >= 0)
                            serv.index = Integer.parseInt(fullName
                                .substring(fullName.lastIndexOf("#") + 1)
                                .substring(0, 1));
                        else
                            serv.index = 0;
                    }
                    // Both "No_Pool" and "default" map to a null pool name, so after loading they
                    // can no longer be told apart; any other non-empty name is kept as is.
                    if (service.getAttribute("pool-name").length() > 0) {
                        if ( service.getAttribute("pool-name").equals("No_Pool"))
                            serv.poolName = null;
                        else if (service.getAttribute("pool-name").equals("default"))
                            serv.poolName = null;
                        else
                            serv.poolName = service.getAttribute("pool-name");
                    }

                    // Each rule's context is converted by Mutil.xmlToStringFormat and added
                    // together with its id, in document order.
                    if (service.getElementsByTagName("rule").getLength() > 0 ) {
                        NodeList nl = service.getElementsByTagName("rule");
                        int nlSize = service.getElementsByTagName("rule")
                            .getLength();
                        for (int j = 0; j < nlSize; j++) {
                            ElementNode rule = (ElementNode) nl.item(j);
                            serv.addRule(Mutil.xmlToStringFormat(rule
                                .getAttribute("context")), rule
                                .getAttribute("id"));
                        }
                    }
                    // Added only after index, pool and rules are set on the fresh service object
                    // that getJoltService returned for this element.
                    method.services.addElement( serv );
                }
            }


        }
    }

    if (methodNode.getElementsByTagName("return-type").getLength() > 0) {
        ElementNode returnParamNode = (ElementNode) methodNode
            .getElementsByTagName("return-type").item(0);
        // compound-link is checked before link because getElementsByTagName also finds link
        // elements nested inside a compound-link; the reverse order would pick up a nested member
        // as the return value.
        if (returnParamNode.getElementsByTagName("compound-link").getLength() > 0) {
            ElementNode en = (ElementNode) returnParamNode
                .getElementsByTagName("compound-link").item(0);
            method.returnParam = loadCompoundAttribute(en);
            // The null check mirrors the link branch; loadCompoundAttribute itself always returns
            // an object.
            if (method.returnParam != null) {
                ((CompoundAttributeElement) method.returnParam)
                    .updateFullAccessName();
                method.returnParam.setParent(method);
            }
        }
        else if (returnParamNode.getElementsByTagName("link").getLength() > 0) {
            ElementNode en = (ElementNode) returnParamNode
                .getElementsByTagName("link").item(0);
            method.returnParam = loadAttribute(en);
            method.returnParam.updateFullAccessName();
            method.returnParam.setParent(method);
        }
        else
            method.returnParam = null;
    }
    // Parameters follow the same rule as the return type, with compound-link first; a param with
    // neither form is skipped, so the list can be shorter than the number of param elements.
    if (methodNode.getElementsByTagName("param").getLength() > 0) {
        method.params = new Vector();
        int length = methodNode.getElementsByTagName("param").getLength();
        for (int i = 0; i < length; i++) {
            ElementNode  container = (ElementNode) methodNode
                .getElementsByTagName("param").item(i);
            BaseAttributeElement param = null;
            if (container.getElementsByTagName("compound-link").getLength() > 0) {
                param = loadCompoundAttribute((ElementNode) container
                    .getElementsByTagName("compound-link").item(0));
                ((CompoundAttributeElement) param).updateFullAccessName();
            } else if (container.getElementsByTagName("link").getLength() > 0) {
                param = loadAttribute((ElementNode) container
                    .getElementsByTagName("link").item(0));
                param.updateFullAccessName();
            }
            // Every kept parameter gets the method as its parent, and the list keeps document
            // order.
            if (param != null) {
                param.setParent(method);
                method.params.addElement(param);
            }
        }
    }
    return method;

  }

  /**
   * Returns the Jolt Service with the serviceName argument as its name.
   * The project is needed for accessing the Project and getting its
   * JoltServices. The loop is done over the project's JoltServices.
   *
   * @param serviceName : String containing the name of the Jolt Service.
   *
   * @param project : Object containing the Project where to search the Jolt Service.
   *
   * @return Object containing the Jolt Service instance.
   */
  private MapperJoltService getJoltService( String serviceName, ProjectElement project )
     throws Exception {
     // Depends on loadGen having already run, since project.general is dereferenced without a null
     // check.
     JoltService[] services = project.general.getProjectBufferedParser().getServices();
     if(services != null)
     {
       int size = services.length;
       JoltService temp;
       // Linear search with an exact, case-sensitive name match; the first match wins.
       for (int i = 0; i < size; i++ ) {
		 temp = services[i];
	     if ( temp.getName().equals(serviceName) ) {
		     // A new MapperJoltService is built for every match, so each method's service gets its
		     // own index, pool name and rules even when two methods share a service name.
		     MapperJoltService returnService = new MapperJoltService(serviceName, temp.getFields());
		     return returnService;
	     }
       }
     }
     // Null means no service of that name exists in the project; createMethodElement then leaves
     // the service out.
     return null;
  }

  /**
   * this function creates an AttributeElement instance and fills it with values.
   * it returns the loaded AttributeElement instance.
   *
   * @param attribute : Object containing the "link" attribute node.
   *
   * @return Object containing the created Attribute.
   */
  private AttributeElement loadAttribute( ElementNode attribute) {
    // Fills a simple attribute from the link node's XML attributes; each attribute missing or
    // empty leaves its field at the default.
    AttributeElement attributeElement = new AttributeElement();
    if (attribute.getAttribute("name").length() > 0)
        attributeElement.setName(attribute.getAttribute("name"));
    if (attribute.getAttribute("type").length() > 0)
        attributeElement.type = attribute.getAttribute("type");
    if (attribute.getAttribute("type-implement").length() > 0)
        attributeElement.typeImp = attribute.getAttribute("type-implement");
    if (attribute.getAttribute("component-type").length() > 0)
        attributeElement.componentType = attribute
            .getAttribute("component-type");
    if (attribute.getAttribute("get-access-method").length() > 0)
        attributeElement.getAccessMethod = attribute
            .getAttribute("get-access-method");
    if (attribute.getAttribute("set-access-method").length() > 0)
        attributeElement.setAccessMethod = attribute
            .getAttribute("set-access-method");
    // isFieldPublic and use-public-access use an exact, case-sensitive "true" test; a missing
    // attribute gives false.
    if (attribute.getAttribute("isFieldPublic").length() > 0) {
        if ((attribute.getAttributeNode("isFieldPublic"))
            .getNodeValue().equals("true"))
            attributeElement.isFieldPublic = true;
        else
            attributeElement.isFieldPublic = false;
    }
    else
        attributeElement.isFieldPublic = false;
    if (attribute.getAttribute("use-public-access").length() > 0) {
        if ((attribute.getAttributeNode("use-public-access"))
            .getNodeValue().equals("true"))
            attributeElement.usePublicOn = true;
        else
            attributeElement.usePublicOn = false;
    }
    else
        attributeElement.usePublicOn = false;
    if (attribute.getAttribute("counter-field").length() > 0)
        attributeElement.counterField = attribute
            .getAttribute("counter-field");
    if (attribute.getAttribute("counter-service").length() > 0)
        attributeElement.counterService = attribute
            .getAttribute("counter-service");

    // Boolean.valueOf ignores case, so "TRUE" gives true here even though the same text would give
    // false for isFieldPublic above.
    if (attribute.getAttribute("updated-component").length() > 0)
        attributeElement.updatedComponent = Boolean.valueOf(attribute
            .getAttribute("updated-component"));
    if (attribute.getAttribute("updated-counter").length() > 0)
        attributeElement.updatedCounter = Boolean.valueOf(attribute
            .getAttribute("updated-counter"));
    // Runs whether or not updated-counter was present: unless the flag is true, both counter
    // settings are discarded, so a counter-field given without updated-counter="true" is lost.
    if (!attributeElement.updatedCounter) {
        attributeElement.counterField = null;
        attributeElement.counterService = null;
    }

    /* this is the OLD MAPPED CASE */
    if (attribute.hasChildNodes()) {
        LinkElement linkElement = new LinkElement();
        if (attribute.getElementsByTagName("jolt-service-type").getLength() > 0) {
            ElementNode serviceName = (ElementNode) attribute
                .getElementsByTagName("jolt-service-type").item(0);
            // Each jolt-* element is assumed to hold text; an empty one makes getFirstChild return
            // null and the call throws.
            linkElement.setServiceName(serviceName.getFirstChild()
                .getNodeValue());
        }
        if (attribute.getElementsByTagName("jolt-service").getLength() > 0) {
            ElementNode serviceInstanceName = (ElementNode) attribute
                .getElementsByTagName("jolt-service").item(0);
            linkElement.setServiceInstanceName(serviceInstanceName
                .getFirstChild().getNodeValue());
        }
        if (attribute.getElementsByTagName("jolt-field").getLength() > 0) {
            ElementNode fieldName = (ElementNode) attribute
                .getElementsByTagName("jolt-field").item(0);
            linkElement.setFieldName(fieldName.getFirstChild()
                .getNodeValue());
        }
        if (attribute.getElementsByTagName("jolt-field-type").getLength() > 0) {
            ElementNode fieldType = (ElementNode) attribute
                .getElementsByTagName("jolt-field-type").item(0);
            linkElement.setFieldType(fieldType.getFirstChild()
                .getNodeValue());
        }
        if (attribute.getElementsByTagName("jolt-field-direction").getLength() > 0) {
            ElementNode linkDirection = (ElementNode) attribute
                .getElementsByTagName("jolt-field-direction").item(0);
            linkElement.setLinkDirection(linkDirection.getFirstChild()
                .getNodeValue());
        }
        if (attribute.getElementsByTagName("in-rule").getLength() > 0) {
            ElementNode rule = (ElementNode) attribute
                .getElementsByTagName("in-rule").item(0);
            // The rule context goes through Mutil.xmlToStringFormat as in the method services, and
            // the id is taken as it stands.
            linkElement.setInRule(new RuleElement(Mutil
                .xmlToStringFormat(rule.getAttribute("context")), rule
                .getAttribute("id")));
            // Any non-empty else attribute, even "false", turns on useElse for the in rule; the
            // out rule below uses the same test.
            if (rule.getAttribute("else").length() > 0)
                linkElement.getInRule().useElse = true;
        }
        if (attribute.getElementsByTagName("out-rule").getLength() > 0) {
            ElementNode rule = (ElementNode) attribute
                .getElementsByTagName("out-rule").item(0);
            linkElement.setOutRule(new RuleElement(Mutil
                .xmlToStringFormat(rule.getAttribute("context")), rule
                .getAttribute("id")));
            if (rule.getAttribute("else").length() > 0)
                linkElement.getOutRule().useElse = true;

        }
        // Any earlier link list is replaced by a new one holding just this link, and the link gets
        // a back-reference to its attribute.
        attributeElement.setAttLinks(new java.util.Vector());
        linkElement.setLinkContainer(attributeElement);
        attributeElement.getAttLinks().add(linkElement);
    }
    /* end of OLD MAPPED CASE */
    return attributeElement;
  }

  /**
   * This function creates a CompoundAttributeElement instance and fills it
   * with the compoundAttribute's values. It returns the loaded instance.
   *
   * @param compoundAttribute : Object containing the "compound-link" node.
   *
   * @return Object containing the created CompoundAttribuet.
   */
  private CompoundAttributeElement loadCompoundAttribute(ElementNode compoundAttribute) {
    // Fills a compound attribute from the same XML attributes as a simple one, plus isHashTable,
    // then recurses into its direct child links.
    CompoundAttributeElement cae = new CompoundAttributeElement();

    if (compoundAttribute.getAttribute("name").length() > 0)
        cae.setName(compoundAttribute.getAttribute("name"));
    if (compoundAttribute.getAttribute("type").length() > 0)
        cae.type = compoundAttribute.getAttribute("type");
    if (compoundAttribute.getAttribute("type-implement").length() > 0)
        cae.typeImp = compoundAttribute.getAttribute("type-implement");
    if (compoundAttribute .getAttribute("component-type").length() > 0)
        cae.componentType = compoundAttribute.getAttribute("component-type");
    if (compoundAttribute.getAttribute("get-access-method").length() > 0)
        cae.getAccessMethod = compoundAttribute
            .getAttribute("get-access-method");
    if (compoundAttribute.getAttribute("set-access-method").length() > 0)
        cae.setAccessMethod = compoundAttribute
            .getAttribute("set-access-method");
    if (compoundAttribute.getAttribute("isFieldPublic").length() > 0) {
        if ((compoundAttribute.getAttributeNode("isFieldPublic"))
            .getNodeValue().equals("true"))
            cae.isFieldPublic = true;
        else
            cae.isFieldPublic = false;
    }
    else
        cae.isFieldPublic = false;
    if (compoundAttribute.getAttribute("use-public-access").length() > 0) {
        if ((compoundAttribute.getAttributeNode("use-public-access"))
            .getNodeValue().equals("true"))
            cae.usePublicOn = true;
        else
            cae.usePublicOn = false;
    }
    else
        cae.usePublicOn = false;
    // isHashTable is stored as isMap and is true only for the exact value "true".
    if (compoundAttribute.getAttribute("isHashTable").length() > 0) {
        if ((compoundAttribute.getAttributeNode("isHashTable"))
            .getNodeValue().equals("true"))
            cae.isMap = true;
        else
            cae.isMap = false;
    }
    else
        cae.isMap = false;
    if (compoundAttribute.getAttribute("counter-field").length() > 0)
        cae.counterField = compoundAttribute
            .getAttribute("counter-field");
    if (compoundAttribute.getAttribute("counter-service").length() > 0)
        cae.counterService = compoundAttribute
            .getAttribute("counter-service");

    if (compoundAttribute.getAttribute("updated-component").length() > 0)
        cae.updatedComponent = Boolean.valueOf(compoundAttribute
            .getAttribute("updated-component"));
    if (compoundAttribute.getAttribute("updated-counter").length() > 0)
        cae.updatedCounter = Boolean.valueOf(compoundAttribute
            .getAttribute("updated-counter"));
    // As in loadAttribute, counter settings survive only when updated-counter is true.
    if (!cae.updatedCounter) {
        cae.counterField = null;
        cae.counterService = null;
    }


    //let's go deeper. get list of all child nodes and create their corresponding objects
    if ( compoundAttribute.hasChildNodes() ) {
        // Uses direct children only, unlike the descendant searches elsewhere, so each nested
        // compound-link loads its own members and no member is counted twice.
        NodeList childs = compoundAttribute.getChildNodes();
        int length = childs.getLength();
        // Created whenever any child node exists, so whitespace-only content gives an empty,
        // non-null list.
        cae.attributes = new Vector();
        for ( int i = 0; i < length; i++ ) {
            // Nodes other than link and compound-link elements, such as text and comments, are
            // skipped.
            if ( childs.item(i).getNodeName().equals("link") ) {
                AttributeElement le = loadAttribute((ElementNode) childs.item(i));
                le.setParent(cae);
                cae.attributes.addElement(le);
            }
            else if ( childs.item(i).getNodeName().equals("compound-link") ) {
                // Recursion goes as deep as the nesting in the XML, and each level sets its parent
                // to the enclosing compound attribute.
                CompoundAttributeElement cle = loadCompoundAttribute((ElementNode) childs.item(i));
                cle.setParent(cae);
                cae.attributes.addElement(cle);
            }
        }
    }
    return cae;
  }

  /**
   * Inner, non-static class, so each instance is tied to an XmlVersionConvertor; loadDls uses the
   * no-argument form, which accepts "xml" files only.
   */
  public class LoadFilter implements FileFilter {
    /**
     * Keys are lower-case extensions and each value is the filter itself; only the presence of a
     * key matters.
     */
    private Hashtable filters = null;

    public LoadFilter() {
      this.filters = new Hashtable();
      addExtension("xml");
    }

    public LoadFilter(String filter) {
      this.filters = new Hashtable();
      addExtension(filter);
    }

    /**
     * Accepts a file only when its lower-cased extension is registered; null and directories are
     * rejected.
     */
    public boolean accept(File f) {
      try {
          if (f == null)
              return false;
          if (f.isDirectory()) {
              return false;
          }
          String extension = getExtension(f);
          // The null check is needed because Hashtable.get throws NullPointerException for a null
          // key, and getExtension returns null for names without a usable extension.
          if (extension != null && filters.get(getExtension(f)) != null) {
              return true;
          }
          else
              return false;
      }
      catch (Exception ex) {
          // Any exception during the checks is printed and the file is then accepted.
          ex.printStackTrace();
          return true;
      }
    }

    public String getExtension(File f) {
      if (f != null) {
        String filename = f.getName();
        // The dot must be neither first nor last: "Order_dl.XML" gives "xml", while ".xml" and
        // "name." give null.
        int i = filename.lastIndexOf('.');
        if (i > 0 && i < filename.length() - 1) {
          return filename.substring(i + 1).toLowerCase();
        }
      }
      return null;
    }

    /**
     * Stores the extension in lower case, so registration and lookup both ignore case; the table
     * is created here if it does not exist yet.
     */
    public void addExtension(String extension) {
      if (filters == null) {
        filters = new Hashtable(5);
      }
      filters.put(extension.toLowerCase(), this);
    }
  }
}
