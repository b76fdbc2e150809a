package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.backend.rpc.BackendService;
import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperClassLoader;
import mellano.ejbInfra.dl.datatypes.MapperClassPath;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.RuleDirection;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.exceptions.UnknownValueException;
import mellano.ejbInfra.jolt.CArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Creating DL sources.
 */
public class JoltDlCreator {

  /**
   * Contains all project's details.
   */
  private ProjectElement project = null;
  /**
   * Represents a class loader which should be used to get classes which were
   * compiled before running the generation.
   */
  private MapperClassLoader mapperClassLoader = null;
  /**
   * Index number for new parameters.
   */
  private int paramIndex = 0;
  /**
   * Index number for building nested 'for' statements.
   */
  private int forStatementIndex = 0;
  /**
   * Index number for the counter variables of arrays and collections.
   */
  private int counterIndex = 0;
  /**
   * Index number for iterations for loops (over collection not arrays).
   */
  private int iteratorIndex = 0;
  /**
   * A Hashtable which contains all 'AttributeElement' elements which were
   * already generated with 'if' statement to check if the current element is
   * null.
   */
  private Hashtable visetedHash = new Hashtable();
  /**
   * The full name for the DL environment parameter which sent to all public
   * methods.
   */
  private static final String ENV_PARAM = "DlEnvironment env";
  /**
   * The modifier marking methods that the customized dl must implement.
   */
  private static final String ABSTRACT = "abstract";

  /**
   * Prefixes of the hook methods called before and after the service call.
   */
  private static final String PREFIX_HOOK_BEFORE = "beforeCallService_";
  private static final String PREFIX_HOOK_AFTER  = "afterCallService_";

  /**
   * Creates a new JoltDlCreator instance
   *
   * @param project a ProjectElement which represents the details of the current
   *        project.
   */
  public JoltDlCreator(ProjectElement project) {
    this.project = project;
    setClassLoader();
  }

  /**
   * Sets class loader that is used by JoltDlCreator for attempts to load Java
   * classes being mapped from jolt buffers at the runtime.
   */
  private void setClassLoader() {
    if (project != null) {
      if (project.projClassPath != null) {
        mapperClassLoader = new MapperClassLoader(project.projClassPath);
      } else {
        mapperClassLoader = new MapperClassLoader(new MapperClassPath());
      }
    }
  }

  /**
   * Generates all classes which are based on the current project.
   *
   * @throws Exception if something fails during generation.
   */
  public void generateProject() throws Exception {
    if (project.dlClasses != null) {
      System.out.println("Generating dl classes ...");
      int dlSize = project.dlClasses.size();

      for (int i = 0; i < dlSize; i++) {
        DlElement dlElement = (DlElement) project.dlClasses.elementAt(i);

        StringBuffer mes = new StringBuffer();
        mes.append("Generating dl class from ").
            append(dlElement.xmlFileName).
            append(" (#").append(i + 1).append(" / ").append(dlSize).
            append(")");
        System.out.println(mes);

        generateDlClass(dlElement);
      }

      System.out.println("Dl classes generated successfully.");
    }
  }

  /**
   * Generates a dl file for the given DlElement and saves it in the output
   * directory.
   *
   * @param dlElement a DlElement which represents a set of attributes for the
   *        current dl generation.
   * @throws Exception if something fails during generation or saving of the
   *         file.
   */
  public void generateDlClass(DlElement dlElement) throws Exception {
    String className = dlElement.name;
    if (className.lastIndexOf(".") > 0) {
      className = className.substring(className.lastIndexOf(".") + 1);
    }

    String dlBaseCode = buildDlBaseCode(dlElement);
    String dlExtCode = buildDlExtCode(dlElement);
    String path = buildDlAbsolutPath(dlElement);
    String pathBase = path + File.separator + "_" + className;
    String pathExt = path + File.separator + className;

    // write underscore base class
    writeDlClassFile(dlBaseCode, pathBase);

    // write extended class in case that not exists
    File fileExt = new File(pathExt + ".java");
    if (!fileExt.exists() && dlExtCode.length() > 0) {
      writeDlClassFile(dlExtCode, pathExt);
    } else {
      String abstractSignatures = buildAbstractSignatures(dlElement);
      printCustomizedDlChanged(fileExt, dlExtCode, abstractSignatures, className);
    }
  }

  /**
   * Creates a JAVA code as a String object that contains all the necessary
   * information of the dl. It will be in a file with a name which begins with
   * '_' (underscore) as a prefix.
   *
   * @param dlElement a DlElement which represents a set of attributes for the
   *        current dl generation.
   * @return a String object which contains the source code of the dl
   * @throws Exception if something fails during building the source code.
   */
  protected String buildDlBaseCode(DlElement dlElement) throws Exception {
    StringBuffer baseCode = new StringBuffer();

    String packageName = null;
    String className = dlElement.name;

    if (className.lastIndexOf(".") > 0) {
      packageName = className.substring(0, className.lastIndexOf("."));
      className = className.substring(className.lastIndexOf(".") + 1);
    }
    if (packageName != null) {
      baseCode.append("package ").append(packageName).append(";\n");
    }

    baseCode.append(buildImports(dlElement.dlImport));

    baseCode.append("public abstract class ").append("_").append(className);
    if (dlElement.dlExtends != null) {
      baseCode.append(" extends ").append(dlElement.dlExtends);
    }
    if( dlElement.dlImplements != null ) {
    	baseCode.append( buildImplements( dlElement.dlImplements ) );
    }
    baseCode.append(" {\n");

    baseCode.append(buildBaseMethods(dlElement));

    // build default callService() in case base class is not the generated one
    // and does not implemented already
    if( dlElement.dlExtends == null || ! hasCallServiceImplementation( dlElement.dlExtends ) ) {
    	baseCode.append("	public int callService( mellano.ejbInfra.backend.rpc.BackendService serv ) throws Exception {\n");
    	baseCode.append("		return serv.call();\n");
    	baseCode.append("	}\n");
    }

    baseCode.append("}");

    return String.valueOf(baseCode);
  }

  /**
   * Checks whether the given base class has a non abstract callService method.
   */
  private boolean hasCallServiceImplementation( String baseClass ) throws Exception {
  	Class base = mapperClassLoader.loadClass( baseClass );
  	Method[] methods = base.getMethods();
  	int size = methods.length;
  	for( int i=0; i<size; i++ ) {
  		if( methods[i].getName().equals("callService") && ! Modifier.isAbstract(methods[i].getModifiers()) )
  			return true;
  	}
  	return false;
  }

  /**
   * Creates a JAVA code as a String object that contains all the necessary
   * import statements of the dl.
   *
   * @param imports a Vector<String> which contains all the imports for the dl
   *        class.
   * @return a String object which contains the necessary imports of the source
   *         code of the dl file.
   * @throws Exception if something fails during building the imports
   *         statements.
   */
  protected String buildImports(Vector imports) throws Exception {
    StringBuffer res = new StringBuffer();

    Vector servicesJavaPack = setServicesJavePack();

    if (servicesJavaPack != null) {
      int packSize = servicesJavaPack.size();
      for (int i = 0; i < packSize; i++) {
        res.append("\nimport ").append( (String) servicesJavaPack.elementAt(i)).
            append(".*;\n");
      }
    }

    if (imports != null) {
      int size = imports.size();
      res.append("// application imports\n");
      for (int i = 0; i < size; i++) {
        String importLine = (String) imports.elementAt(i);
        res.append("import ").append(importLine).append(";\n");
      }
    }

    res.append("// infra imports\n");
    res.append("import mellano.ejbInfra.entity.*;\n");
    res.append("import mellano.ejbInfra.map.*;\n");
    res.append("import mellano.ejbInfra.internal.*;\n");
    res.append("import mellano.ejbInfra.exceptions.*;\n");
    res.append("import mellano.ejbInfra.datatypes.*;\n");
    res.append("import mellano.ejbInfra.dl.*;\n");
    res.append("import mellano.ejbInfra.backend.jdbc.*;\n");
    res.append("import mellano.ejbInfra.backend.joltbnd.*;\n\n");

    res.append("\n");

    return String.valueOf(res);
  }

  /**
   * Creates a vector containg all JavaPackage imports for the DL
   *
   * @return a Vector<String> containing all JavaPackage values from all
   *         ServiceGroup elements of the project
   *
   * @throws Exception - if failed to fetch a JavaPackage value for all
   *         ServiceGroup elements
   */
  protected Vector setServicesJavePack() throws Exception {
    Vector packages = null;
    try {
      if (project.general.serviceGenerator.serviceGroups != null) {
        packages = new Vector();
        int gSize = project.general.serviceGenerator.serviceGroups.
            size();
        for (int i = 0; i < gSize; i++) {
          ServiceGroup sGroup = (ServiceGroup)
              project.general.serviceGenerator.serviceGroups.
              elementAt(i);
          if (sGroup.javaPackage != null) {
            packages.addElement(sGroup.javaPackage);
          }
        }
      }
    }
    catch (Exception e) {
      packages = null;
    }
    return packages;
  }

