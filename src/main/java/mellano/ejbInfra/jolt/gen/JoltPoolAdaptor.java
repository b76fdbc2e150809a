/*
 * Emits Java source fragments for a service class that calls its backend through a Jolt
 * SessionPool, each with its tabs and newlines already in place. The generated class keeps an
 * input DataSet, the last Result and a pool name taken from a constructor parameter named source.
 * Setter fragments fill the DataSet. The call fragment gets the pool through the generated
 * getSession helper, may join a transaction, then calls the service and stores its Result. Getter
 * fragments read typed values back from that Result, so they rely on a call having run first,
 * because out starts as null.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * Generates service code that calls the backend through a Jolt SessionPool.
 */
public class JoltPoolAdaptor implements BackendAdaptor
{
	/**
	 * Nothing is recorded per service, so every other method here depends only on its own
	 * arguments.
	 */
	public void startBuildService(JoltServiceCreator serviceCreator, String className, JoltService service)
	{
	}

	/**
	 * The generated fragments use DataSet, Result and SessionPool by simple name, so these imports
	 * must stay in step with them.
	 */
	public String buildImports()
	{
		StringBuffer res = new StringBuffer();

		res.append("import bea.jolt.pool.*;\n");
		res.append("import javax.naming.Context;\n");
		res.append("import mellano.ejbInfra.backend.joltbnd.*;\n");
		res.append("import mellano.ejbInfra.internal.InitialContextGetter;\n");

		return res.toString();
	}

	/**
	 * The base class and interface list pass through unchanged, so the generated class keeps
	 * whatever the caller chose.
	 */
	public String overrideBaseClass(String baseClassName)
	{
		return baseClassName;
	}

	public String overrideInterfaces(String interfaceNames)
	{
		return interfaceNames;
	}

	public String buildMembers()
	{
		StringBuffer res = new StringBuffer();

		// The DataSet is created once per generated instance, and no fragment here clears it, so
		// values set before one call are still present for later calls unless they are
		// overwritten.
		res.append("\tprivate DataSet in = new DataSet();\n");
		res.append("\tprivate Result out = null;\n");
		res.append("\tprivate String poolName = null;\n");

		return res.toString();
	}

	public String buildStaticInitialization()
	{
		return "";
	}

	public String buildConstructorImpl(String className, String serviceName)
	{
		// The generated constructor must declare a parameter named source; className and
		// serviceName play no part in this fragment.
		return "\t\tpoolName = source;\n";
	}

	public String buildHelperMethods(String serviceName)
	{
		StringBuffer res = new StringBuffer();

		// The generated helper turns a null pool into a checked Exception, so the call fragment
		// never invokes call on a null pool.
		res.append("\tprivate SessionPool getSession(String poolName) throws Exception {\n");
		res.append("\t\tSessionPool sp = mellano.ejbInfra.jolt.SessionPoolFactory.getSessionPool(poolName);\n");
		res.append("\t\tif(sp == null) {\n");
		res.append("\t\t\tthrow new Exception(\"Error getting SessionPool\");\n");
		res.append("\t\t}\n");
		res.append("\t\treturn sp;\n");
		res.append("\t}\n");

		return res.toString();
	}

	public String buildSetterDefImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String type = joltField.getObjectType();
		boolean isString = "String".equals(type);

 		// Only object types other than byte[] and String are wrapped. For example, a field AMOUNT
 		// with object type Integer emits in.setValue("AMOUNT", new Integer(value)); the byte[] and
 		// String branches emit the same text, passing value as it is.
 		if("byte[]".equals(type))
		{
			res.append("\t\tin.setValue(\"").append(joltField.getName()).append("\", value);\n");
		}
		else
		{
			if(isString)
			{
				res.append("\t\tin.setValue(\"").append(joltField.getName()).append("\", value);\n");		
			}
			else
			{
				res.append("\t\tin.setValue(\"").append(joltField.getName()).append("\", new ").append(type).append("(value));\n");		
			}
		}

