/*
 * Emits service classes that extend JoltRemoteService and borrow JoltSessions from a Pool named by
 * a source constructor argument. startBuildService records the class name that buildHelperMethods
 * uses for the extra constructor, so it must run before buildHelperMethods for each service. The
 * generated constructor stores source, fetches the pool and a static service definition on first
 * use, then installs that definition. Setters and getters call inherited typed set and get
 * methods. The call fragment uses a transaction's session or borrows one, and returns only a
 * borrowed session to the pool.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

public class PoolAdaptor implements BackendAdaptor
{
	/**
	 * This is the one piece of state kept between calls on an adaptor, so sharing an adaptor
	 * across services relies on startBuildService running for each service in turn.
	 */
	private String currentClassName = null;
	private JoltService currentService = null;

	public void startBuildService(JoltServiceCreator serviceCreator, String className, JoltService service)
	{
		currentClassName = className;
		currentService = service;
	}

	public String buildImports()
	{
		StringBuffer res = new StringBuffer();

		res.append("import bea.jolt.*;\n");
		res.append("import mellano.ejbInfra.jolt.Pool;\n");

		return res.toString();
	}

	public String overrideBaseClass(String baseClassName)
	{
		// The base class is replaced whatever the argument, because the generated setters, getters
		// and call all rely on methods of JoltRemoteService.
		return "JoltRemoteService";
	}

	public String overrideInterfaces(String interfaceNames)
	{
		return interfaceNames;
	}

	public String buildMembers()
	{
		StringBuffer res = new StringBuffer();

		res.append("\tprivate Pool pool = null;\n");
		// def is static, so a single definition is loaded per generated class and reused by every
		// instance.
		res.append("\tprivate static JoltDefinition def = null;\n");
		res.append("\tprivate String source = null;\n");

		return res.toString();
	}

	public String buildStaticInitialization()
	{
		return "";
	}

	public String buildConstructorImpl(String className, String serviceName)
	{
		StringBuffer res = new StringBuffer();

		// This order is required: source must be set before initDefinition passes it to
		// Pool.getPool, and def must be loaded before setDefinition uses it.
		res.append("\t\tthis.source = source;\n");
		res.append("\t\tinitDefinition();\n");
		res.append("\t\tsetDefinition(def);\n");

		return res.toString();
	}

	public String buildHelperMethods(String serviceName)
	{
		StringBuffer res = new StringBuffer();

		// This constructor hands a ready session to the superclass and, unlike the source
		// constructor, does not call initDefinition.
		res.append("\tpublic ").append(currentClassName).append("(JoltSession joltSession) {\n");
		res.append("\t\tsuper(\"").append(serviceName).append("\", joltSession);\n");
		res.append("\t}\n\n");

		// The borrowed session goes back to the pool in finally even if the repository lookup
		// throws, and pool and def are fetched only while they are still null.
		res.append("\tprivate synchronized void initDefinition() {\n");
		res.append("\t\tif(pool == null) {\n");
		res.append("\t\t\tpool = Pool.getPool(source);\n");
		res.append("\t\t}\n");
		res.append("\t\tif(def == null) {\n");
		res.append("\t\t\tJoltSession js = getJoltSession();\n");
		res.append("\t\t\ttry {\n");
		res.append("\t\t\t\tdef = js.getRepository().getDefinition(\"SVC\", \"").append(serviceName).append("\");\n");
		res.append("\t\t\t} finally {\n");
		res.append("\t\t\t\tpool.backJoltSession(js);\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");
		res.append("\t}\n\n");

		res.append("\tprivate JoltSession getJoltSession() {\n");
		res.append("\t\treturn pool.getJoltSession();\n");
		res.append("\t}\n");

		return res.toString();
	}

	public String buildSetterDefImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String type = joltField.getSimpleType();
		String carrayAddition = "";

		// byte[] maps to the name bytes plus a length argument. A field DATA becomes
		// setBytes("DATA", value, value.length), while an int field AMOUNT becomes
		// setInt("AMOUNT", value), with the name built through uppercaseFirst.
		if("byte[]".equals(type))
		{
			type = "bytes";
			carrayAddition = ", value.length";
		}

		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("(\"").append(joltField.getName()).append("\", value").append(carrayAddition).append(");\n");

		return res.toString();
	}

	public String buildSetterIndImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String type = joltField.getSimpleType();
		String carrayAddition = "";

		if("byte[]".equals(type))
		{
			type = "bytes";
			carrayAddition = ", value.length";
		}

		// The Item form adds occurrence after the field name, so the generated method must declare
		// a parameter named occurrence.
		res.append("\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"").append(joltField.getName()).append("\", occurrence , value").append(carrayAddition).append(");\n");

		return res.toString();
	}

	public String buildSetterArrImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String type = joltField.getSimpleType();
		String carrayAddition = "";

		if("byte[]".equals(type))
		{
			type = "bytes";
			// Each array element carries its own length, which is taken from value[i] inside a
			// loop over i supplied by the enclosing method.
			carrayAddition = ", value[i].length";
		}

		res.append("\t\t\tset").append(JoltServiceCreator.uppercaseFirst(type)).append("Item(\"").append(joltField.getName()).append("\", i , value[i]").append(carrayAddition).append(");\n");

		return res.toString();
	}

	public String buildGetterDefImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();

		if("byte[]".equals(type))
		{
			type = "bytes";
		}

		String defval = joltField.getDefaultValue();

		// The declared type keeps the original simple type while the method name uses bytes. A
		// byte[] field DATA gives byte[] result = getBytesDef("DATA", D); where D is the default
		// text.
		res.append("\t\t").append(joltField.getSimpleType()).append(" result = get").append(JoltServiceCreator.uppercaseFirst(type)).append("Def(\"").append(name).append("\", ").append(defval).append(");\n");

		return res.toString();
	}

	public String buildGetterIndImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();

		if("byte[]".equals(type))
		{
			type = "bytes";
		}

		String defval = joltField.getDefaultValue();

		res.append("\t\t").append(joltField.getSimpleType()).append(" result = get").append(JoltServiceCreator.uppercaseFirst(type)).append("ItemDef(\"").append(name).append("\", occurrence, ").append(defval).append(");\n");

		return res.toString();
	}

	public String buildGetterArrImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();

		if("byte[]".equals(type))
		{
			type = "bytes";
		}

		String defval = joltField.getDefaultValue();

		res.append("\t\t\tresult[i] = get").append(JoltServiceCreator.uppercaseFirst(type)).append("ItemDef(\"").append(name).append("\", i, ").append(defval).append(");\n");

		return res.toString();
	}

	public String buildCallImpl(String serviceName, boolean withTran, boolean dbg)
	{
		StringBuffer res = new StringBuffer();

		if(dbg)
		{
			res.append("\t\tmellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltIn(this);\n");
			res.append("\t\t}\n");
		}

		// s and tx are declared outside try so that the finally block can decide whether to return
		// the session.
		res.append("\t\tbea.jolt.JoltSession s = null;\n");
		res.append("\t\tbea.jolt.JoltTransaction tx = null;\n");
		res.append("\t\ttry {\n");

		if(withTran)
		{
			res.append("\t\t\tmellano.ejbInfra.jolt.transaction.PoolXAResource r = mellano.ejbInfra.jolt.transaction.PoolXAResource.enlistResource(source, pool);\n");
			res.append("\t\t\tif(r != null) {\n");
			res.append("\t\t\t\ttx = r.getJoltTransaction();\n");
			res.append("\t\t\t\ts = (bea.jolt.JoltSession)tx.getSession();\n");
			res.append("\t\t\t}\n");
		}

		// If no transaction supplied a session, one is borrowed from the pool, so s is non-null
		// before setSession.
		res.append("\t\t\tif(s == null) {\n");
		res.append("\t\t\t\ts = getJoltSession();\n");
		res.append("\t\t\t}\n");
		res.append("\t\t\tsetSession(s);\n");
		res.append("\t\t\tsuper.call(tx);\n");
		res.append("\t\t} finally {\n");
		res.append("\t\t\tsetSession(null);\n");
		// Only a session borrowed here, when tx is null, goes back to the pool; a session obtained
		// from the transaction is left with it. setSession(null) runs first, even when call
		// throws.
		res.append("\t\t\tif((s != null) && (tx == null)) {\n");
		res.append("\t\t\t\tpool.backJoltSession(s);\n");
		res.append("\t\t\t}\n");
		res.append("\t\t}\n");

		if(dbg)
		{
			// joltOut is reached only when call returns normally, because an exception passes
			// through finally and leaves the method.
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltOut(this);\n");
			res.append("\t\t}\n");
		}

		res.append("\t\treturn getApplicationCode();\n");

		return res.toString();
	}
}