  /**
   * Creates a JAVA code as a String object that contains all the necessary
   * interfaces which the dl class should implements.
   *
   * @param imports a Vector<String> which contains all the interfaces which the
   *        dl class should implement.
   * @return a String objects which contains all the iterfaces which the dl
   *         implements. This String objects will be represents the part after
   *         the 'implements' keyword.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildImplements( Vector imports) throws Exception {
    StringBuffer res = new StringBuffer();

    if( imports != null ) {
      int size = imports.size();

      if( size > 0 ) {
        res.append(" implements ");
      }

      for( int i=0; i<size; i++ ) {
        if( i > 0 ) {
          res.append(",");
        }
        res.append( (String)imports.elementAt(i) );
      }
    }

    return String.valueOf(res);
  }

  /**
   * Creates a JAVA code as a String object that contains all the methods of the
   * underscore base class that should be contained in the dl.
   *
   * @param dlElement a DlElement which represents a set of attributes for the
   *        current dl generation.
   * @return a String object which contains the Java code for all the base
   *         methods of the dl.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildBaseMethods(DlElement dlElement) throws Exception {
    StringBuffer baseCode = new StringBuffer();

    if (dlElement.methods != null) {
      int size = dlElement.methods.size();

      for (int i = 0; i < size; i++) {
        MethodElement methodElement = (MethodElement) dlElement.methods.
            elementAt(i);
        baseCode.append(buildBaseMethod(methodElement));
      }
    }
    return String.valueOf(baseCode);
  }


  private String beautifyType( String type ) {
    String LANG = "java.lang.";
    if( type != null && type.startsWith( LANG ) ) {
      return type.substring( LANG.length() );
    }
    return type;
  }


  /**
   * Creates a JAVA code as a String object that contains the method signature,
   * with a body which performs the calls to the services of the dl, only for
   * the underscore base class.
   *
   * @param methodElement a MethodElement which represents the details of the
   *        current method.
   * @return a String object which contains the Java code for the current
   *         method.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildBaseMethod(MethodElement methodElement) throws Exception {
    StringBuffer baseMethodCode = new StringBuffer();

    // clear hash table
    visetedHash.clear();

    // prepare method elements for code generation
    String modifiers = methodElement.modifiers;
    String throwsStatement = buildThrowStatement(methodElement);

    // fix forStatement index
    forStatementIndex = 0;
    counterIndex = 0;

    // building the return type
    String returnType;
    if (methodElement.returnParam != null && methodElement.returnParam.type != null) {
      returnType = methodElement.returnParam.type;
    }
    else {
      returnType = "void";
    }

    // building the method signature
    if (modifiers == null) {
      modifiers = new String();
    }

    baseMethodCode.append("\t").append(modifiers).append(beautifyType(returnType)).append(" ").
        append(methodElement.name).append("( ");

    // add parameters to method signature
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      boolean first = true;

      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)
            methodElement.params.elementAt(i);

        if (!param.localParam) { // For preventing input local variables to
                                 // appear in the parameters list

          if (!first) {
            baseMethodCode.append(", ");
          }
          if (param.type != null) {
            first = false;
            baseMethodCode.append(beautifyType(param.type));
            baseMethodCode.append(" ");
            baseMethodCode.append(param.getName());
          }
        }
      }
    }

    baseMethodCode.append(" ) ").append(throwsStatement).append("{\n");

    // add setting default DL environment for base call
    baseMethodCode.append("		DlEnvironment env = DlEnvironment.getDefaultEnv();\n");

    // add calling for extended method
    if( "void".equals(returnType) )
    	baseMethodCode.append("		").append(methodElement.name).append("( env");
    else
    	baseMethodCode.append("		return ").append(methodElement.name).append("( env");
    if (methodElement.params != null) {
      int size = methodElement.params.size();

      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)
            methodElement.params.elementAt(i);

        if (!param.localParam && param.type != null) { // For preventing input
                                                       // local variables to
                                                       // appear in the method
                                                       // call

          baseMethodCode.append(", ");
          baseMethodCode.append(param.getName());
        }
      }
    }
    baseMethodCode.append(" );\n ");

    baseMethodCode.append("	}\n\n");

    String typedParams, params;
    // add calling method signature
    baseMethodCode.append("	").append(modifiers).append(beautifyType(returnType)).append(" ").
        append(methodElement.name).append("( ");

    // add environment parameter
    baseMethodCode.append(ENV_PARAM);

    // add parameters
    boolean isPar = false;
    StringBuffer tpsb = new StringBuffer();
    StringBuffer psb = new StringBuffer();
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
        if (!param.localParam && param.type != null) { // For preventing input local variables to
                                                       // appear in the parameters list
          if ( !isPar) {
            baseMethodCode.append(", ");
            isPar = true;
          } else {
            tpsb.append(", ");
            psb.append(", ");
          }
          tpsb.append(beautifyType(param.type));
          tpsb.append(' ');
          if( param.typeImp != null && param.typeImp.length() > 0 ) {
            tpsb.append('_');
            psb.append('_');
          }
          String n = param.getName();
          tpsb.append(n);
          psb.append(n);
        }
      }
    }
    typedParams = tpsb.toString();
    params = psb.toString();

    baseMethodCode.append( typedParams );

    baseMethodCode.append(" ) ").append(throwsStatement).append("{\n");

    // add initialize segment
    // add call segment
    // add rule codes
    baseMethodCode.append( buildInitializeSegment(methodElement, returnType,params) );
    System.out.println("End of initialize expressions ");

    // add jolt-in code
    if (methodElement.services != null) {
      int size = methodElement.services.size();
      for (int i = 0; i < size; i++) {
        MapperJoltService service = (MapperJoltService)methodElement.services.elementAt(i);
        baseMethodCode.append(buildServiceCode(methodElement, service,params));
      }
    }

    // add jolt-out code
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)
            methodElement.params.elementAt(
                i);
        baseMethodCode.append(buildOutDynamicMapCode("", param, "\t\t"));
      }
    }

    if (methodElement.returnParam != null) {
      baseMethodCode.append(buildOutDynamicMapCode("", methodElement.returnParam, "\t\t"));
    }

    System.out.println("End of Out DynamicMap code");

    // add return code
    if (!"void".equals(returnType)) {

      // return the return local parameter
      if (!Mutil.isPrimitive(returnType)) {
        if (!Mutil.isArray(methodElement.returnParam)) {
          Class servClass = mapperClassLoader.loadClass(returnType);
          if (BackendService.class.isAssignableFrom(servClass)) {
            String serviceReturnName = returnType.substring(returnType.
                lastIndexOf(".") + 1) + "_0";
            baseMethodCode.append("		").append(beautifyType(returnType)).append(" _return = ").
                append(serviceReturnName).append(";\n");
          }
        }
        else { // case of array
          Class servClass = mapperClassLoader.loadClass(returnType.substring(0,
              returnType.indexOf("[]")));
          if (BackendService.class.isAssignableFrom(servClass)) {
            baseMethodCode.append("		").append(beautifyType(returnType + "_return = (")).
                append(beautifyType(returnType + ")_servs.toArray( new ")).
                append(beautifyType(returnType.substring(0, returnType.indexOf(
                "[]")))).append("[0] );\n");
          }
        }
      }

      // return the return local parameter
      baseMethodCode.append("		return _return;\n");
    }
    baseMethodCode.append("	}\n\n");
System.out.println("End of method");

    if( methodElement.isHookBefore ) {
			String am = buildHookSignature( PREFIX_HOOK_BEFORE, methodElement.name, typedParams );
			baseMethodCode.append( "	public abstract " ).append( am ).append(";\n\n");
    }
    if( methodElement.isHookAfter ) {
  		String am = buildHookSignature( PREFIX_HOOK_AFTER, methodElement.name, typedParams );
  		baseMethodCode.append( "	public abstract " ).append( am ).append(";\n\n");
    }

    return String.valueOf(baseMethodCode);
  }

	private String buildHookSignature( String prefix, String name, String params ) {
		StringBuffer sb = new StringBuffer();
		// add prefix
		sb.append( "void " ).append(prefix).append(name);
		// add tag
		sb.append( "( mellano.ejbInfra.backend.rpc.BackendService serv");
		if( params != null && params.length() > 0 ) {
			sb.append(", ").append( params );
		}
		sb.append( " ) throws Exception");
		return sb.toString();
	}

  /**
   * Builds the initialize segment code for building the base method. It will
   * add placing the parameters to the service parameteres, and will add the
   * initial line of code for building each service.
   *
   * @param methodElement a MethodElement which represents the details of the
   *        current method.
   * @param returnType a String object which represents the return type of the
   *        current method.
   * @param methodInputParams a String object which represents the input
   *        parameters of the method.
   * @return a String object which contains the Java code for the initialize
   *         segment.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildInitializeSegment(MethodElement methodElement,
                                          String returnType,String methodInputParams) throws Exception {
    StringBuffer initializeSegment = new StringBuffer();
    boolean isReturnTypeService = false;

    // add pool
    initializeSegment.append("		String poolName = null;\n");
    initializeSegment.append("		if( env != null ) {\n");
    initializeSegment.append("			poolName = env.getPoolName();\n");
    initializeSegment.append("		}\n");

    // declare the local parameters and cast the input parameters to their
    // implementation type
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
        String name = param.getName();

        if (param.localParam) {
          if( param.initialValue != null && param.initialValue.length() > 0 ) {
            initializeSegment.append("		").append(beautifyType(param.type)).append(" ").append(name).
                append(" = ").append( param.initialValue ).append( ";\n" );
          }
          else if (Mutil.isPrimitive(param.type)) {
            if (!"String".equals(param.type) && !"java.lang.String".equals(param.type)) {
              initializeSegment.append("		").append(beautifyType(param.type)).append(" ").append(name).
                  append( ";\n" );
            } else {
            	initializeSegment.append("		").append(beautifyType(param.type)).append(" ").append(name).
            	append(" = null;\n");
            }
          }
          else {
            initializeSegment.append("		").append(beautifyType(param.type)).append(" ").append(name).
                append( " = null;\n" );
          }
        }
        else if( param.typeImp != null ) {
        	String typeImp = param.typeImp;
        	if( Mutil.isArray( param ) )
						typeImp += "[]";
        	initializeSegment.append("		").append(typeImp).append(" ").append(name).
            		append(" = (").append(typeImp).append(")_").append(name).append(";\n");
        }
      }
    }

    if (initializeSegment.length() > 0) {
      initializeSegment.append("\n");
    }

    //  add service instances
    Class servClass = null;

    // is the return type is a service
    if (!"void".equals(returnType) && !Mutil.isPrimitive(returnType)) {
      if (returnType.endsWith("[]")) {
        servClass = mapperClassLoader.loadClass(returnType.substring(0,
            returnType.indexOf("[]")));
      }
      else {
        servClass = mapperClassLoader.loadClass(returnType);
      }

      if (BackendService.class.isAssignableFrom(servClass)) {
        isReturnTypeService = true;

        if (Mutil.isArray(methodElement.returnParam)) {
          initializeSegment.append(
              "		java.util.Vector _servs = new java.util.Vector();\n");
        }
      }
    }

    // building the service instances and checking if any of the services
    // responsible to build the return type
    boolean wasCalled = false;
    if (methodElement.services != null) {
      int size = methodElement.services.size();
      for (int i = 0; i < size; i++) {
        MapperJoltService service = (MapperJoltService)
            methodElement.services.elementAt(i);

        if( service.poolName != null ) {
          initializeSegment.append("		").append(service.getName()).append(" ").
              append(service.getDisplayName()).append(" = new ").append(service.getName()).
              append( "(" ).append( service.poolName ).append(");\n");
        }
        else {
          initializeSegment.append("		").append(service.getName()).append(" ").
              append(service.getDisplayName()).append(";\n");
          initializeSegment.append("		if( poolName != null ) {\n");
          initializeSegment.append("			").append(service.getDisplayName()).append(" = ").append(
              "new ").append(service.getName()).append( "( poolName );\n" );
          initializeSegment.append("		} else {\n");
          initializeSegment.append("			").append(service.getDisplayName()).append(" = ").append(
              "new ").append(service.getName()).append( "();\n" );
          initializeSegment.append("		}\n");
        }

        if (isReturnTypeService) {
          if (Mutil.isArray(methodElement.returnParam)) {
            if (returnType.substring(0, returnType.indexOf("[]")).endsWith(service
                .getName())) {
              initializeSegment.append("		_servs.add( ").append(service.
                  getDisplayName()).append( " );\n" );
              wasCalled = true;
            }
          }
          else {
            if (returnType.endsWith(service.getName())) {
              wasCalled = true;
            }
          }
        }
      }
    }

    // In case that none of the services is responcible for the return value,
    // building a new instance of a service
    // allowing the user getting the result from the service
    if (!wasCalled && isReturnTypeService) {
      if (Mutil.isArray(methodElement.returnParam)) {
        String serviceReturnType = returnType.substring(0,
            returnType.indexOf("[]"));
        String serviceReturnName = serviceReturnType.substring(
            serviceReturnType.lastIndexOf(".") + 1);

        initializeSegment.append("		").append(serviceReturnType).append(" ").
            append(serviceReturnName).append("_0;\n");
        initializeSegment.append("		if( poolName != null ) {\n");
        initializeSegment.append("			").append(serviceReturnName).append("_0 = ").append(
            "new ").append(serviceReturnType).append("( poolName );\n" );
        initializeSegment.append("		} else {\n");
        initializeSegment.append("			").append(serviceReturnName).append("_0 = ").append(
            "new ").append(serviceReturnType).append("();\n" );
        initializeSegment.append("		}\n");
        initializeSegment.append("		_servs.add( ").append(serviceReturnName).
            append("_0 );\n");

        initializeSegment.append(buildCallSegment(serviceReturnName + "_0", methodElement, methodInputParams));
      }
      else {
        String serviceReturnType = returnType;
        String serviceReturnName = serviceReturnType.substring(
            serviceReturnType.lastIndexOf(".") + 1);

        initializeSegment.append("		").append(serviceReturnType).append(" ").
            append(serviceReturnName).append("_0;\n");
        initializeSegment.append("		if( poolName != null ) {\n");
        initializeSegment.append("			").append(serviceReturnName).append("_0 = ").append(
            "new ").append(serviceReturnType).append("( poolName );\n" );
        initializeSegment.append("		} else {\n");
        initializeSegment.append("			").append(serviceReturnName).append("_0 = ").append(
            "new ").append(serviceReturnType).append("();\n" );
        initializeSegment.append("		}\n");

        initializeSegment.append(buildCallSegment(serviceReturnName + "_0", methodElement, methodInputParams));
      }
    }

    // building the return local parameter
    if (!"void".equals(returnType) && !isReturnTypeService) {
      if (!Mutil.isPrimitive(returnType)) {
        initializeSegment.append("		").append(beautifyType(returnType)).
            append(" _return = null;\n");
      }
      else {
        if (!"String".equals(returnType) && !"java.lang.String".equals(
            returnType)) {
          initializeSegment.append("		").append(beautifyType(returnType)).
              append(" _return;\n");
        }
        else {
          initializeSegment.append("		").append(beautifyType(returnType)).
              append(" _return = null;\n");
        }
      }
    }
    initializeSegment.append("\n");

    return String.valueOf(initializeSegment);
  }

  /**
   * Creates the Jolt-In and Jolt-Out code for building the method, for a
   * specific service. This method also handles the rules of the service.
   *
   * @param methodElement a MethodElement which represents the details of the
   *        current method.
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param methodInputParams the input parameters of the method, passed to
   *        the hook methods.
   * @return a String object which contains the Java code for the current
   *         service.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildServiceCode(MethodElement methodElement,
                                    MapperJoltService service, String methodInputParams) throws
      Exception {
    StringBuffer serviceCode = new StringBuffer();

    Hashtable rulesDirections = new Hashtable();

    prepareRulesList(rulesDirections, methodElement, service);

    // place rules in the beginning of the service code
    serviceCode.append(buildRulesCode(service, true, rulesDirections));

    // build jolt-in code
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
        serviceCode.append(buildJoltInCode(param, "", service, "		", false));
      }
    }
    System.out.println("End of Jolt-In expressions");
    // build service call code
    serviceCode.append(buildCallSegment(service, methodElement, methodInputParams));

    // calculate rules a second time after service call
    serviceCode.append(buildRulesCode(service, false, rulesDirections));

    // build jolt-out code
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)
            methodElement.params.elementAt(
                i);
        serviceCode.append(buildJoltOutCode(param, "", service, "		", false));
      }
    }

    if (methodElement.returnParam != null && methodElement.returnParam.type != null) {
      serviceCode.append(buildJoltOutCode(methodElement.returnParam, "", service,
                                          "		", false));
    }

    System.out.println("End of Jolt-Out expressions");

    return String.valueOf(serviceCode);
  }

  /**
   * Populates the specified 'rulesDirections' hashtable with the rules that are
   * used in the links for this method (both in and out). The rules names will
   * be placed in the hashtable as keys and their directions will be placed as
   * values.
   *
   * @param rulesDirections the Hashtable that will contain the list of rules
   *        and their directions
   * @param methodElement a MethodElement which represents the details of the
   *        current method.
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   */
  private void prepareRulesList(Hashtable rulesDirections,
                                MethodElement methodElement,
                                MapperJoltService service) {
    if (methodElement.params != null) {
      int size = methodElement.params.size();
      for (int i = 0; i < size; i++) {
        BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
        searchForRules(param, rulesDirections, service);
      }
    }

    if (methodElement.returnParam != null && methodElement.returnParam.type != null) {
      searchForRules(methodElement.returnParam, rulesDirections, service);
    }
  }

  /**
   * Searches for rules used in the links in this param (and its children if it
   * has). It adds them to the hashtable as keys, with the directions as values
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute).
   * @param rulesDirections the Hashtable that will contain the list of rules
   *        and their directions
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   */
  protected void searchForRules(BaseAttributeElement baseAttributeElement,
                                Hashtable rulesDirections,
                                MapperJoltService service) {
    if (baseAttributeElement instanceof AttributeElement) {
      registerRules(baseAttributeElement, service, rulesDirections);
    } else {
      if (baseAttributeElement instanceof CompoundAttributeElement) {
        if (!((CompoundAttributeElement)baseAttributeElement).isMap &&
            !((CompoundAttributeElement)baseAttributeElement).isDynamicMap) {
          registerRules(baseAttributeElement, service, rulesDirections);
        }
      }
    }
  }

