package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * This class adapts Service Creator to Jolt backend.
 */
public class JoltAdaptor implements BackendAdaptor {
	/**
	 * These fields are set by startBuildService, which must run before buildHelperMethods.
	 * Otherwise the generated constructor is named "null".
	 */
	private String currentClassName = null;
	private JoltService currentService = null;
	public void startBuildService(JoltServiceCreator creator, String className, JoltService service) {
		currentClassName = className;
		currentService = service;
	}

	/**
	 * Builds the imports for the generated Jolt classes. JoltAdaptor uses simple
	 * 'import bea.jolt.*;' command.
	 * @return the imports
	 */
	public String buildImports() {
		return "import bea.jolt.*;\n";
	}
	
	/**
	 * Override the base class of the generated Jolt classes. JoltAdaptor uses
	 * "JoltRemoteService" as base class.
	 * @param baseClass
	 * @return the overriden base class
	 */
	public String overrideBaseClass(String baseClass) {
		return "JoltRemoteService";
	}

	public String overrideInterfaces(String interfaces) {
		return interfaces;
	}

	/**
	 * Builds the member variables. JoltAdaptor builds static members 'joltSession' of type
	 * 'JoltSession' and 'def' of type 'JoltDefinition', and 'address' of type 'String'.
	 * @return the member variables
	 */
	public String buildMembers() {
		StringBuffer res = new StringBuffer();
		// 'joltSession' is static: the last session given to the session constructor is used by
		// call() in every instance of the class.
		res.append("\tprivate static JoltSession joltSession = null;\n");
		res.append("\tprivate static JoltDefinition def = null;\n");
		res.append("\tprivate String address = null;\n");
		return res.toString();
	}

	/**
	 * Builds a static initializer section. JoltAdaptor has nothing to do here.
	 */
	public String buildStaticInitialization() {
		return "";
	}