		return res.toString();
	}

	/**
	 * This matches the single-value setter but adds an occurrence argument, so the generated
	 * method must declare a parameter named occurrence.
	 */
	public String buildSetterIndImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String type = joltField.getObjectType();
		boolean isString = "String".equals(type);

 		if("byte[]".equals(type))
		{
			res.append("\t\tin.setValue(\"").append(joltField.getName()).append("\", occurrence, value);\n");
		}
		else
		{
			if(isString)
			{
				res.append("\t\tin.setValue(\"").append(joltField.getName()).append("\", occurrence, value);\n");		
			}
			else
			{
				res.append("\t\tin.setValue(\"").append(joltField.getName()).append("\", occurrence, new ").append(type).append("(value));\n");		
			}
		}

		return res.toString();
	}

	/**
	 * Only a loop body is emitted, indented three tabs, and it indexes value[i]; the enclosing
	 * loop over i and its bounds come from the surrounding generated method.
	 */
	public String buildSetterArrImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String type = joltField.getObjectType();
		boolean isString = "String".equals(type);

 		if("byte[]".equals(type))
		{
			res.append("\t\t\tin.setValue(\"").append(joltField.getName()).append("\", i, value[i]);\n");
		}
		else
		{
			if(isString)
			{
				res.append("\t\t\tin.setValue(\"").append(joltField.getName()).append("\", i, value[i]);\n");		
			}
			else
			{
				res.append("\t\t\tin.setValue(\"").append(joltField.getName()).append("\", i, new ").append(type).append("(value[i]));\n");		
			}
		}

		return res.toString();
	}

	public String buildGetterDefImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String defval = joltField.getDefaultObject();
		String otype = joltField.getObjectType();
		String scon = joltField.getStringObjectConversion();

		// The value is fetched with a default expression, cast to the object type, followed by the
		// conversion suffix, and assigned to the simple type. For a field AMOUNT with simple type
		// int and object type Integer this gives int result = ((Integer)out.getValue("AMOUNT",
		// D))S; where D is the default text and S is the suffix text.
		res.append("\t\t").append(type).append(" result = ((").append(otype).append(")out.getValue(\"").append(name).append("\", ").append(defval).append("))").append(scon).append(";\n");

		return res.toString();
	}

	public String buildGetterIndImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String defval = joltField.getDefaultObject();
		String otype = joltField.getObjectType();
		String scon = joltField.getStringObjectConversion();

		// This is the same as the single-value getter except that occurrence is passed between the
		// field name and the default.
		res.append("\t\t").append(type).append(" result = ((").append(otype).append(")out.getValue(\"").append(name).append("\", occurrence, ").append(defval).append("))").append(scon).append(";\n");

		return res.toString();
	}

	public String buildGetterArrImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String defval = joltField.getDefaultObject();
		String otype = joltField.getObjectType();
		String scon = joltField.getStringObjectConversion();

		// The generated method must already declare a result array and a loop over i, because only
		// the assignment is emitted.
		res.append("\t\t\tresult[i] = ((").append(otype).append(")out.getValue(\"").append(name).append("\", i, ").append(defval).append("))").append(scon).append(";\n");

		return res.toString();
	}

	public String buildCallImpl(String serviceName, boolean withTran, boolean dbg)
	{
		StringBuffer res = new StringBuffer();

		// The debugger variable is declared only under dbg, and the later joltOut block is emitted
		// under the same flag, so it is always declared wherever it is used.
		if(dbg)
		{
			res.append("\t\tmellano.ejbInfra.jolt.debug.JoltDebugger debugger = mellano.ejbInfra.jolt.debug.JoltDebuggerFactory.getDebugger();\n");
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltIn(\"").append(serviceName).append("\", in);\n");
			res.append("\t\t}\n");
		}

		res.append("\t\tSessionPool sp = getSession(poolName);\n");
		// tx stays null unless withTran is set and enlistment returns a resource, in which case
		// the call runs outside any transaction.
		res.append("\t\tbea.jolt.pool.Transaction tx = null;\n");

		if(withTran)
		{
			res.append("\t\tmellano.ejbInfra.jolt.transaction.JoltPoolXAResource r = mellano.ejbInfra.jolt.transaction.JoltPoolXAResource.enlistResource(poolName, sp);\n");
			res.append("\t\tif(r != null) {\n");
			res.append("\t\t\ttx = r.getJoltTransaction();\n");
			res.append("\t\t}\n");
		}

		// out is replaced on every call, and joltOut runs only after call returns normally,
		// because an exception from call leaves the generated method before the debugger sees it.
		res.append("\t\tout = sp.call(\"").append(serviceName).append("\", in, tx);\n");

		if(dbg)
		{
			res.append("\t\tif(debugger != null) {\n");
			res.append("\t\t\tdebugger.joltOut(\"").append(serviceName).append("\", out);\n");
			res.append("\t\t}\n");
		}

		res.append("\t\treturn out.getApplicationCode();\n");

		return res.toString();
	}
}