  /**
   * Searches for rules used in the links of this param (or attribute) and its
   * children if any. If a rule is found, it is added to the hashtable as a ket,
   * its value will be a RuleDirection representing its direction in/out/both.
   * The direction info must be gathered before any code generation, that is
   * done here, and will help rules to be evaluated on time, and saving
   * re-calculation of rules which are used more than once.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute).
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param rulesDirections the Hashtable that will contain the list of rules
   *        and their directions
   */
  protected void registerRules(BaseAttributeElement baseAttributeElement,
                               MapperJoltService service,
                               Hashtable rulesDirections) {

    if (baseAttributeElement instanceof AttributeElement) {
      AttributeElement attributeElement = (AttributeElement) baseAttributeElement;

      if (attributeElement.getAttLinks() != null) {
        int size = attributeElement.getAttLinks().size();
        for (int i = 0; i < size; i++) {
          LinkElement link = (LinkElement)
                             attributeElement.getAttLinks().elementAt(i);

          if (link != null) {
            if (link.getServiceInstanceName().equals(service.getDisplayName())) {
              // check for in rule in the link
              if (link.getInRule() != null) {
                RuleDirection rd = (RuleDirection) rulesDirections.get(link.
                    getInRule().id);
                if (rd != null) {
                  rd.setIn();
                }
                else {
                  rd = new RuleDirection(true, false);
                  rulesDirections.put(link.getInRule().id, rd);
                }
              }

              // check for out rule in the link
              if (link.getOutRule() != null) {
                RuleDirection rd = (RuleDirection) rulesDirections.get(link.
                    getOutRule().id);
                if (rd != null) {
                  rd.setOut();
                }
                else {
                  rd = new RuleDirection(false, true);
                  rulesDirections.put(link.getOutRule().id, rd);
                }
              }
            }
          }
        }
      }
    }
    else if (baseAttributeElement instanceof CompoundAttributeElement) {
      CompoundAttributeElement compoundAttributeElement =
          (CompoundAttributeElement)baseAttributeElement;

      if (compoundAttributeElement.attributes != null) {
        int size = compoundAttributeElement.attributes.size();
        for (int i = 0; i < size; i++) {
          BaseAttributeElement element = (BaseAttributeElement)
                                         compoundAttributeElement.attributes.
                                         elementAt(i);
          registerRules(element, service, rulesDirections);
        }
      }
    }
  }

  /**
   * Creates a JAVA code as a String object that contains the rules of a
   * specific service.
   *
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param openingSection <code>true</code> if we are currently generating the
   *   opening section of the method - before service call. <code>false</code>
   *   if we are currently generating the second calculation of rules.
   * @param rulesDirections a hashtable containing the list of all used rules
   *   in the current execution of the method, with their respective direction.
   * @return a String object which contains the Java code of the current rule.
   */
  protected String buildRulesCode(MapperJoltService service, boolean openingSection, Hashtable rulesDirections) {
    StringBuffer rulesCode = new StringBuffer();

    int rulesSize = 0;
    if (service.rules != null) {
      rulesSize = service.rules.size();

      if (rulesSize > 0) {
        rulesCode.append("\n");
      }
    }

    for (int i = 0; i < rulesSize; i++) {
      RuleElement ruleElement = (RuleElement) service.rules.elementAt(i);

      if (openingSection) {
        // only calculate rules which are used in those links
        if( isRuleBoth( ruleElement.id, rulesDirections ) || isRuleIn( ruleElement.id, rulesDirections ) ) {
          rulesCode.append("		boolean ").append(service.getDisplayName()).
              append("_").append(ruleElement.id).append(" = ").append(
              ruleElement.rule).append(";\n");
        }
      }
      else {
        // only calculate rules that are used in links with direction "both"
        if( isRuleBoth( ruleElement.id, rulesDirections ) ) {
          rulesCode.append("		").append(service.getDisplayName()).
              append("_").append(ruleElement.id).append(" = ").append(
              ruleElement.rule).append(";\n");
        }
        // only calculate rules which are used in those links
        else {
          if( isRuleOut( ruleElement.id, rulesDirections ) ) {
            rulesCode.append("		boolean ").append(service.getDisplayName()).
                append("_").append(ruleElement.id).append(" = ").append(
                ruleElement.rule).append(";\n");
          }
        }
      }
    }
    if (rulesSize > 0) {
      rulesCode.append("\n");
    }

    return String.valueOf(rulesCode);
  }

  private boolean isRuleBoth(String ruleId, Hashtable rulesDirections) {
      if(isRuleOut(ruleId,rulesDirections)&&isRuleIn(ruleId,rulesDirections)) return true;
    return false;
  }

  private boolean isRuleOut(String ruleId, Hashtable rulesDirections) {
    RuleDirection rd = (RuleDirection)rulesDirections.get(ruleId);
    if(rd!=null) return rd.isOut();
    return false;
  }

  private boolean isRuleIn(String ruleId, Hashtable rulesDirections) {
    RuleDirection rd = (RuleDirection)rulesDirections.get(ruleId);
    if(rd!=null) return rd.isIn();
    return false;
  }

  protected String buildInDynamicMapCode(BaseAttributeElement baseAttributeElement) {
    StringBuffer inDynamicMapCode = new StringBuffer();

    return String.valueOf(inDynamicMapCode);
  }

  /**
   * Creates the Jolt-In code for a specific BaseAttributeElement and the
   * service belongs to.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (attribute) of the method.
   * @param parentCalculatedName the full name of the parent parameter (attribute)
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @param inForStatement a boolean that indicates if we are now building the
   *        code inside the scope of a 'for' statement.
   * @return a String object which contains the Java code for the current
   *         parameter (or attribute).
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildJoltInCode(BaseAttributeElement baseAttributeElement,
                                   String parentCalculatedName,
                                   MapperJoltService service,
                                   String startAddition,
                                   boolean inForStatement) throws Exception {
    StringBuffer joltInCode = new StringBuffer();

    if (baseAttributeElement instanceof AttributeElement) {
      joltInCode.append(buildAttributeInCode(
          (AttributeElement) baseAttributeElement,
          parentCalculatedName, service, startAddition, inForStatement));
    }
    else
    if (baseAttributeElement instanceof CompoundAttributeElement) {
      // only handle the parameter in case of ("hasInLinks")
      if (!((CompoundAttributeElement) baseAttributeElement).isMap &&
          !((CompoundAttributeElement) baseAttributeElement).isDynamicMap) {
        if (hasInLinks(baseAttributeElement, service)) {
          boolean openForStatement = false;
          String fullInputName = null;
          CompoundAttributeElement compoundAttributeElement = (
              CompoundAttributeElement)
              baseAttributeElement;

          fullInputName = getBaseInName(compoundAttributeElement,
                                        parentCalculatedName);

          if (parentCalculatedName.length() > 0) {
            String newParamName = getNewParamName();
            joltInCode.append(buildNewInParamCode(compoundAttributeElement,
                fullInputName, newParamName, startAddition));
            fullInputName = newParamName;
          }

          if (Mutil.isArray(compoundAttributeElement) || Mutil.isCollection(compoundAttributeElement, mapperClassLoader)) {
            joltInCode.append(buildInCounterParamCode(
                compoundAttributeElement, fullInputName, startAddition));
            joltInCode.append(startAddition).append(buildForStatementCode());
            fullInputName = fullInputName + "[i" + forStatementIndex + "]";
            startAddition = startAddition + "	";
            inForStatement = true;
            openForStatement = true;
          }

          int size = compoundAttributeElement.attributes.size();
          for (int i = 0; i < size; i++) {
            BaseAttributeElement element = (BaseAttributeElement)
                compoundAttributeElement.attributes.
                elementAt(i);
            joltInCode.append(buildJoltInCode(element, fullInputName,
                                              service, startAddition,
                                              inForStatement));
          }

          if (openForStatement) {
            startAddition = startAddition.substring(0,
                startAddition.lastIndexOf("	"));
            forStatementIndex--;

            joltInCode.append(startAddition).append("}\n");
          }
        }
      }
    }

    return String.valueOf(joltInCode);
  }

  /**
   * Creates the Jolt-In code for an AttributeElement.
   *
   * @param attributeElement an AttributeElement which represents the details of
   *        the current parameter (attribute) of the method.
   * @param parentCalculatedName the full name of the parent parameter (attribute)
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @param inForStatement a boolean that indicates if we are now building the
   *        code inside the scope of a 'for' statement.
   * @return a String object which contains the Java code for the current
   *         parameter (or attribute).
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildAttributeInCode(AttributeElement attributeElement,
                                        String parentCalculatedName,
                                        MapperJoltService service,
                                        String startAddition,
                                        boolean inForStatement) throws
      Exception {
    StringBuffer attributeInCode = new StringBuffer();

    // only handle the parameter in case of ("hasInLinks")
    if (hasInLinks(attributeElement, service)) {
      String fullInputName = null;
      String newInParamCode = null;
      boolean openForStetement = false;
      String type = getType(attributeElement);
      String joltType = null;
      String castedfullInputName = null;

      fullInputName = getBaseInName(attributeElement, parentCalculatedName);

      if (!Mutil.isPrimitive(attributeElement.type)) {
        if (needNewParam(attributeElement)) {
          String newParamName = getNewParamName();
          attributeInCode.append(buildNewInParamCode(attributeElement,
              fullInputName, newParamName, startAddition));
          fullInputName = newParamName;
        }
      }

      if ( (Mutil.isArray(attributeElement) && !Mutil.isPrimitive(attributeElement.type))
          || Mutil.isCollection(attributeElement, mapperClassLoader)) {
        attributeInCode.append(buildInCounterParamCode(attributeElement,
            fullInputName, startAddition));
        attributeInCode.append(startAddition).append(
            buildForStatementCode());
        fullInputName = fullInputName + "[i" + forStatementIndex + "]";
        startAddition = startAddition + "	";
        inForStatement = true;
        openForStetement = true;
      }
      else if (Mutil.isArray(attributeElement) &&
               Mutil.isPrimitive(attributeElement.type)) {
        attributeInCode.append(buildInCounterParamCode(attributeElement,
            fullInputName, startAddition));
      }

      int size = attributeElement.getAttLinks().size();

      for (int i = 0; i < size; i++) {

        LinkElement link = (LinkElement) attributeElement.getAttLinks().
                           elementAt(i);

        if (link != null) {

          if (link.getServiceInstanceName().equals(service.getDisplayName()) &&
              ("both".equals(link.getLinkDirection()) || "in".equals(link.getLinkDirection())) ) {

            String serviceSetterCode = buildServiceSetterCode(link);
            if (link.getInRule() != null) {
              if (link.getInRule().useElse) {
                attributeInCode.append(startAddition).append("if ( ! ").append(
                    service.getDisplayName()).append("_").append(link.getInRule().id)
                    .append(" ) {\n");
              }
              else {
                attributeInCode.append(startAddition).append("if ( ").append(service.
                    getDisplayName()).append("_").append(link.getInRule().id).
                    append(" ) {\n");
              }
              startAddition = startAddition + "	";
            }

            joltType = link.getFieldType();
            castedfullInputName = castParameter(fullInputName, joltType, type,
                                                true);

            if (inForStatement) {
              attributeInCode.append(startAddition).append(serviceSetterCode).
                  append(castedfullInputName).append(" , i").
                  append(forStatementIndex).append(" );\n");
            }
            else {
              attributeInCode.append(startAddition).append(serviceSetterCode).
                  append(castedfullInputName).append(" );\n");
            }
            if (link.getInRule() != null) {
              startAddition = startAddition.substring(0,
                  startAddition.lastIndexOf("	"));
              attributeInCode.append(startAddition).append("}\n");
            }
          }
        }
      }

      if (openForStetement) {
        startAddition = startAddition.substring(0,
            startAddition.lastIndexOf("	"));
        forStatementIndex--;

        attributeInCode.append(startAddition).append("}\n");
      }
    }
    return String.valueOf(attributeInCode);
  }

  /**
   * Returns the base part of the full output name.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *   details of the current parameter (attribute) of the method.
   * @return the base part of the full output name, which is the parameter name
   *   (or '_return' if its return parameter), not divided with underscore.
   */
  protected String getBaseOutName(BaseAttributeElement baseAttributeElement) {
    String name = null;

    if (baseAttributeElement.getName() != null && !"RETURN".equals(baseAttributeElement.getName())) {
      name = baseAttributeElement.getName();
    }
    else {
      name = "_return";
    }

    return name;
  }


  /**
   * Returns the base part of the full input name.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *   details of the current parameter (attribute) of the method.
   * @param parentCalculatedName the full name of the parent of the current parameter
   * @return the base part of the full input name, the name we use to refer to this
   *   parameter in the same method scope.
   */
  protected String getBaseInName(BaseAttributeElement baseAttributeElement, String parentCalculatedName) {
    StringBuffer baseParamName = new StringBuffer();
    boolean inMap = false;
    String type = null;

    if( baseAttributeElement.typeImp != null ) {
    	type = baseAttributeElement.typeImp;
    	if( Mutil.isArray( baseAttributeElement ) )
    		type += "[]";
    }
    else {
      type = baseAttributeElement.type;
    }

    if (parentCalculatedName.length() > 0) {
      inMap = Mutil.isMap( (BaseAttributeElement) baseAttributeElement.getParent(), mapperClassLoader);

      if (inMap) {
        baseParamName.append("((").append(type).append(")").
            append(parentCalculatedName).append(".get( \"").
            append(baseAttributeElement.getName()).append("\" ))");
      }
      else {
        if (baseAttributeElement.getAccessMethod != null && !baseAttributeElement.usePublicOn) {

          baseParamName.append(parentCalculatedName).append(".").append(
              baseAttributeElement.getAccessMethod).append("()");

        }
        else {
          baseParamName.append(parentCalculatedName).append(".").
              append(baseAttributeElement.getName());
        }
      }
    }
    else {
      if (baseAttributeElement.getName() != null && !"RETURN".equals(baseAttributeElement.getName())) {
        baseParamName.append(baseAttributeElement.getName());
      }
      else {
        baseParamName.append("_return");
      }
    }

    return String.valueOf(baseParamName);
  }