	/**
	 * Builds the implementation of the constructor. JoltAdaptor initializes the 'address'
	 * member from the constructor param, initializes 'def' member and sets it as the service definition.
	 * @param className
	 * @param serviceName
	 * @return the implementation
	 */
	public String buildConstructorImpl(String className, String serviceName) {
		StringBuffer res = new StringBuffer();
		// address must be set before initDefinition(), because getJoltSession() reads it.
		res.append("\t\taddress = source;\n");
		res.append("\t\tinitDefinition();\n");
		res.append("\t\tsetDefinition(def);\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of service helper methods. JoltAdaptor creates a constructor
	 * taking a JoltSession, a method for obtaining the service's definition from the
	 * repository and a method for opening a Jolt session.
	 * @param serviceName
	 * @return the implementation
	 */
	public String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();
		// Constructor taking a JoltSession
		res.append("\tpublic ").append(currentClassName).append("(JoltSession joltSession) {\n");
		res.append("\t\tsuper(\"").append(serviceName).append("\", joltSession);\n");
		// Storing into the static field makes this session the default for all instances,
		// including those built from an address.
		res.append("\t\t").append(currentClassName).append(".joltSession = joltSession;\n");
		res.append("\t}\n");
		res.append("\n"); 

		// private void initDefinition()
		res.append("\tprivate synchronized void initDefinition() {\n");
		res.append("\t\tif(def == null) {\n");
		res.append("\t\t\tJoltSession joltSession = getJoltSession();\n");
		res.append("\t\t\ttry {\n");
		res.append("\t\t\t\tdef = joltSession.getRepository().getDefinition(\"SVC\", \"").append(serviceName).append("\");\n");
		res.append("\t\t\t} finally {\n");
		res.append("\t\t\t\tjoltSession.endSession();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		res.append("\t}\n");
		res.append("\n");

		// private JoltSession getJoltSession()
		res.append("\tprivate JoltSession getJoltSession() {\n");
		res.append("\t\tJoltSessionAttributes attr = new JoltSessionAttributes();\n");
		res.append("\t\tattr.setString(JoltSessionAttributes.APPADDRESS, address);\n");
		res.append("\t\treturn new JoltSession(attr, null, null, null, null);\n");
		res.append("\t}\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the setter method for definitional fields. JoltAdaptor
	 * uses single 'setFieldType(fieldName, value)' function.
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String type = joltField.getSimpleType();
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("(\"").append(joltField.getName()).append("\", value").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the setter method for independent fields. JoltAdaptor
	 * uses single 'setFieldTypeItem(fieldName, occur, value)' function.
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildSetterIndImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String type = joltField.getSimpleType();
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"").append(joltField.getName()).append("\", occurrence , value").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implemenation of the setter method for array fields. JoltAdaptor uses
	 * 'setFieldTypeItem(fieldName, index, value[index])' function to put elements one by one
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildSetterArrImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String type = joltField.getSimpleType();
		String carrayAddition = "";
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value[i].length";
		}
		res.append("\t\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"").append(joltField.getName()).append("\", i , value[i]").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the getter method for definitional fields. JoltAdaptor
	 * uses 'getFieldTypeDef(fieldName, defaultValue)' function.
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildGetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		if("byte[]".equals(type)) {
			type = "bytes";
		}
		String defval = joltField.getDefaultValue();
		res.append("\t\t").append(joltField.getSimpleType()).append(" result = get").append(JoltServiceCreator.uppercaseFirst(type)).append("Def(\"").append(name).append("\", ").append(defval).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the getter method for independent fields. JoltAdaptor
	 * uses 'getFieldTypeItemDef(fieldName, occur, defaultValue)' function.
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildGetterIndImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		if("byte[]".equals(type)) {
			type = "bytes";
		}
		String defval = joltField.getDefaultValue();
		res.append("\t\t").append(joltField.getSimpleType()).append(" result = get").append(JoltServiceCreator.uppercaseFirst(type)).append("ItemDef(\"").append(name).append("\", occurrence, ").append(defval).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the getter method for array fields. JoltAdaptor uses
	 * 'getFieldTypeItemDef(fieldName, i, defaultValue)' function.
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildGetterArrImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String name = joltField.getName();
		String type = joltField.getSimpleType();
		if("byte[]".equals(type)) {
			type = "bytes";
		}
		String defval = joltField.getDefaultValue();
		res.append("\t\t\tresult[i] = get").append(JoltServiceCreator.uppercaseFirst(type)).append("ItemDef(\"").append(name).append("\", i, ").append(defval).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the call method. JoltAdaptor calls method
	 * 'getJoltSession()' to retrieve the Jolt session for the service.
	 * @param serviceName
	 * @param tx
	 * @param debug
	 * @return the implementation
	 */
	public String buildCallImpl(String serviceName, boolean tx, boolean debug) {
		StringBuffer res = new StringBuffer(); 
		if(debug) {
			res.append("\t\tmellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltIn(this);\n");
			res.append("\t\t}\n");
		}
		// Session choice: first the shared static session; in transactional mode, the enlisted
		// transaction's session replaces it; if still null, a fresh session from 'address'. Only
		// the fresh one is ended in finally.
		res.append("\t\tbea.jolt.Session s = joltSession;\n");
		res.append("\t\tboolean endSession = false;\n");
		res.append("\t\tbea.jolt.JoltTransaction tx = null;\n");
		res.append("\t\ttry {\n");

		if(tx) {
			// enlistResource may return null. tx then stays null and the call runs outside a
			// transaction.
			res.append("\t\t\tmellano.ejbInfra.jolt.transaction.JoltXAResource r = mellano.ejbInfra.jolt.transaction.JoltXAResource.enlistResource(address, s);\n");
			res.append("\t\t\tif(r != null) {\n");
			res.append("\t\t\t\ttx = r.getJoltTransaction();\n");
			res.append("\t\t\t\ts = tx.getSession();\n");
			res.append("\t\t\t}\n");
		}
		res.append("\t\t\tif(s == null) {\n");
		res.append("\t\t\t\ts = getJoltSession();\n");
		res.append("\t\t\t\tendSession = true;\n");
		res.append("\t\t\t}\n");
		res.append("\t\t\tsetSession(s);\n");
		res.append("\t\t\tsuper.call(tx);\n");
		
		res.append("\t\t} finally {\n");
		res.append("\t\t\tsetSession(null);\n");
		res.append("\t\t\tif(endSession && (s != null)) {\n");
		res.append("\t\t\t\ts.endSession();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		if(debug) {
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltOut(this);\n");
			res.append("\t\t}\n");
		}
		res.append("\t\treturn getApplicationCode();\n");
		return res.toString();
	}
}
