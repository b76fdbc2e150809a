package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * This class adapts Service Creator to Weblogic's JDBC pool backend.
 */
public class JdbcPoolAdaptor implements BackendAdaptor {
	public void startBuildService(JoltServiceCreator creator, String className, JoltService service) {
		// empty
	}

	/**
	 * Builds the imports for the generated Jolt classes.
	 * @return the imports
	 */
	public String buildImports() {
		StringBuffer res = new StringBuffer();
		res.append("import java.sql.*;\n");
		res.append("import bea.jolt.*;\n");
		res.append("import mellano.ejbInfra.backend.joltbnd.*;\n");
		res.append("import mellano.ejbInfra.backend.jdbc.*;\n");
		res.append("import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;\n");
		return res.toString();
	}
	
	/**
	 * Override the base class of the generated Jolt classes. JdbcPoolAdaptor uses
	 * "JoltRemoteService" as base class.
	 * @param baseClass
	 * @return the overriden base class
	 */
	public String overrideBaseClass(String baseClass) {
		// The baseClass argument is ignored, so every generated class extends JoltRemoteService
		// whatever the caller proposes.
		return "JoltRemoteService";
	}
	
	public String overrideInterfaces(String interfaces) {
		return interfaces;
	}

	/**
	 * Builds the member variables. JdbcPoolAdaptor builds static member 'def' of type
	 * 'JoltDefinition' and 'poolName' of type 'String'.
	 * @return the member variables
	 */
	public String buildMembers() {
		StringBuffer res = new StringBuffer();
		// 'def' is static, so one definition is shared by all instances of a generated class. It
		// is fetched through the pool of whichever instance first finds it null, and later
		// instances on other pools reuse it.
		res.append("\tprivate static JoltDefinition def = null;\n");
		res.append("\tprivate String poolName = null;\n");
		return res.toString();
	}