  /**
   * Adds getValue() or getBytes for a wrapper function to the input name. The
   * functions used to get primitive values of simple types, or bytes of a
   * CArrays.
   *
   * @param attributeElement an AttributeElement which represents the details of
   *   the current param (attribute).
   * @param fullInputName the full name of the current parameter (attribute)
   * @return a String that represents the name of the wrapper is attached to the
   *   name of this parameter (attribute)
   * @throws Exception if something fails during the building of the code.
   */
  protected String addSimpleWapperAddition(AttributeElement attributeElement, String fullInputName) throws Exception {
    StringBuffer inputCode = new StringBuffer();
    String type = getType(attributeElement);
    Class attributeElementClass = mapperClassLoader.loadClass(type);

    if (CArray.class.isAssignableFrom(attributeElementClass)) {
      inputCode.append(fullInputName).append(".getBytes()");
    }
    else {
      inputCode.append(fullInputName).append(".").append(convertWrapperToSimpleType(type)).append("Value()");
    }

    return String.valueOf(inputCode);
  }

  /**
   * Creates the Jolt-In code for building a new parameter (attribute) which
   * refers to the original one, in the dl method.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute).
   * @param fullInputName the full name of the parent parameter (attribute)
   * @param newParamName the name of the new variable to be built in this method
   * @param startAddition the curent indentation of the building code.
   * @return a String object which contains the code that builds the current
   *         parameter (or attribute).
   */
  protected String buildNewInParamCode(BaseAttributeElement baseAttributeElement,
                                       String fullInputName,
                                       String newParamName,
                                       String startAddition) {
    StringBuffer newParamCode = new StringBuffer();
    String type = getType(baseAttributeElement);
    if(Mutil.isCollection(baseAttributeElement,mapperClassLoader)) {
      newParamCode.append(startAddition).append(type).append("[] ").append(newParamName).append(" = (").
          append(type).append("[])").append(fullInputName).append(".toArray( new ").append(type).append("[0] );\n");
    } else {
      newParamCode.append(startAddition).append(type).append(" ").append(newParamName).append(" = ").
          append(fullInputName).append(";\n");
    }

    return String.valueOf(newParamCode);
  }

  /**
   * Builds the code that places value on the service (setters).
   *
   * @param link a LinkElement which represents the details of the current link
   *        of the parameter or attribute.
   * @return a String object which contains the Java code that set a
   *         value on a specified field.
   */
  protected String buildServiceSetterCode(LinkElement link) {
    StringBuffer serviceSetterCode = new StringBuffer();

    if (link != null && link.getServiceInstanceName() != null &&
        link.getFieldName() != null) {
      serviceSetterCode.append(link.getServiceInstanceName()).append(".set").
          append(link.getFieldName()).append("( ");
    }
    return String.valueOf(serviceSetterCode);
  }

  /**
   * Builds the code that gets value from the service (getters).
   *
   * @param link a LinkElement which represents the details of the current link
   *        of the parameter or attribute.
   * @param inForStatement a boolean that indicates if we are now building the
   *        code inside the scope of a 'for' statement.
   * @return a String object which contains the Java code that get a
   *         value from a specified field.
   */
  protected String buildServiceGetterCode(LinkElement link,
                                          boolean inForStatement) {
    StringBuffer serviceGetterCode = new StringBuffer();

    serviceGetterCode.append(link.getServiceInstanceName());
    serviceGetterCode.append(".get");
    serviceGetterCode.append(link.getFieldName());

    if (inForStatement) {
      serviceGetterCode.append("Item(i").append(forStatementIndex).append(")");
    }
    else if (link.getLinkContainer() != null) {
      AttributeElement attributeElement = link.getLinkContainer();
      if (Mutil.isArray(attributeElement)) {
        serviceGetterCode.append("(_counter").append(counterIndex).append(")");
      }
      else {
        serviceGetterCode.append("()");
      }
    }

    return String.valueOf(serviceGetterCode);
  }

  /**
   * Builds the code that stores the length of the array in a new counter
   * variable and sets it on the 'CounterField' of the counter service.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute).
   * @param calculatedName the full name of the array we want to get its size
   * @param startAddition the curent indentation of the building code.
   * @return a String object which contains the code that sets the size on the
   *         CounterField. This size, in counterIndex, will be used in the next
   *         'for' statement dedicated to handle this list.
   */
  protected String buildInCounterParamCode(BaseAttributeElement
                                           baseAttributeElement, String calculatedName,
                                           String startAddition) {
    StringBuffer counterInParamCode = new StringBuffer();

    if (baseAttributeElement.counterService != null &&
        baseAttributeElement.counterField != null) {
      counterIndex++;
      counterInParamCode.append(startAddition).append("int _counter").append(
          counterIndex).append(" = ").append(calculatedName).append(
          ".length;\n");
      counterInParamCode.append(startAddition).
          append(baseAttributeElement.counterService).append(".set").
          append(baseAttributeElement.counterField).append("(").append(
              "_counter").append(counterIndex).append(");\n");
    }

    return String.valueOf(counterInParamCode);
  }

  /**
   * Builds the code that reads the 'CounterField' of the counter service into
   * a new counter variable.
   */
  protected String buildOutCounterParamCode(BaseAttributeElement
                                            baseAttributeElement) {
    StringBuffer counterParamCode = new StringBuffer();

    if (baseAttributeElement.counterService != null &&
        baseAttributeElement.counterField != null) {
      counterIndex++;
      counterParamCode.append("int _counter").append(counterIndex).
          append(" = ").append(baseAttributeElement.counterService).
          append(".get").append(baseAttributeElement.counterField).
          append("();\n");
    }

    return String.valueOf(counterParamCode);
  }

  /**
   * Builds 'for' statement code to handle arrays or lists.
   *
   * @return a String object which contains the code that builds 'for' statement
   *         for the current situation, according to the forStatement index and
   *         the counterIndex which is used to get the size of the collection.
   */
  protected String buildForStatementCode() {
    StringBuffer forStatementCode = new StringBuffer();

    forStatementIndex++;

    forStatementCode.append("for ( int i").append(forStatementIndex).append(
        " = 0 ; i").append(forStatementIndex).append(" < _counter").append(
        counterIndex).append(" ; i").append(forStatementIndex).append(
        "++ ) {\n");

    return String.valueOf(forStatementCode);
  }

  /**
   * Builds the out code for Dynamic Maps entries.  Please read the comments
   * on the implementation for an explanation about this method and use of
   * its parameters.
   *
   * @param parentName the full name of the parent parameter (attribute), the
   *   way the parent parameter (attribute) refers to this one, whether it
   *   be in a java bean setter, another list (_return), or in any other
   *   container (including Dynamic Map itself).
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *   details of the current parameter (attribute) of the method.
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @return a String object which contains the Java code for the current
   *         DynamicMap.
   * @throws Exception
   */
  protected String buildOutDynamicMapCode(String parentName,
                                          BaseAttributeElement baseAttributeElement,
                                          String startAddition) throws
      Exception {
    String oldParentName = parentName;
    StringBuffer outDynamicMapCode = new StringBuffer();

    if (baseAttributeElement instanceof CompoundAttributeElement) {
      CompoundAttributeElement compound =
          (CompoundAttributeElement) baseAttributeElement;

      /* A Dynamic Map is placed as a Compound Attribute Element if it is
       * defined on the Jolt mapper map tool as a top level Dynamic Map.
       * It could be Also placed as part of another Compound Attribute Element
       * if it is added as one of its entries, which may happen when defining
       * a multi-level Map definition that includes a Dynamic Map at one of its
       * levels.
       * For a top level Dynamic Map, we need to insure that all map
       * containers structure are properly created, and this is achieved by
       * using the information contained on the map entries representing
       * links to service attributes.  For this sake, we go through the
       * DynamicMap entries and create for each entry all the parent
       * containers that must be set in order to be able to add entries into
       * this Dynamic Map.
       * For a collateral Dynamic Map, we go through "simple" Map and go deeper.
       */
      if (compound.isMap && compound.isDynamicMap) {
        // we have here a Dynamic Map
        if (compound.attributes != null) {
          if (parentName.length() > 0) {
            String newParamName = getNewParamName();
            outDynamicMapCode.append(buildNewOutParamCode(compound, newParamName, startAddition));
            parentName = newParamName;
          }
          else {
            parentName = getBaseOutName(compound);
          }

          outDynamicMapCode.append(buildCheckParamCode(compound, oldParentName, parentName, startAddition));

          // build entries of Map
          int size = compound.attributes.size();

          for (int i = 0; i < size; i++) {
            DynamicMapEntry entry =
                (DynamicMapEntry) compound.attributes.elementAt(i);

            outDynamicMapCode.append(buildOutDynamicEntryCode(parentName, entry,
                startAddition));
          }
        }
      }
      else if (hasDynamicMap(compound)) {
        // we have here some deeper Dynamic Map
        if (compound.attributes != null) {
          if (parentName.length() > 0) {
            String newParamName = getNewParamName();
            outDynamicMapCode.append(buildNewOutParamCode(compound, newParamName, startAddition));
            parentName = newParamName;
          }
          else {
            parentName = getBaseOutName(compound);
          }

          outDynamicMapCode.append(buildCheckParamCode(compound, oldParentName, parentName, startAddition));

          // build entries of Map
          int size = compound.attributes.size();

          for (int i = 0; i < size; i++) {
            BaseAttributeElement base =
                (BaseAttributeElement) compound.attributes.elementAt(i);

            outDynamicMapCode.append(buildOutDynamicMapCode(parentName, base,
                startAddition));
          }
        }
      }
    }

    return String.valueOf(outDynamicMapCode);
  }

  /**
   * Checks if the current compound parameter (or attribute) has a dynamic map
   * in its entries.
   *
   * @param compound a CompoundAttributeElement which represents the
   *   details of the current parameter (attribute).
   *
   * @return <code>true</code> if it has any dynamic map in its entries,
   *   <code>false</code> if it has no dynamic map.
   */
  protected boolean hasDynamicMap(CompoundAttributeElement compound) {
    boolean hasDynamic = false;

    if (compound.attributes != null) {
      int size = compound.attributes.size();

      for (int i = 0; i < size && !hasDynamic; i++) {
        BaseAttributeElement base = (BaseAttributeElement)
            compound.attributes.elementAt(i);

        if (base instanceof CompoundAttributeElement) {
          if (((CompoundAttributeElement) base).isMap &&
              ((CompoundAttributeElement) base).isDynamicMap) {
            return true;
          }
          else {
            hasDynamic = hasDynamicMap( (CompoundAttributeElement) base);
          }
        }
      }
    }

    return hasDynamic;
  }

  /**
   * Builds the code that sets the key and value of the Map entry.
   *
   * @param mapName the name (full name) of the Map holding the entry
   * @param entry DynamicMapEntry represent the entry to be build
   * @param startAddition the curent indentation of the building code.
   * @return a String object which contains the code that sets the key and
   *   value of the Map entry.
   * @throws Exception
   */
  protected String buildOutDynamicEntryCode(String mapName, DynamicMapEntry entry,
                                            String startAddition) throws Exception {
    StringBuffer outDynamicEntryCode = new StringBuffer();

    if (entry.getKeyElement() != null && entry.getValueElement() != null) {
      String keyFullName = getFullAccessName(entry.getKeyElement());
      String valueFullName = getFullAccessName(entry.getValueElement());

      // check types on both, key and value, allow primitives or collections,
      // but no arrays
      if ( (!Mutil.isArray(entry.getKeyElement()) && !Mutil.isCollection(entry.getKeyElement(), mapperClassLoader))) {
        if (Mutil.isArray(entry.getValueElement()) || Mutil.isCollection(entry.getValueElement(), mapperClassLoader)) {
          throw new Exception("Error - unmatch entry types for key and value in the DynamicMap:\n key " +
              entry.getKeyDisplayName() + " , value " + entry.getValueDisplayName());
        }

        // transform jolt primitives to Java wrapper classes on DL Java code
        if( Mutil.isPrimitive( entry.getKeyElement().type ) && ! "String".equals(entry.getKeyElement().type) && ! "java.lang.String".equals(entry.getKeyElement().type) ) {
          keyFullName = prepareWrapper( convertSimpleToWapperType( entry.getKeyElement().type ), true, keyFullName );
        }
        if( Mutil.isPrimitive( entry.getValueElement().type ) && ! "String".equals(entry.getValueElement().type) && ! "java.lang.String".equals(entry.getValueElement().type) ) {
          valueFullName = prepareWrapper( convertSimpleToWapperType( entry.getValueElement().type ), true, valueFullName );
        }

        // There is more detail behind - need to know more about the key and value
        // types but as we know anyway that this is a Map comming from
        // Jolt Map - we may assume that it's java.lang objects and noe more details.
        //  For example, Map implementation may hold pairs of (String, String[])
        // or (Integer, String[]) :-) So, if it is (String, String[]) - we
        // need here to make just one call for putting both, key and value
        // into the Map or if it is (Integer, String[]) then we will have to
        // iterate over the values and place them in the Map.  Once again,
        // all this is considiring that we have no more details on this
        // map structure
        outDynamicEntryCode.append("		").append(mapName).
              append(".put( ").append(keyFullName).append(" , ").
              append(valueFullName).append(" );\n");
      }
      else {
        // handle arrays or collections
        if (!Mutil.isArray(entry.getValueElement()) && !Mutil.isCollection(entry.getValueElement(), mapperClassLoader)) {
          throw new Exception("Error - unmatch entry types for key and value in the DynamicMap:\n key " +
              entry.getKeyDisplayName() + " , value " + entry.getValueDisplayName());
        }

        // if we have collection, we have to got the array and set it into the
        // new parameter
        if (Mutil.isCollection(entry.getKeyElement(), mapperClassLoader)) {
          String newKeyParam = getNewParamName();

          String type = entry.getKeyElement().componentType;
          outDynamicEntryCode.append(startAddition).append(type).append("[] ").
              append(newKeyParam).append(" = (").
              append(type).append("[])").append(
              keyFullName).append(".toArray( new ").
              append(type).append("[0] );\n");

          keyFullName = newKeyParam;
        }

        if (Mutil.isCollection(entry.getValueElement(), mapperClassLoader)) {
          String newValueParam = getNewParamName();

          String type = entry.getValueElement().componentType;
          outDynamicEntryCode.append(startAddition).append(type).append("[] ").
              append(newValueParam).append(" = (").
              append(type).append("[])").append(
              valueFullName).append(".toArray( new ").
              append(type).append("[0] );\n");

          valueFullName = newValueParam;
        }

        // build array counter
        counterIndex++;
        outDynamicEntryCode.append(startAddition).append("int _counter").
            append(counterIndex).append(" = ").append(keyFullName).
            append(".length;\n");

        // build 'for' statement for dynamic map
        outDynamicEntryCode.append(startAddition).append(buildForStatementCode());
        keyFullName = keyFullName + "[i" + forStatementIndex + "]";
        valueFullName = valueFullName + "[i" + forStatementIndex + "]";

        // transform jolt primitives to Java wrapper classes on DL Java code
        if( Mutil.isPrimitive( entry.getKeyElement().type ) && ! "String".equals(entry.getKeyElement().type) && ! "java.lang.String".equals(entry.getKeyElement().type) ) {
          keyFullName = prepareWrapper( convertSimpleToWapperType( entry.getKeyElement().type ), true, keyFullName );
        }
        if( Mutil.isPrimitive( entry.getValueElement().type ) && ! "String".equals(entry.getValueElement().type) && ! "java.lang.String".equals(entry.getValueElement().type) ) {
          valueFullName = prepareWrapper( convertSimpleToWapperType( entry.getValueElement().type ), true, valueFullName );
        }

        // add the put statement inside the 'for' loop
        outDynamicEntryCode.append(startAddition).append("	").append(mapName).
              append(".put( ").append(keyFullName).append(" , ").
              append(valueFullName).append(" );\n");

        // close 'for' statement
        outDynamicEntryCode.append(startAddition).append("}\n");
        forStatementIndex--;
      }
    }

    return String.valueOf(outDynamicEntryCode);
  }

