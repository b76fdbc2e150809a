/*
 * Emits service code that needs no backend. Setters emit nothing and the call returns 0, while
 * getters read values from a properties resource that is named after the service and loaded in the
 * generated constructor. At the start of each service build, a template with one [0] entry per
 * output field is written, but only when no file exists yet, so manual edits survive regeneration.
 * Keys take the form Name[index], and absent or empty values fall back to null, an empty array or
 * 0, depending on the type.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Service calls always succeed with return code 0. A properties file with default values
 * (empty strings and 0 for other fields) is generated at the output path if none exists there.
 * The properties file can be edited manually in order to simulate different cases of service call.
 */
public class OfflineAdaptor implements BackendAdaptor
{
	public void startBuildService(JoltServiceCreator serviceCreator, String className, JoltService service)
	{
		try
		{
			// Because the method returns early when the file exists, an edited properties file is
			// never overwritten.
			String path = serviceCreator.buildPath(service.getName() + ".properties");
			File f = new File(path);

			if(f.exists())
				return;

			String code = buildOfflineProperties(service, service.getOutFields());

			// getParentFile is null for a bare file name. The result of mkdirs is not checked, so
			// if it fails, the FileOutputStream constructor throws and the catch below handles it.
			File p = f.getParentFile();
			if(p != null)
			{
				p.mkdirs();
			}

			OutputStream os = new FileOutputStream(f);
			try
			{
				// getBytes uses the platform default charset, while Properties.load in the
				// generated constructor reads ISO-8859-1, so non-ASCII default text may not
				// survive the round trip.
				os.write(code.getBytes());
			}
			finally
			{
				os.close();
			}
		}
		catch(IOException e)
		{
			// The IOException is printed and swallowed, so generation goes on without the
			// template, and the generated constructor later warns that the resource is missing.
			e.printStackTrace();
		}
	}

	/**
	 * Only index 0 is written for each field, and the service argument plays no part. For fields
	 * NAME (String) and COUNT (Integer), the output is NAME[0]= followed by COUNT[0]=0, each on
	 * its own line.
	 */
	protected String buildOfflineProperties(JoltService service, JoltField[] out)
	{
		StringBuffer res = new StringBuffer();

		for(int i = 0; i<out.length; i++)
		{
			JoltField field = out[i];
			String type = field.getObjectType();

			// This choice is made on the object type, whereas the getters below branch on the
			// simple type.
			if("String".equals(type))
			{
				res.append(field.getName()).append("[0]=\n");
			}
			else
			{
				res.append(field.getName()).append("[0]=0\n");
			}
		}

		return res.toString();
	}