	/**
	 * Builds a static initializer section. JdbcPoolAdaptor loads the WebLogic JDBC drivers here.
	 */
	public String buildStaticInitialization() {
		// Loading drivers
		StringBuffer res = new StringBuffer();
		res.append("\tstatic {\n");
		res.append("\t\ttry {\n");
		// Loading these classes registers the drivers with DriverManager, so the
		// "jdbc:weblogic:jts:" and "jdbc:weblogic:pool:" URLs used below resolve. A static
		// initializer can only throw unchecked exceptions, so a missing driver fails the loading
		// of the generated class.
		res.append("\t\t\tClass.forName(\"weblogic.jdbc.jts.Driver\");\n");
		res.append("\t\t\tClass.forName(\"weblogic.jdbc.pool.Driver\");\n");
		res.append("\t\t} catch(ClassNotFoundException e) {\n");
		res.append("\t\t\te.printStackTrace();\n");
		res.append("\t\t\tthrow new EJBInfraRuntimeException(\"Failed to load WebLogic JDBC drivers\", e);\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the constructor. JdbcPoolAdaptor initializes the 'poolName'
	 * member from the constructor param, initializes 'def' member and sets it as the service definition.
	 * @param className
	 * @param serviceName
	 * @return the implementation
	 */
	public String buildConstructorImpl(String className, String serviceName) {
		StringBuffer res = new StringBuffer();
		res.append("\t\ttry {\n");
		// poolName must be assigned before initDefinition(), which opens its connection from it.
		// 'source' has to be the name of the generated constructor's parameter.
		res.append("\t\t\tpoolName = source;\n");
		res.append("\t\t\tinitDefinition();\n");
		res.append("\t\t\tsetDefinition(def);\n");
		res.append("\t\t} catch(SQLException e) {\n");
		// The escaped quotes produce \" in the generated literal. With serviceName INQ the message
		// reads: Failed to create the "INQ" Jolt service. serviceName is pasted in raw, so it must
		// not contain quotes or backslashes.
		res.append("\t\t\tthrow new EJBInfraRuntimeException(\"Failed to create the \\\"" + serviceName + "\\\" Jolt service\", e);\n");
		res.append("\t\t}\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of service helper methods. JdbcPoolAdaptor creates a method
	 * for obtaining the service's definition from the repository, a method for obtaining
	 * a pool connection and a method for obtaining the Jolt backend connection.
	 * @param serviceName
	 * @return the implementation
	 */
	public String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();
		// The repository is only queried while def is null. The lookup connection is always
		// closed, even when the lookup throws.
		res.append("\tprivate synchronized void initDefinition() throws SQLException {\n");
		res.append("\t\tif(def == null) {\n");
		// false selects a plain pool connection, because the definition lookup is not part of any
		// transaction.
		res.append("\t\t\tConnection connection = getPoolConnection(poolName, false);\n");
		res.append("\t\t\ttry {\n");
		res.append("\t\t\t\tJoltSession joltSession = getBackendConnection(connection).getJoltSession();\n");
		res.append("\t\t\t\tdef = joltSession.getRepository().getDefinition(\"SVC\", \"" + serviceName + "\");\n");
		res.append("\t\t\t} finally {\n");
		res.append("\t\t\t\tconnection.close();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");
		// jts picks the transactional URL. For example, pool "orders" with jts true gives
		// "jdbc:weblogic:jts:orders", and with false gives "jdbc:weblogic:pool:orders".
		res.append("\tprivate Connection getPoolConnection(String poolName, boolean jts) throws SQLException {\n");
		res.append("\t\tif(jts) {\n");
		res.append("\t\t\treturn DriverManager.getConnection(\"jdbc:weblogic:jts:\" + poolName);\n");
		res.append("\t\t} else {\n");
		res.append("\t\t\treturn DriverManager.getConnection(\"jdbc:weblogic:pool:\" + poolName);\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");
		// Unwraps the WebLogic wrapper down to the MellanoConnection. JTS connections go through
		// their metadata, pool statements through the cc.conn.jconn fields, and anything else
		// through the statement's connection. Any other driver class fails the cast with
		// ClassCastException.
		res.append("\tprivate JoltBackendConnection getBackendConnection(Connection connection) throws SQLException {\n");
		res.append("\t\tMellanoConnection mellanoConnection = null;\n");
		res.append("\t\tif(connection instanceof weblogic.jdbc.jts.Connection) {\n");
		res.append("\t\t\tmellanoConnection = (MellanoConnection)connection.getMetaData().getConnection();\n");
		res.append("\t\t} else {\n");
		res.append("\t\t\tStatement st = connection.createStatement();\n");
		res.append("\t\t\tif(st instanceof weblogic.jdbc.pool.Statement) {\n");
		res.append("\t\t\t\tmellanoConnection = (MellanoConnection )((weblogic.jdbc.pool.Statement)st).cc.conn.jconn;\n");
		res.append("\t\t\t} else {\n");
		res.append("\t\t\t\tmellanoConnection = (MellanoConnection)st.getConnection();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		res.append("\t\treturn (JoltBackendConnection)mellanoConnection.getBackendConnection();\n");
		res.append("\t}\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the setter method for definitional fields. JdbcPoolAdaptor
	 * uses single 'setFieldType(fieldName, value)' function.
	 * @param serviceName
	 * @param joltField
	 * @return the implementation
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();
		String type = joltField.getSimpleType();
		String carrayAddition = "";
		// Byte arrays use the "Bytes" accessors, which also take an explicit length. For example,
		// field DATA gives setBytes("DATA", value, value.length).
		if("byte[]".equals(type)) {
			type = "bytes";
			carrayAddition = ", value.length";
		}
		// With simple type int and field AMOUNT, this emits setInt("AMOUNT", value);
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("(\"").append(joltField.getName()).append("\", value").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the setter method for independent fields. JdbcPoolAdaptor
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
		// The generated setter must declare its index parameter as 'occurrence'.
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"").append(joltField.getName()).append("\", occurrence , value").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implemenation of the setter method for array fields. JdbcPoolAdaptor uses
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
		// This line is placed inside a loop over i, hence the extra tab, and each element passes
		// its own length.
		res.append("\t\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"").append(joltField.getName()).append("\", i , value[i]").append(carrayAddition).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the getter method for definitional fields. JdbcPoolAdaptor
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
		// result keeps the field's declared type (byte[]) while the accessor name uses "Bytes".
		// defval is inserted as Java source, so it must be a valid literal of that type, e.g.
		// getIntDef("AMOUNT", 0).
		res.append("\t\t").append(joltField.getSimpleType()).append(" result = get").append(JoltServiceCreator.uppercaseFirst(type)).append("Def(\"").append(name).append("\", ").append(defval).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the getter method for independent fields. JdbcPoolAdaptor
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
	 * Builds the implementation of the getter method for array fields. JdbcPoolAdaptor uses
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
		// Emitted inside a loop over i. The caller declares and sizes 'result'.
		res.append("\t\t\tresult[i] = get").append(JoltServiceCreator.uppercaseFirst(type)).append("ItemDef(\"").append(name).append("\", i, ").append(defval).append(");\n");
		return res.toString();
	}

	/**
	 * Builds the implementation of the call method. JdbcPoolAdaptor obtains a pool
	 * connection and uses the Jolt session of its backend connection for the service.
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
		// tx is emitted as the literal true or false. true takes a JTS connection, so the call
		// runs in the current transaction.
		res.append("\t\tConnection connection = getPoolConnection(poolName, ").append(tx).append(");\n");
		res.append("\t\ttry {\n");
		res.append("\t\t\tJoltBackendConnection bc = getBackendConnection(connection);\n");
		res.append("\t\t\tJoltSession joltSession = bc.getJoltSession();\n");
		// The session belongs to the pooled connection. It is cleared in finally so the instance
		// holds no reference once the connection is back in the pool.
		res.append("\t\t\tsetSession(joltSession);\n");
		if(tx) {
			// The backend transaction must be a JoltBackendTransaction; only its Jolt transaction
			// is passed to the call.
			res.append("\t\t\tsuper.call(((JoltBackendTransaction)bc.getTransaction()).getJoltTransaction());\n");
		} else {
			res.append("\t\t\tsuper.call(null);\n");
		}
		res.append("\t\t} finally {\n");
		res.append("\t\t\tconnection.close();\n");
		res.append("\t\t\tsetSession(null);\n");
		res.append("\t\t}\n");
		// Only reached when the call returns normally. An exception skips joltOut. The debugger
		// variable exists only when debug is set, so both blocks share that flag.
		if(debug) {
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltOut(this);\n");
			res.append("\t\t}\n");
		}
		res.append("\t\treturn getApplicationCode();\n");
		return res.toString();
	}
}