  /**
   * Returns the full name of this parameter (attribute), the way we will refer
   * to this parameter inside the method code.
   *
   * @param base a BaseAttributeElement which represents
   *   the details of the current parameter (attribute) of the method.
   *
   * @return the full name of this parameter under the current method scope
   *
   * @throws Exception if failed to find what we need in order to generate the
   *   full call name chain
   */
  protected String getFullAccessName(BaseAttributeElement base) throws Exception {
    StringBuffer fullAccessName = new StringBuffer();

    if (base.getParent() != null && ! (base.getParent() instanceof MethodElement)) {
      fullAccessName.append(getFullAccessName((BaseAttributeElement) base.getParent()));

      if (Mutil.isMap( (BaseAttributeElement) base.getParent(), mapperClassLoader)) {
        String type = getType(base);

        StringBuffer temp = new StringBuffer();
        temp.append("((").append(type).append(")").append(fullAccessName.append(
            ".get( \"").append(base.getName()).append("\")")).append(")");
        fullAccessName = temp;
      }
      else {
        if (base.getAccessMethod != null && !base.usePublicOn) {

          fullAccessName.append(".").append(base.getAccessMethod).append("()");

        }
        else {
          fullAccessName.append(".").append(base.getName());
        }
      }
    }
    else {
      fullAccessName.append(getBaseOutName(base));
    }

    return String.valueOf(fullAccessName);
  }

  /**
   * Creates the Jolt-Out code for a specific BaseAttributeElement and the
   * service belongs to. This method will call AttributeElement or
   * CompoundAttributeElement objects to handle each link defined on the
   * parameter (or attribute).
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute) of the method.
   * @param fullOutName the full name of the parent parameter (attribute)
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @param inForStatement a boolean that indicates if we are now building the
   *        code inside the scope of a 'for' statement.
   * @return a String object which contains the Java code for the current
   *         parameter (or attribute).
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildJoltOutCode(BaseAttributeElement baseAttributeElement,
                                    String fullOutName,
                                    MapperJoltService service,
                                    String startAddition,
                                    boolean inForStatement) throws Exception {
    StringBuffer joltOutCode = new StringBuffer();

    if (baseAttributeElement instanceof AttributeElement) {
      joltOutCode.append(buildAttributeOutCode( (AttributeElement)
                                               baseAttributeElement,
                                               fullOutName,
                                               service,
                                               startAddition,
                                               inForStatement));
    }

    else if (baseAttributeElement instanceof CompoundAttributeElement) {
      // only handle the parameter in case of ("hasOutLinks")
      if (!((CompoundAttributeElement) baseAttributeElement).isMap &&
          !((CompoundAttributeElement) baseAttributeElement).isDynamicMap) {
        if (hasOutLinks(baseAttributeElement, service)) {
          boolean openForStatement = false;
          String fullOutputName = null;
          String beforComponentfullOutputName = null;

          CompoundAttributeElement compoundAttributeElement =
              (CompoundAttributeElement) baseAttributeElement;

          if (Mutil.isArray(compoundAttributeElement) || Mutil.isCollection(compoundAttributeElement, mapperClassLoader)) {
            joltOutCode.append(startAddition).append(buildOutCounterParamCode(
                compoundAttributeElement));
          }

          if (fullOutName.length() > 0) {
            String newParamName = getNewParamName();
            joltOutCode.append(buildNewOutParamCode(compoundAttributeElement,
                newParamName, startAddition));
            fullOutputName = newParamName;
          }
          else {
            fullOutputName = getBaseOutName(compoundAttributeElement);
          }

          joltOutCode.append(buildCheckParamCode(compoundAttributeElement, fullOutName,
              fullOutputName, startAddition));

          if (Mutil.isArray(compoundAttributeElement) || Mutil.isCollection(compoundAttributeElement, mapperClassLoader)) {
            if (Mutil.isCollection(compoundAttributeElement, mapperClassLoader)) {
              // fill an empty collection with new components
              if (visetedHash.get(compoundAttributeElement) == null) {
                joltOutCode.append(startAddition).append("if ( ").append(fullOutputName).append(".size() == 0 ) {\n");
                joltOutCode.append(startAddition).append("	").append(buildForStatementCode());
                joltOutCode.append(startAddition).append("		").append(fullOutputName).append(".add( ").append("new ").append(compoundAttributeElement.componentType).append("() );\n");
                joltOutCode.append(startAddition).append("	}\n");
                joltOutCode.append(startAddition).append("}\n");

                forStatementIndex--;
              }

              iteratorIndex++;
              joltOutCode.append(startAddition).append("java.util.Iterator iter").append(iteratorIndex).append(" = ").append(fullOutputName).append(".iterator();\n");
            }
            joltOutCode.append(startAddition).append(buildForStatementCode());
            startAddition = startAddition + "	";
            beforComponentfullOutputName = fullOutputName;
            if( Mutil.isArray(compoundAttributeElement)) {
              if( visetedHash.get(compoundAttributeElement) == null ) {
                String type = null;
                if( compoundAttributeElement.typeImp != null ) {
                  type = compoundAttributeElement.typeImp;
                } else {
                  type = compoundAttributeElement.type;
                }
                if( type.endsWith( "[]" ) ) {
                  type = type.substring( 0, type.lastIndexOf("[") );
                }
                fullOutputName = fullOutputName + "[i" + forStatementIndex + "]";

                joltOutCode.append(startAddition).append("if ( ").append(fullOutputName).append(" == null ) {\n");
                joltOutCode.append(startAddition).append("	").append(fullOutputName).append(" = new ").append(type).append("();\n");
                joltOutCode.append(startAddition).append("}\n");
              }
            } else {
              fullOutputName = fullOutputName + "Component";
              joltOutCode.append(startAddition).append(compoundAttributeElement.componentType).append(" ").append(fullOutputName).append(" = (").append(compoundAttributeElement.componentType).append( ")iter" ).append(iteratorIndex).append(".next();\n");
            }
            inForStatement = true;
            openForStatement = true;
          }

          int size = compoundAttributeElement.attributes.size();
          for (int i = 0; i < size; i++) {
            BaseAttributeElement element = (BaseAttributeElement)
                compoundAttributeElement.attributes.elementAt(i);
            joltOutCode.append(buildJoltOutCode(element, fullOutputName,
                                                service, startAddition,
                                                inForStatement));
          }

          if (openForStatement) {
            fullOutputName = beforComponentfullOutputName;
            startAddition = startAddition.substring(0, startAddition.lastIndexOf("	"));
            forStatementIndex--;
            joltOutCode.append(startAddition).append("}\n");
            visetedHash.put(compoundAttributeElement, compoundAttributeElement);
          }
          if (fullOutName.length() > 0) {
            joltOutCode.append(buildSetReturnValueCode(compoundAttributeElement,
                fullOutName, fullOutputName, startAddition));
          }
        }
      }
    }

    return String.valueOf(joltOutCode);
  }

  /**
   * Builds new variable for the current compound parameter (or attribute).
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute) of the method.
   * @param newParamName the name of the new variable,
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @return the code of building the parameter.
   */
  protected String buildNewOutParamCode(BaseAttributeElement baseAttributeElement,
                                        String newParamName,
                                        String startAddition) {
    StringBuffer newOutParamCode = new StringBuffer();
    String type = null;
    if( baseAttributeElement.typeImp != null ) {
    	type = baseAttributeElement.typeImp;
    } else {
    	type = baseAttributeElement.type;
    }
    if( type.endsWith( "[]" ) ) {
      type = type.substring( 0, type.lastIndexOf("[") );
    }

    if (baseAttributeElement instanceof CompoundAttributeElement) {
      newOutParamCode.append(startAddition).append(type);
      if (Mutil.isArray(baseAttributeElement)) {
        newOutParamCode.append("[] ");
      }
      else {
        newOutParamCode.append(" ");
      }
      newOutParamCode.append(newParamName).append(" = null;\n");
    }

    return String.valueOf(newOutParamCode);
  }

  /**
   * Creates the code that sets the new variable that build before in
   * buildNewOutParamCode() method.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute) of the method.
   * @param parentCalculatedName the full name of the parent parameter (attribute)
   * @param fullOutputName the full name of building each attribute of this
   *   parameter (or parent attribute).
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @return the code of checking null value on the current parameter.
   */
  protected String buildCheckParamCode(BaseAttributeElement baseAttributeElement,
                                       String parentCalculatedName,
                                       String fullOutputName,
                                       String startAddition) throws Exception {
    StringBuffer checkParamCode = new StringBuffer();
    String type = null;
    if( baseAttributeElement.typeImp != null ) {
    	type = baseAttributeElement.typeImp;
    } else {
    	type = baseAttributeElement.type;
    }
    if( type.endsWith( "[]" ) ) {
      type = type.substring( 0, type.lastIndexOf("[") );
    }

    boolean inTryAndCatch = false;
    if( parentCalculatedName.length() > 0 ) {
      String parentType = getType( (BaseAttributeElement) baseAttributeElement.getParent() );
      if( parentType.endsWith( "[]" ) ) {
        parentType = parentType.substring( 0, parentType.lastIndexOf("[") );
      }

      if (baseAttributeElement.getAccessMethod != null &&
          !baseAttributeElement.usePublicOn) {
        String getAccessMethod = baseAttributeElement.getAccessMethod;
        Method m = mapperClassLoader.loadClass(parentType).getMethod(getAccessMethod);
        inTryAndCatch = isThrowUnknownValueException(m);
      }

      if( inTryAndCatch ) {
        checkParamCode.append(startAddition).append("try {\n");
        checkParamCode.append(startAddition).append("	").append(fullOutputName).
            append(" = ").append(getBaseInName(baseAttributeElement, parentCalculatedName)).
            append(";\n");
        checkParamCode.append(startAddition).append("} catch( mellano.ejbInfra.exceptions.UnknownValueException uve) {}\n\n");
      }
      else {
        checkParamCode.append(startAddition).append(fullOutputName).append(" = ").
            append(getBaseInName(baseAttributeElement, parentCalculatedName)).
            append(";\n");
      }
    }

    // the null check is generated only once for each element
    if( visetedHash.get( baseAttributeElement ) == null ) {
      checkParamCode.append(startAddition).append("if ( ").append(
          fullOutputName).append(" == null ) {\n");

      if (!Mutil.isArray(baseAttributeElement) && !Mutil.isCollection(baseAttributeElement, mapperClassLoader)) {
        checkParamCode.append(startAddition).append("	").append(
            fullOutputName).append(" = new ").append(type).
            append("();\n");
      }
      else if( Mutil.isArray(baseAttributeElement)) {
        checkParamCode.append(startAddition).append("	").append(
            fullOutputName).append(" = new ").append(type).
            append("[_counter").append(counterIndex).append("];\n");
      }
      else {
        checkParamCode.append(startAddition).append("	").append(
            fullOutputName).append(" = new ").append(type).
            append("();\n");

      }

      checkParamCode.append(startAddition).append("}\n");
    }

    return String.valueOf(checkParamCode);
  }