	public String buildImports()
	{
		StringBuffer res = new StringBuffer();

		res.append("import java.util.Properties;\n");
		res.append("import java.io.*;\n");
		res.append("import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;\n");

		return res.toString();
	}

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
		// Each generated instance loads its own Properties, so the file is read again for every
		// instance constructed.
		return "\tprivate Properties props = new Properties();\n";
	}

	public String buildStaticInitialization()
	{
		return "";
	}

	public String buildConstructorImpl(String className, String serviceName)
	{
		StringBuffer res = new StringBuffer();

		String fname = serviceName + ".properties";
		res.append("\t\ttry {\n");
		// The resource is looked up relative to a class named after the service, so the file must
		// sit in that class's package. A missing resource only prints a warning and leaves props
		// empty, so every getter falls back to its default.
		res.append("\t\t\tInputStream is = ").append(serviceName).append(".class.getResourceAsStream(\"").append(serviceName).append(".properties\");\n");
		res.append("\t\t\tif(is == null) {\n");
		res.append("\t\t\t\tSystem.err.println(\"Warning! Input file for service ").append(serviceName).append(" is not found - using default values\");\n");
		res.append("\t\t\t} else {\n");
		res.append("\t\t\t\tprops.load(is);\n");
		res.append("\t\t\t}\n");
		res.append("\t\t} catch(IOException e) {\n");
		// The quotes are escaped twice so that the generated message shows the service name in
		// double quotes.
		res.append("\t\t\tthrow new EJBInfraRuntimeException(\"Failed to create the \\\"").append(serviceName).append("\\\" Jolt service\", e);\n");
		res.append("\t\t}\n");

		return res.toString();
	}

	public String buildHelperMethods(String serviceName)
	{
		return "";
	}

	/**
	 * The emitted setter bodies are empty, so input values are dropped.
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField)
	{
		return "";
	}

	public String buildSetterIndImpl(String serviceName, JoltField joltField)
	{
		return "";
	}

	public String buildSetterArrImpl(String serviceName, JoltField joltField)
	{
		return "";
	}

	public String buildGetterDefImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String parseMethodName = joltField.getObjectParseMethodName();
		String otype = joltField.getObjectType();

		if("String".equals(type))
		{
			// props.get returns null for an absent key, so a String getter yields null when the
			// key is absent and the empty string for a key written as NAME[0]=.
			res.append("\t\tString").append(" result = (String)props.get(\"").append(name).append("[0]").append("\");\n");
		}
		else
		{
			if("byte[]".equals(type))
			{
				res.append("\t\tString").append(" s = (String)props.get(\"").append(name).append("[0]").append("\");\n");
				// An absent key gives an empty array. Otherwise the text is converted with
				// getBytes in the default charset.
				res.append("\t\t").append(type).append(" result = (s != null) ? s.getBytes() : new byte[0];\n");
			}
			else
			{
				if("byte".equals(type))
				{
					// For byte, the fragment calls Byte.parseByte directly instead of using the
					// object type's parse method name.
					res.append("\t\tString").append(" s = (String)props.get(\"").append(name).append("[0]").append("\");\n");
					res.append("\t\t").append(type).append(" result = 0").append(";\n");
					res.append("\t\tif((s != null) && (s.length() > 0)) {").append("\n");
					res.append("\t\t\tresult = Byte.parseByte(s);\n");
					res.append("\t\t}\n");
				}
				else
				{
					// result starts at 0 and is parsed only when the text is non-empty. For object
					// type Integer with parse method name parseInt, this emits result =
					// Integer.parseInt(s); text that does not parse throws NumberFormatException
					// at run time.
					res.append("\t\tString").append(" s = (String)props.get(\"").append(name).append("[0]").append("\");\n");
					res.append("\t\t").append(type).append(" result = 0").append(";\n");
					res.append("\t\tif((s != null) && (s.length() > 0)) {").append("\n");
					res.append("\t\t\t").append("result = ").append(otype).append(".").append(parseMethodName).append("(s)").append(";\n");
					res.append("\t\t}\n");
				}
			}
		}

		return res.toString();
	}

	public String buildGetterIndImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String parseMethodName = joltField.getObjectParseMethodName();
		String otype = joltField.getObjectType();

		if("String".equals(type))
		{
			// The key is built at run time from occurrence. For example, name X with occurrence 2
			// looks up X[2].
			res.append("\t\tString").append(" result = (String)props.get(\"").append(name).append("[\" + ").append("occurrence").append(" + \"]\")").append(";\n");
		}
		else
		{
			if("byte[]".equals(type))
			{
				res.append("\t\tString").append(" s = (String)props.get(\"").append(name).append("[\" + ").append("occurrence").append(" + \"]\")").append(";\n");
				res.append("\t\t").append(type).append(" result = (s != null) ? s.getBytes() : new byte[0];\n");
			}
			else
			{
				if("byte".equals(type))
				{
					res.append("\t\tString").append(" s = (String)props.get(\"").append(name).append("[\" + ").append("occurrence").append(" + \"]\")").append(";\n");
					res.append("\t\t").append(type).append(" result = 0").append(";\n");
					res.append("\t\tif((s != null) && (s.length() > 0)) {").append("\n");
					res.append("\t\t\tresult = Byte.parseByte(s);\n");
					res.append("\t\t}\n");
				}
				else
				{
					res.append("\t\tString").append(" s = (String)props.get(\"").append(name).append("[\" + ").append("occurrence").append(" + \"]\")").append(";\n");
					res.append("\t\t").append(type).append(" result = 0").append(";\n");
					res.append("\t\tif((s != null) && (s.length() > 0)) {").append("\n");
					res.append("\t\t\t").append("result = ").append(otype).append(".").append(parseMethodName).append("(s)").append(";\n");
					res.append("\t\t}\n");
				}
			}
		}

		return res.toString();
	}

	public String buildGetterArrImpl(String serviceName, JoltField joltField)
	{
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();
		String parseMethodName = joltField.getObjectParseMethodName();
		String otype = joltField.getObjectType();

		// The emitted lines use a loop index named i and assign into result[i], so the enclosing
		// method must declare both; absent entries follow the same defaults as the single-value
		// getter.
		if("String".equals(type))
		{
			res.append("\t\t\tresult[i] = (String)props.get(\"").append(name).append("[\" + ").append("i").append(" + \"]\")").append(";\n");
		}
		else
		{
			if("byte[]".equals(type))
			{
				res.append("\t\t\tString").append(" s = (String)props.get(\"").append(name).append("[\" + ").append("i").append(" + \"]\")").append(";\n");
				res.append("\t\t\t").append("result[i] = (s != null) ? s.getBytes() : new byte[0]").append(";\n");
			}
			else
			{
				if("byte".equals(type))
				{
					res.append("\t\t\tString").append(" s = (String)props.get(\"").append(name).append("[\" + ").append("i").append(" + \"]\")").append(";\n");
					res.append("\t\t\t").append("result[i] = 0").append(";\n");
					res.append("\t\t\tif((s != null) && (s.length() > 0)) {").append("\n");
					res.append("\t\t\t\tresult[i] = Byte.parseByte(s);\n");
					res.append("\t\t\t}\n");
				}
				else
				{
					res.append("\t\t\tString").append(" s = (String)props.get(\"").append(name).append("[\" + ").append("i").append(" + \"]\")").append(";\n");
					res.append("\t\t\t").append("result[i] = 0").append(";\n");
					res.append("\t\t\tif((s != null) && (s.length() > 0)) {").append("\n");
					res.append("\t\t\t\t").append("result[i] = ").append(otype).append(".").append(parseMethodName).append("(s)").append(";\n");
					res.append("\t\t\t}\n");
				}
			}
		}

		return res.toString();
	}

	public String buildCallImpl(String serviceName, boolean withTran, boolean dbg)
	{
		// The call always reports 0, and the transaction and debug flags are ignored.
		return "\t\treturn 0;\n";
	}
}