  /**
   * Creates the Jolt-Out code for an AttributeElement. This method will
   * iterate the number of links of the current parameter to handle all the
   * links which goes from/to the current service. For each link we will
   * generate a code that will go inside 'if' statement if the link uses a rule
   * expression in both directions in/out, or to just 'in' or just 'out'.
   *
   * @param attributeElement an AttributeElement which represents the details of
   *        the current parameter (attribute) of the method.
   * @param parentCalculatedName the full name of the parent parameter (attribute)
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @param inForStatement a boolean that indicates if we are now building the
   *        code inside the scope of a 'for' statement.
   * @return a String object which contains the Java code for the current
   *         parameter (or attribute).
   * @throws Exception
   */
  protected String buildAttributeOutCode(AttributeElement attributeElement,
                                         String parentCalculatedName,
                                         MapperJoltService service,
                                         String startAddition,
                                         boolean inForStatement) throws
      Exception {
    StringBuffer attributeOutCode = new StringBuffer();

    if (hasOutLinks(attributeElement, service)) { // only handle the parameter in case of ("hasOutLinks")

      String fullOutputName = null;
      boolean openForStatement = false;
      String type = getType(attributeElement);
      String serviceGetterCode = null;
      String joltType = null;
      String newParamName = null;

      int size = attributeElement.getAttLinks().size();
      for (int i = 0; i < size; i++) {
        LinkElement link = (LinkElement) attributeElement.getAttLinks().
                           elementAt(i);

        if (link != null) {

          if (link.getServiceInstanceName().equals(service.getDisplayName()) &&
              ("both".equals(link.getLinkDirection()) || "out".equals(link.getLinkDirection())) ) {

                  if (link.getOutRule() != null) {
                      if (link.getOutRule().useElse) {
                          attributeOutCode.append(startAddition).append("if ( ! ").
                              append(service.getDisplayName()).append("_").
                              append(link.getOutRule().id).append(" ) {\n");
                        }
                        else {
                          attributeOutCode.append(startAddition).append("if ( ").
                              append(service.getDisplayName()).append("_").
                              append(link.getOutRule().id).append(" ) {\n");
                        }
                        startAddition = startAddition + "	";
                  }

                if (type.endsWith("[]")) {
                  type = type.substring(0, type.lastIndexOf("["));
                }

                if ( (Mutil.isArray(attributeElement) && !Mutil.isPrimitive(type))
                    || Mutil.isCollection(attributeElement, mapperClassLoader)) {
                  attributeOutCode.append(startAddition).
                      append(buildOutCounterParamCode(attributeElement));

                  if( parentCalculatedName.length() > 0 ) { // build new parameter if we need here to store the result (in case of array)
                    fullOutputName = getNewParamName();
                  } else {
                    fullOutputName = getBaseOutName( attributeElement );
                  }

                  attributeOutCode.append(buildInitParamCode(attributeElement, fullOutputName, parentCalculatedName, startAddition));
                  attributeOutCode.append(startAddition).append(buildForStatementCode());

                  serviceGetterCode =
                      buildServiceGetterCode(link, inForStatement);

                  joltType = link.getFieldType();
                  serviceGetterCode = castParameter(serviceGetterCode, type,
                                                    joltType, false);

                  startAddition = startAddition + "	";
                  inForStatement = true;
                  openForStatement = true;

                  if (Mutil.isArray(attributeElement)) {
                    attributeOutCode.append(startAddition).append(
                        fullOutputName).append("[i").append(forStatementIndex).
                        append("] = ").append(serviceGetterCode).append(";\n");
                  }
                  else {
                    // collection
                    attributeOutCode.append(startAddition).append(fullOutputName).append(".add( ").append( serviceGetterCode ).append( " );\n" );
                  }
                }
                else if (Mutil.isArray(attributeElement) &&
                         Mutil.isPrimitive(attributeElement.type)) {
                  attributeOutCode.append(startAddition).
                      append(buildOutCounterParamCode(attributeElement));

                  serviceGetterCode =
                      buildServiceGetterCode(link, inForStatement);

                  joltType = link.getFieldType();
                  serviceGetterCode = castParameter(serviceGetterCode, type,
                      joltType, false);

                  attributeOutCode.append(
                      buildSetReturnValueCode(attributeElement,
                                              parentCalculatedName,
                                              serviceGetterCode, startAddition));
                }
                else { // primitive or simple jolt object
                  serviceGetterCode =
                      buildServiceGetterCode(link, inForStatement);

                  joltType = link.getFieldType();
                  serviceGetterCode = castParameter(serviceGetterCode, type,
                      joltType, false);

                  attributeOutCode.append(
                      buildSetReturnValueCode(attributeElement,
                                              parentCalculatedName,
                                              serviceGetterCode, startAddition));
                }

                if (openForStatement) {

                  startAddition = startAddition.substring(0, startAddition.lastIndexOf("	"));
                  forStatementIndex--;

                  attributeOutCode.append(startAddition).append("}\n");

                  if( parentCalculatedName.length() > 0 ) { // in case of new parameter
                    attributeOutCode.append(buildSetReturnValueCode(
                        attributeElement, parentCalculatedName, fullOutputName,
                        startAddition));
                  }
                }
                // close out rule if any
                if( link.getOutRule() != null ) {
                  startAddition = startAddition.substring(0, startAddition.lastIndexOf("	"));
                  attributeOutCode.append(startAddition).append("}\n");
                }

            break;      // we can only use one GET method for a givven build
          		// buffer element - the first one in the array that
          		// can be used for "out" building

          }
        }
      }
    }
    return String.valueOf(attributeOutCode);
  }


  /**
   * Generates the code that stores value into the current parameter of the
   * method.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *        details of the current param (or attribute) of the method.
   * @param parentCalculatedName the full name of the parent parameter (attribute)
   * @param returnValue the serviceName plus the service method
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @return newly generated code for setting the return value.
   */
  protected String buildSetReturnValueCode(BaseAttributeElement
                                           baseAttributeElement,
                                           String parentCalculatedName,
                                           String returnValue,
                                           String startAddition) {
    StringBuffer setReturnValueCode = new StringBuffer();

    String name = getBaseOutName(baseAttributeElement);

    if( parentCalculatedName.length() > 0 ) {
      if (Mutil.isMap( (BaseAttributeElement) baseAttributeElement.getParent(), mapperClassLoader)) {
        setReturnValueCode.append(startAddition).
            append(parentCalculatedName).append(".put( \"").append(name).
            append("\" , ").append(returnValue).append(" );\n");
      }
      else {
        if (baseAttributeElement.setAccessMethod != null &&
            !baseAttributeElement.usePublicOn) {
          setReturnValueCode.append(startAddition).
              append(parentCalculatedName).append(".").
              append(baseAttributeElement.setAccessMethod).append("( ").
              append(returnValue).append(" );\n");
        }
        else {
          setReturnValueCode.append(startAddition).
              append(parentCalculatedName).append(".").append(name).
              append(" = ").append(returnValue).append(";\n");
        }
      }
    }
    else{
      setReturnValueCode.append(startAddition).append(name).append(" = ").append(returnValue).append(";\n");
    }

    return String.valueOf(setReturnValueCode);
  }

  /**
   * Builds new variable for either simple attribute (can be used for
   * "String[] par" for example, or compound attribute that isn't Map). If this
   * parameter (or attribute) is a top level, that the output should be set
   * into method parameter, then we need to use just literal name, that is
   * received as the first parameter 'name'. But if we deal with an attribute
   * that has a parent, then we have to set it into a local parameter and the
   * name of that param should be placed in the parent's setter.
   *
   * @param attributeElement an AttributeElement which represents the
   *        details of the current param of the method.
   * @param name the name of the variable to initialize
   * @param parentCalculatedName the full name of the parent parameter (attribute)
   * @param startAddition a String which represents the curent indentation of
   *        the building code.
   * @return newly generated code for building the parameter.
   */
  protected String buildInitParamCode(AttributeElement attributeElement,
                                      String name, String parentCalculatedName,
                                      String startAddition) {
    StringBuffer initParamCode = new StringBuffer();

    String type = attributeElement.type;
    if( attributeElement.typeImp != null ) {
    	type = attributeElement.typeImp;
    }
    if( type.endsWith("]") ) {
      type = type.substring( 0, type.lastIndexOf("[") );
    }

    if( parentCalculatedName.length() > 0 ) {
      if (Mutil.isArray(attributeElement)) {
        initParamCode.append(startAddition).append(type).append(
            "[] ").append(name).append(" = new ").append(type).
            append("[_counter").append(counterIndex).append("];\n");
      }
      else {
        initParamCode.append(startAddition).append(type).append(
            " ").append(name).append(" = new ").append(type).append("();\n");
      }
    }
    else{
      initParamCode.append(startAddition).append(name).append(" = new ").append(type);
      if(Mutil.isArray(attributeElement)){
        initParamCode.append("[_counter").append(counterIndex).append("];\n");
      }
      else{
        initParamCode.append("();\n");
      }
    }

    return String.valueOf(initParamCode);
  }

  /**
   * Builds the service call segment, including the calls to the before and
   * after hook methods.
   *
   * @param service a MapperJoltService which represents the details of the
   *        current service.
   * @param method a MethodElement which represents the details of the
   *        current method.
   * @param methodInputParams a String that represents the input parameters of the method.
   * @return a String object which contains the Java code that make a call
   *   to the service.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildCallSegment(MapperJoltService service, MethodElement method, String methodInputParams) throws Exception{
    if( service != null ) {
      return buildCallSegment( service.getDisplayName(), method, methodInputParams );
    }
    return "";
  }

  /**
   * Builds the service call segment, including the calls to the before and
   * after hook methods.
   *
   * @param serviceName a String that represents the name of the services.
   * @param method a MethodElement which represents the details of the
   *        current method.
   * @param paramString a String that represents the input parameters of the method.
   * @return a String object which contains the Java code that make the call.
   * @throws Exception if something fails during the building of the code.
   */
  protected String buildCallSegment(String serviceName, MethodElement method, String paramString) throws Exception{
    StringBuffer callSegment = new StringBuffer();
    int l = paramString.length();

    // add before hook
    if( method.isHookBefore ) {
	    callSegment.append( '\n' );
  		callSegment.append("		").append( PREFIX_HOOK_BEFORE ).append( method.name ).append( "( " ).append( serviceName );
  		if( l > 0 ) {
  			callSegment.append(", ").append( paramString );
  		}
  		callSegment.append( " );\n" );
    }

    // add call segment
		callSegment.append('\n');
    callSegment.append("		").append("callService").append("( ").append( serviceName ).append(" );\n");
    callSegment.append('\n');

    // add after hook
    if( method.isHookAfter ) {
	    callSegment.append( '\n' );
  		callSegment.append("		").append( PREFIX_HOOK_AFTER).append( method.name ).append( "( " ).append( serviceName );
  		if( l > 0 ) {
  			callSegment.append(", ").append( paramString );
  		}
  		callSegment.append( " );\n" );
    }
    return callSegment.toString();
  }

  /**
   * Keeps only the parameter names of a typed parameter list.
   *
   * @param methodInputParams the typed parameter list
   * @return the parameter names, each preceded by a space
   */
  private String convertMethodInputParams(String methodInputParams){
    StringTokenizer tokenizer = new StringTokenizer(methodInputParams, " ");
    Vector arguments = new Vector();
    int i=0;
    while(tokenizer.hasMoreTokens()){
      String p = tokenizer.nextToken();
      arguments.add(i,p);
      i++;
    }

    String result = "";
    for(i=0;i<arguments.size();i++){
      if(((String)arguments.elementAt(i)).indexOf(",")>0||(i==(arguments.size()-1))){
        result = result + " ";
        result = result + (String)arguments.elementAt(i);
      }
    }

    return result;
  }

  /**
   * Builds the dl customization code, which is placed
   * in the dl class (non prefix), including the singleton block and stubs
   * for the abstract methods
   * @param dlElement a DlElement element
   * @return the dl class non prefix code
   * @throws Exception
   */
  protected String buildDlExtCode(DlElement dlElement) throws Exception {
    StringBuffer baseExt = new StringBuffer();

    String packageName = null;
    String className = dlElement.name;

    if (className.lastIndexOf(".") > 0) {
      packageName = className.substring(0, className.lastIndexOf("."));
      className = className.substring(className.lastIndexOf(".") + 1);
    }

    if (packageName != null) {
      baseExt.append("package ").append(packageName).append(";\n");
    }

    baseExt.append("public class ").append(className);

    baseExt.append(" extends ").append( "_" ).append(className);

    baseExt.append(" {\n");

    if (dlElement.isSingleton) {
      baseExt.append(buildSingletonBlock(className));
    }

    baseExt.append(buildExtMethods(dlElement));

    baseExt.append("}");

    return String.valueOf(baseExt);
  }

  /**
   * Builds a signleton implementation code
   * @param className the className
   * @return a signleton implementation code
   */
  protected String buildSingletonBlock(String className){
    StringBuffer res = new StringBuffer();
    res.append("\n");
    res.append("	private static ").append(className).append(" dl = null;\n\n");
    res.append("	private ").append(className).append("() {\n");
    res.append("	}\n\n");
    res.append("	public synchronized static ").append(className).append(" getInstance() {\n");
    res.append("		if(dl == null) {\n");
    res.append("			dl = new ").append(className).append("();\n");
    res.append("		}\n");
    res.append("		return dl;\n");
    res.append("	}\n\n");

    return res.toString();
  }

  /**
   * Builds the dl abstract methods signatures
   * for the comparison with the existed dl methods signatures
   * @param dlElement a DlElement
   * @return the dl abstract methods signatures
   * @throws Exception
   */
  protected String buildAbstractSignatures(DlElement dlElement) throws Exception{
    StringBuffer extCode = new StringBuffer();

    if (dlElement.methods != null) {
      int size = dlElement.methods.size();

      for (int i = 0; i < size; i++) {
        MethodElement methodElement = (MethodElement) dlElement.methods.
                                      elementAt(i);
        String modifiers = methodElement.modifiers;
        buildThrowStatement(methodElement);

        // building the return type
        String returnType;
        if (methodElement.returnParam != null &&
            methodElement.returnParam.type != null) {
          returnType = methodElement.returnParam.type;
        }
        else {
          returnType = "void";
        }

        // building the method signature
        if (modifiers == null) {
          modifiers = new String();
        }
        //check whether abstract or not
        if (modifiers.lastIndexOf(ABSTRACT) >= 0) {

          int beginIndex = modifiers.lastIndexOf(ABSTRACT);
          String beforeAbstract = modifiers.substring(0, beginIndex);
          String afterAbstract = modifiers.substring(beginIndex + ABSTRACT.length(), modifiers.length());

          modifiers = beforeAbstract + afterAbstract;

          // add returnType and methodName
          extCode.append(modifiers).append(beautifyType(returnType)).append(" ").append(methodElement.name).
              append("( ");
          // add parameters
          if (methodElement.params != null) {
            int paramsSize = methodElement.params.size();
            boolean first = true;
            for (int j = 0; j < paramsSize; j++) {
              BaseAttributeElement param = (BaseAttributeElement)
                                           methodElement.params.elementAt(j);
              if (!param.localParam) { // For preventing input local variables to
                                       // appear in the parameters list

                if (!first) {
                  extCode.append(" , ");
                }
                if (param.type != null) {
                  first = false;
                  extCode.append(beautifyType(param.type));
                  extCode.append(" ");
                  extCode.append(param.getName());
                }
              }
            }
          }
          // add last part
          extCode.append(" ) ").append("{\n");
        }
      }
    }

    return String.valueOf(extCode);
  }

  /**
   * Builds a method abstract signature
   * for a given method Element
   * @param methodElement a MethodElement element
   * @return a method abstract signature
   * @throws Exception
   */
  protected String buildAbstractSignatures(MethodElement methodElement) throws Exception{

    StringBuffer extMethodCode = new StringBuffer();
    String modifiers = methodElement.modifiers;
    String throwsStatement = buildThrowStatement(methodElement);

    // building the return type
    String returnType;
    if (methodElement.returnParam != null &&
        methodElement.returnParam.type != null) {
      returnType = methodElement.returnParam.type;
    }
    else {
      returnType = "void";
    }

    // building the method signature
    if (modifiers == null) {
      modifiers = new String();
    }


    //check whether abstract or not
    if (modifiers.lastIndexOf(ABSTRACT) >= 0) {

      int beginIndex = modifiers.lastIndexOf(ABSTRACT);
      String beforeAbstract = modifiers.substring(0, beginIndex);
      String afterAbstract = modifiers.substring(beginIndex + ABSTRACT.length(), modifiers.length());

      modifiers = beforeAbstract + afterAbstract;

      // add returnType and methodName
      extMethodCode.append("	").append(modifiers).append(beautifyType(returnType)).append(" ").append(methodElement.name).
          append("( ");
      // add parameters
      if (methodElement.params != null) {
        int size = methodElement.params.size();
        boolean first = true;
        for (int i = 0; i < size; i++) {
          BaseAttributeElement param = (BaseAttributeElement)
                                       methodElement.params.elementAt(i);
          if (!param.localParam) { // For preventing input local variables to
                                   // appear in the parameters list

            if (!first) {
              extMethodCode.append(" , ");
            }
            if (param.type != null) {
              first = false;
              extMethodCode.append(beautifyType(param.type));
              extMethodCode.append(" ");
              extMethodCode.append(param.getName());
            }
          }
        }
      }
      // add last part
      extMethodCode.append(" ) ").append(throwsStatement).append("{\n");
      extMethodCode.append("		/**@todo: Implement this javax.ejb.EJBObject method*/\n");
      extMethodCode.append("		throw new UnsupportedOperationException(\"Method ").append(methodElement.name).append("() not yet implemented.\");\n");
      if (!"void".equals(returnType)) {
        extMethodCode.append("		return null;\n");
      }
      extMethodCode.append("	}\n\n");
    }

    return String.valueOf(extMethodCode);
  }

  /**
   * Builds all the dl methods that should be contained in the dl
   * @param dlElement a dlelement to build the extended methods for
   * @return all the dl extended methods
   * @throws Exception
   */
  protected String buildExtMethods(DlElement dlElement) throws Exception {
    StringBuffer extCode = new StringBuffer();

    if (dlElement.methods != null) {
      int size = dlElement.methods.size();

      for (int i = 0; i < size; i++) {
        MethodElement methodElement = (MethodElement) dlElement.methods.
            elementAt(i);
        extCode.append(buildExtMethod(methodElement));
      }
    }
    return String.valueOf(extCode);
  }


  /**
   * Builds an extended method based on given MethodElement
   * @param methodElement a MethodElement
   * @return an extended method
   * @throws Exception
   */
  protected String buildExtMethod(MethodElement methodElement) throws
      Exception {

    StringBuffer extMethodCode = new StringBuffer();

    // prepare method elements for code generation
    String modifiers = methodElement.modifiers;
    String throwsStatement = buildThrowStatement(methodElement);

    // building the return type
    String returnType;
    if (methodElement.returnParam != null &&
        methodElement.returnParam.type != null) {
      returnType = methodElement.returnParam.type;
    }
    else {
      returnType = "void";
    }

    // building the method signature
    if (modifiers == null) {
      modifiers = new String();
    }

    //check whether abstract or not
    if (modifiers.lastIndexOf(ABSTRACT) >= 0) {

      int beginIndex = modifiers.lastIndexOf(ABSTRACT);
      String beforeAbstract = modifiers.substring(0, beginIndex);
      String afterAbstract = modifiers.substring(beginIndex + ABSTRACT.length(), modifiers.length());

      modifiers = beforeAbstract + afterAbstract;

      // add returnType and methodName
      extMethodCode.append("	").append(modifiers).append(beautifyType(returnType)).append(" ").append(methodElement.name).
          append("( ");
      // add parameters
      if (methodElement.params != null) {
        int size = methodElement.params.size();
        boolean first = true;
        for (int i = 0; i < size; i++) {
          BaseAttributeElement param = (BaseAttributeElement)
                                       methodElement.params.elementAt(i);
          if (!param.localParam) { // For preventing input local variables to
                                   // appear in the parameters list

            if (!first) {
              extMethodCode.append(" , ");
            }
            if (param.type != null) {
              first = false;
              extMethodCode.append(beautifyType(param.type));
              extMethodCode.append(" ");
              extMethodCode.append(param.getName());
            }
          }
        }
      }
      // add last part
      extMethodCode.append(" ) ").append(throwsStatement).append("{\n");
      extMethodCode.append("		/**@todo: Implement this javax.ejb.EJBObject method*/\n");
      extMethodCode.append("		throw new UnsupportedOperationException(\"Method ").append(methodElement.name).append("() not yet implemented.\");\n");
      extMethodCode.append("	}\n\n");

    }

    return String.valueOf(extMethodCode);
  }


  /**
   * Builds the "throws" statement of a method based on its MethodElement
   * @param methodElement a methodElement to build the "throws" statement for
   * @return the "throws" statement for the methodElement
   */
  protected String buildThrowStatement(MethodElement methodElement) {
    StringBuffer throwStatement = new StringBuffer();

    if (methodElement.exceptions != null) {
      int size = methodElement.exceptions.size();
      for (int i = 0; i < size; i++) {
        String exception = (String) methodElement.exceptions.elementAt(i);
        if (throwStatement.length() == 0) {
          throwStatement.append("throws ");
        }
        else {
          throwStatement.append(",");
        }
        throwStatement.append(beautifyType(exception));
      }
      if (throwStatement.length() > 0) {
        throwStatement.append(" ");
      }
    }

    return String.valueOf(throwStatement);
  }

  /**
   * Builds the dl absolut path
   * @param dlElement a dl
   * @return the dl absolut path
   */
  protected String buildDlAbsolutPath(DlElement dlElement) {
    String absolutPath = new String();
    String packagePath = new String();
    String packageName = new String();
    String className = dlElement.name;
    StringTokenizer tokenizer = null;

    if (className.lastIndexOf(".") > 0) {
      packageName = className.substring(0, className.lastIndexOf("."));
    }
    if (packageName != null || packageName.length() > 0) {
      tokenizer = new StringTokenizer(packageName, ".");
      while (tokenizer.hasMoreTokens()) {
        String p = tokenizer.nextToken();
        if (p != null && p.length() > 0) {
          packagePath += File.separator;
          packagePath += p;
        }
      }

    }

    if (project.dlClassesOutputDir != null) {
      absolutPath += project.dlClassesOutputDir;
    }
    absolutPath += packagePath;

    return absolutPath;
  }

  /**
   * Create a new dl file based on an appropriate code,
   * which is placed into the output directory, under the package
   * sub directory
   * @param dlCode code to be created in the file
   * @param fullName the file path without the ".java" extension
   * @throws Exception
   */
  protected void writeDlClassFile(String dlCode, String fullName) throws
      Exception {

    File dlClassFile = null;
    OutputStream os = null;
    try {
      dlClassFile = new File(fullName + ".java");

      dlClassFile.getParentFile().mkdirs();

      if (dlCode.length() > 0) {
        os = new FileOutputStream(dlClassFile);
        os.write(dlCode.getBytes());
      }

    }
    catch (Exception e) {
      String mess = "could not Create new class file: " + e.getMessage();
      System.out.println(mess);
      throw new Exception(mess);
    }

  }

  /**
   * Prompt a dl customization suggestion of
   * existing dl related to a new code. The suggestion includes hints about
   * changing a singleton and and abstract methods.
   * @param dlClassFileExtended the file that contains the dl customization
   * @param newFileContent a new dl non prefix
   * @param abstractSignatures a new dl abstract methods
   * @param className dl name
   */
  protected void printCustomizedDlChanged(File dlClassFileExtended, String newFileContent, String abstractSignatures,  String className) {
    try{
    String cn = className.substring( className.lastIndexOf(".")+1 );
    FileInputStream existOs = new FileInputStream(dlClassFileExtended);
    long length = dlClassFileExtended.length();
    byte[] bytes = new byte[(int)length];
    String fileContent = null;
    if (existOs.read(bytes) == length) {
      fileContent = new String(bytes);
      String singletonBlock = buildSingletonBlock(className);
      if( singletonBlock != null ) {
        if( (fileContent.indexOf(singletonBlock)>0) ^ (newFileContent.indexOf(singletonBlock)>0)) {
          System.out.println("\n==========Singleton Warning!!!=========================================");
          if( newFileContent.indexOf(singletonBlock) > 0 ) { // new generated code
            System.out.println("The "+cn+" generated class is now a singleton, but the exist\ncustomized dl file( "+cn+".java ) does not contain the appropriate code");
          }
          if( fileContent.indexOf(singletonBlock) > 0 ) { // in exist customized code
            System.out.println("The "+cn+" generated class is not a singleton any more, but the exist\ncustomized dl file( "+cn+".java ) contains the singleton code");
          }
          System.out.println("========End of Singleton Warning!!!=====================================\n");
        }
      }

      StringTokenizer tokenizer = new StringTokenizer(abstractSignatures, "{\n");
      boolean firstMessage=true;
      while (tokenizer.hasMoreTokens()){
        String p = tokenizer.nextToken();
        if( fileContent.indexOf(p)<0  ) {
          if (firstMessage){
            System.out.println("\n==========Abstract Methods Warning!!!==================================");
            firstMessage=false;
          }
          System.out.println("The abstract method: "+p+"\nwas added to the "+cn+" generated class, but the exist customized\ndl file( "+cn+".java ) does not contain empty implementation of it");
        }
      }
    if (!firstMessage){
      System.out.println("==========End of Abstract Methods Warning!!!============================\n");
    }

    }
    }catch( Exception e ) {
      e.printStackTrace();
    }

  }

  /**
   * Checks if this specific BaseAttributeElement (parameter or attribute) or
   * any of its children has any incoming link that belongs to this specific
   * service
   *
   * @param baseAttributeElement the BaseAttributeElement (parameter or
   *   attribute) to check for links
   * @param service the MapperJoltService that we want to check its links
   *
   * @return <code>true</code> if the specified parameter or any of its children
   *   has any links that belongs to this specific service, <code>false</code>
   *   other wise.
   */
  protected boolean hasInLinks(BaseAttributeElement baseAttributeElement,
                               MapperJoltService service) {
    if (baseAttributeElement instanceof AttributeElement) {
      AttributeElement attributeElement =
          (AttributeElement) baseAttributeElement;
      if (attributeElement.getAttLinks() != null) {
        int size = attributeElement.getAttLinks().size();

        for (int i = 0; i < size; i++) {
          LinkElement link = (LinkElement) attributeElement.getAttLinks().
                             elementAt(i);
          if (link != null) {
            if (link.getServiceInstanceName().equals(service.getDisplayName()) &&
                ("both".equals(link.getLinkDirection()) ||
                 "in".equals(link.getLinkDirection()))) {
              return true;
            }
          }
        }
      }
    }
    else {
      if (baseAttributeElement instanceof CompoundAttributeElement) {
        CompoundAttributeElement compoundAttributeElement = (
            CompoundAttributeElement)baseAttributeElement;

        if (compoundAttributeElement.attributes != null) {
          int size = compoundAttributeElement.attributes.size();

          for (int i = 0; i < size; i++) {
            BaseAttributeElement element = (BaseAttributeElement)
                compoundAttributeElement.attributes.
                elementAt(i);

            if (hasInLinks(element, service)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Checks if this specific BaseAttributeElement (parameter or attribute) or
   * any of its children has any outgoing link that belongs to this specific
   * service
   *
   * @param baseAttributeElement the BaseAttributeElement (parameter or
   *   attribute) to check for links
   * @param service the MapperJoltService that we want to check its links
   *
   * @return <code>true</code> if the specified parameter or any of its children
   *   has any links that belongs to this specific service, <code>false</code>
   *   other wise.
   */
  protected boolean hasOutLinks(BaseAttributeElement baseAttributeElement, MapperJoltService service) {
    if (baseAttributeElement instanceof AttributeElement) {

      AttributeElement attributeElement = (AttributeElement)
          baseAttributeElement;
      if (attributeElement.getAttLinks() != null) {
        int size = attributeElement.getAttLinks().size();

        for (int i = 0; i < size; i++) {
          LinkElement link = (LinkElement)attributeElement.getAttLinks().elementAt(i);
          if (link != null) {
            if (link.getServiceInstanceName().equals(service.getDisplayName()) &&
                ("both".equals(link.getLinkDirection()) || "out".equals(link.getLinkDirection()))) {
              return true;
            }
          }
        }
      }
    }
    else {
      if (baseAttributeElement instanceof CompoundAttributeElement) {
        CompoundAttributeElement compoundAttributeElement = (
            CompoundAttributeElement)baseAttributeElement;

        if (compoundAttributeElement.attributes != null) {
          int size = compoundAttributeElement.attributes.size();

          for (int i = 0; i < size; i++) {
            BaseAttributeElement element = (BaseAttributeElement)
                compoundAttributeElement.attributes.elementAt(i);

            if (hasOutLinks(element, service)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Checks if we need to build new input name.
   *
   * @param attributeElement a AttributeElement which represents the details of
   *   the current param (attribute).
   *
   * @return <code>true</code> if it is collection or and entry in dynamic map,
   *   <code>false</code> other wise.
   */
  protected boolean needNewParam(AttributeElement attributeElement) {

    boolean inMap = false;
    if( attributeElement.getParent() instanceof BaseAttributeElement ) {
      inMap = Mutil.isMap( (BaseAttributeElement) attributeElement.getParent(), mapperClassLoader );
    }


    if (Mutil.isCollection(attributeElement, mapperClassLoader) || inMap) {
      return true;
    }
    return false;
  }

  /**
   * Creates a new name for parameter.
   *
   * @return a new name for parameter (it has a new index value).
   */
  protected String getNewParamName() {
    String temp = "_dlParam" + paramIndex;
    paramIndex++;

    return temp;
  }

  /**
   * Gets the simple type of a wrapper.
   *
   * @param type a type we want to know its simple type
   * @return the simple type of a wrapper, or null if the type is not a wrapper.
   */
  protected String convertWrapperToSimpleType(String type) throws Exception {
    String paramType = type.substring(type.lastIndexOf(".") + 1);
    if (paramType.endsWith("[]")) {
      paramType = paramType.substring(0, paramType.lastIndexOf("["));
    }

    if (paramType.startsWith("B")) {
      return "byte";
    }
    if (paramType.startsWith("C")) {
      return "char";
    }
    if (paramType.startsWith("D")) {
      return "double";
    }
    if (paramType.startsWith("F")) {
      return "float";
    }
    if (paramType.startsWith("I")) {
      return "int";
    }
    if (paramType.startsWith("L")) {
      return "long";
    }
    if (paramType.startsWith("S")) {
      return "short";
    }

    return null;
  }

  /**
   * Returns the component type of the parameter if set, otherwise its
   * implementation type if set, otherwise its declared type.
   *
   * @param baseAttributeElement a BaseAttributeElement which represents the
   *   details of the current parameter (attribute) of the method.
   *
   * @return the type of the current parameter (attribute), depending on the
   *   implementaion attribute.
   */
  protected String getType(BaseAttributeElement baseAttributeElement) {
    String type = null;
    if (baseAttributeElement.componentType != null) {
      type = baseAttributeElement.componentType;
    }
    else {
      if(baseAttributeElement.typeImp!=null){
        type = baseAttributeElement.typeImp;
      }else{
        type = baseAttributeElement.type;
      }
    }

    return type;
  }

  /**
   * Checks if the method can throw UnknownValueException.
   *
   * @param method a Method which represents a given method.
   *
   * @return <code>true</code> if the method can throw
   *   UnknownValueException, <code>false</code> other wise.
   */
  protected boolean isThrowUnknownValueException(Method method) {
    if (method != null) {
      Class[] exceptions = method.getExceptionTypes();
      int size = exceptions.length;
      for (int i = 0; i < size; i++) {
        if (exceptions[i].isAssignableFrom(UnknownValueException.class)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Does a cast of parameter.
   *
   * @param parameter
   * @param reqType
   * @param givenType
   * @param isReqJolt
   * @throws Exception
   * @return a casted parameter
   */
  private String castParameter(String parameter, String reqType,
                               String givenType, boolean isReqJolt) throws
      Exception {
    String result = null;
    if (isJoltCarray(reqType, givenType, isReqJolt)) {

      if (isReqJolt) {
        if (Mutil.isPrimitive(givenType)) {
          return operateCastCArray(parameter, reqType, givenType);
        }
        else {
          Class givenClass = mapperClassLoader.loadClass(givenType);
          if (CArray.class.isAssignableFrom(givenClass)) {
            return parameter + ".getBytes()";
          }

          return operateCastCArray(parameter, reqType, givenType);
        }
      }
      else {
        if (Mutil.isPrimitive(reqType)) {
          return operateCastCArray(parameter, givenType, reqType);
        }
        else {
          Class reqClass = mapperClassLoader.loadClass(reqType);
          if (CArray.class.isAssignableFrom(reqClass)) {
            return "new " + reqType + "( " + parameter + " )";
          }

          return operateCastCArray(parameter, givenType, reqType);
        }
      }
    }
    reqType = prepareToCast(reqType);
    givenType = prepareToCast(givenType);

    if (!Mutil.isPrimitive(reqType)) {
      if (givenType.equals(convertWrapperToSimpleType(reqType))) {
        result = prepareWrapper(reqType, true, parameter);
      }
      else {
        parameter = operateCasting(parameter, convertWrapperToSimpleType(reqType),
            givenType);
        result = prepareWrapper(reqType, true, parameter);
      }
    }
    else {
      if (!Mutil.isPrimitive(givenType)) {
        if (reqType.equals(convertWrapperToSimpleType(givenType))) {
          result = prepareWrapper(givenType, false, parameter);
        }
        else {
          parameter = prepareWrapper(givenType, false, parameter);
          result = operateCasting(parameter, reqType,
                                     convertWrapperToSimpleType(givenType));
        }
      }
      else {
        if (givenType.equals(reqType)) {
          result = parameter;
        }
        else {
          result = operateCasting(parameter, reqType, givenType);
        }
      }
    }
    return result;
  }

  /**
   * Checks if the component type of some array is byte.
   *
   * @param reqType
   * @param givenType
   * @param isReqJolt
   *
   * @return <code>true</code> if the component type is byte, <code>false</code>
   *   other wise.
   */
  private boolean isJoltCarray(String reqType, String givenType, boolean
                               isReqJolt) {
    if (isReqJolt) {
      if ("byte[]".equals(reqType)) {
        return true;
      }
    }
    else if ("byte[]".equals(givenType)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the parameter unchanged.
   *
   * @param parameter
   * @param reqType
   * @param givenType
   * @return the parameter
   */
  private String operateCastCArray(String parameter, String reqType, String givenType) {
    return parameter;
  }

  /**
   *
   * @param type
   * @throws Exception
   * @return a String - the component type if it is an array
   */
  private String prepareToCast(String type) throws Exception {
    String paramType = type;

    if (type.lastIndexOf(".") >= 0) {
      paramType = type.substring(type.lastIndexOf(".") + 1);
    }

    if (paramType.endsWith("[]")) {
      paramType = paramType.substring(0, paramType.lastIndexOf("["));
    }

    return paramType;
  }

  /**
   * Operates casting.
   *
   * @param parameter
   * @param requiredType
   * @param givenType
   * @throws Exception
   * @return a casted parameter.
   */
  private String operateCasting(String parameter, String requiredType,
                                String givenType) throws Exception {

    if (requiredType.equals(givenType)) {
      return parameter;
    }

    if ("short".equals(requiredType)) {
      if ("long".equals(givenType)) {
        return "(short)" + parameter;
      }
      if ("char".equals(givenType)) {
        return "(short)" + parameter;
      }
      if ("int".equals(givenType)) {
        return "(short)" + parameter;
      }
      if ("byte".equals(givenType)) {
        return parameter;
      }
      if ("float".equals(givenType)) {
        return "(short)" + parameter;
      }
      if ("double".equals(givenType)) {
        return "(short)" + parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "Short.parseShort(" + parameter + ")";
      }
    }
    if ("int".equals(requiredType)) {
      if ("short".equals(givenType)) {
        return "(int)" + parameter;
      }
      if ("char".equals(givenType)) {
        return "(int)" + parameter;
      }
      if ("long".equals(givenType)) {
        return "(int)" + parameter;
      }
      if ("byte".equals(givenType)) {
        return parameter;
      }
      if ("float".equals(givenType)) {
        return "(int)" + parameter;
      }
      if ("double".equals(givenType)) {
        return "(int)" + parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "Integer.parseInt(" + parameter + ")";
      }
    }
    if ("long".equals(requiredType)) {
      if ("short".equals(givenType)) {
        return "(long)" + parameter;
      }
      if ("int".equals(givenType)) {
        return parameter;
      }
      if ("byte".equals(givenType)) {
        return "(long)" + parameter;
      }
      if ("char".equals(givenType)) {
        return "(long)" + parameter;
      }
      if ("float".equals(givenType)) {
        return "(long)" + parameter;
      }
      if ("double".equals(givenType)) {
        return "(long)" + parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "Long.parseLong(" + parameter + ")";
      }
    }
    if ("char".equals(requiredType)) {
      if ("short".equals(givenType)) {
        return "(char)" + parameter;
      }
      if ("int".equals(givenType)) {
        return parameter;
      }
      if ("byte".equals(givenType)) {
        return "(char)" + parameter;
      }
      if ("float".equals(givenType)) {
        return "(char)" + parameter;
      }
      if ("double".equals(givenType)) {
        return "(char)" + parameter;
      }
      if ("long".equals(givenType)) {
        return "(char)" + parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "(char)" + parameter + ".charAt(0)";
      }
    }
    if ("byte".equals(requiredType)) {
      if ("long".equals(givenType)) {
        return "(byte)" + parameter;
      }
      if ("short".equals(givenType)) {
        return "(byte)" + parameter;
      }
      if ("char".equals(givenType)) {
        return "(byte)" + parameter;
      }
      if ("int".equals(givenType)) {
        return "(byte)" + parameter;
      }
      if ("float".equals(givenType)) {
        return "(byte)" + parameter;
      }
      if ("double".equals(givenType)) {
        return "(byte)" + parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "(byte)" + parameter + ".charAt(0)";
      }
    }
    if ("float".equals(requiredType)) {
      if ("long".equals(givenType)) {
        return "(float)" + parameter;
      }
      if ("short".equals(givenType)) {
        return parameter;
      }
      if ("char".equals(givenType)) {
        return "(float)" + parameter;
      }
      if ("int".equals(givenType)) {
        return parameter;
      }
      if ("byte".equals(givenType)) {
        return parameter;
      }
      if ("double".equals(givenType)) {
        return "(float)" + parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "Float.parseFloat(" + parameter + ")";
      }
    }
    if ("double".equals(requiredType)) {
      if ("long".equals(givenType)) {
        return "(double)" + parameter;
      }
      if ("short".equals(givenType)) {
        return parameter;
      }
      if ("char".equals(givenType)) {
        return "(double)" + parameter;
      }
      if ("int".equals(givenType)) {
        return parameter;
      }
      if ("byte".equals(givenType)) {
        return parameter;
      }
      if ("float".equals(givenType)) {
        return parameter;
      }
      if ("String".equals(givenType) || "java.lang.String".equals(givenType)) {
        return "Double.parseDouble(" + parameter + ")";
      }
    }

    if ("String".equals(requiredType) || "java.lang.String".equals(requiredType)) {
      if ("long".equals(givenType)) {
        return "String.valueOf(" + parameter + ")";
      }
      if ("int".equals(givenType)) {
        return "String.valueOf(" + parameter + ")";
      }
      if ("short".equals(givenType)) {
        return "String.valueOf(" + parameter + ")";
      }
      if ("byte".equals(givenType)) {
        return "String.valueOf((char)" + parameter + ")";
      }
      if ("char".equals(givenType)) {
        return "String.valueOf(" + parameter + ")";
      }
      if ("float".equals(givenType)) {
        return "String.valueOf(" + parameter + ")";
      }
      if ("double".equals(givenType)) {
        return "String.valueOf(" + parameter + ")";
      }
    }

    return null;
  }

  /**
   * Does casting to wrapper and unwrapper.
   *
   * @param wrapperType
   * @param toWrapper
   * @param parameter
   * @throws Exception
   * @return a String - the casted parameter
   */
  private String prepareWrapper(String wrapperType, boolean toWrapper, String
                                parameter) throws Exception {
    String paramType = wrapperType.substring(wrapperType.lastIndexOf(".") + 1);
    if (paramType.endsWith("[]")) {
      paramType = paramType.substring(0, paramType.lastIndexOf("["));
    }

    if (!toWrapper) {

      if (paramType.startsWith("B")) {
        parameter = parameter + ".byteValue()";
      }
      else if (paramType.startsWith("C")) {
        parameter = parameter + ".charValue()";
      }
      else if (paramType.startsWith("D")) {
        parameter = parameter + ".doubleValue()";
      }
      else if (paramType.startsWith("F")) {
        parameter = parameter + ".floatValue()";
      }
      else if (paramType.startsWith("I")) {
        parameter = parameter + ".intValue()";
      }
      else if (paramType.startsWith("L")) {
        parameter = parameter + ".longValue()";
      }
      else if (paramType.startsWith("S")) {
        parameter = parameter + ".shortValue()";
      }
    }
    else {
      if (paramType.startsWith("B")) {
        parameter = "new Byte( " + parameter + " )";
      }
      else if (paramType.startsWith("C")) {
        parameter = "new Character( " + parameter + " )";
      }
      else if (paramType.startsWith("D")) {
        parameter = "new Double( " + parameter + " )";
      }
      else if (paramType.startsWith("F")) {
        parameter = "new Float( " + parameter + " )";
      }
      else if (paramType.startsWith("I")) {
        parameter = "new Integer( " + parameter + " )";
      }
      else if (paramType.startsWith("L")) {
        parameter = "new Long( " + parameter + " )";
      }
      else if (paramType.startsWith("S")) {
        parameter = "new Short( " + parameter + " )";
      }
    }

    return parameter;
  }

  /**
   * Does wrapper conversion to simple type.
   *
   * @param simpleType
   *
   * @return a wrapper type (like Integer) if simple type is int, or the
   *   passed simple type if it isn't lissted.
   */
  private String convertSimpleToWapperType(String simpleType) {
    if (simpleType.startsWith("b")) {
      return "Byte";
    }
    if (simpleType.startsWith("c")) {
      return "Character";
    }
    if (simpleType.startsWith("d")) {
      return "Double";
    }
    if (simpleType.startsWith("f")) {
      return "Float";
    }
    if (simpleType.startsWith("i")) {
      return "Integer";
    }
    if (simpleType.startsWith("l")) {
      return "Long";
    }
    if (simpleType.equals("String") || simpleType.equals("java.lang.String")) {
      return simpleType;
    }
    if (simpleType.startsWith("S")) {
      return "Short";
    }

    return simpleType;
  }
}
