/*
 * Generates Java source fragments for a class that calls a Tuxedo service through WebLogic WTC
 * using FML32 buffers. When an adaptor is built, it reads field table files into a map from field
 * name to packed numeric field id. Each setter and getter builder looks up its field's id and
 * emits code that writes into inbuf with Fchg or reads from outbuf with Fget. buildCallImpl emits
 * the tpcall that sends inbuf and stores the reply in outbuf, so generated getters see data only
 * after the generated call has run.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WtcAdaptor implements BackendAdaptor
{
	/**
	 * Filled once per adaptor instance during construction, then only read by getFldid.
	 */
	private Hashtable flds = loadFields();
	
	/**
	 * Each comma-separated name in FIELDTBLS32 is tried in every FLDTBLDIR32 directory in order. A
	 * name defined in several files or directories keeps the id read last. A missing or unreadable
	 * file is skipped silently through the IOException catch, so empty properties yield an empty
	 * map.
	 */
	private Hashtable loadFields()
	{
		Hashtable flds = new Hashtable();
		
		String fldtbldir32 = System.getProperty("FLDTBLDIR32", ".");
		String fieldtbls32 = System.getProperty("FIELDTBLS32", "");
		
		Vector dirs = new Vector();
		
		StringTokenizer t = new StringTokenizer(fldtbldir32, File.pathSeparator);
		
		while(t.hasMoreTokens())
		{
			String dir = t.nextToken();
			
			if(dir != null && dir.length() > 0)
			{
				// Makes dir + file a valid path, e.g. "/tux/fld" and "app.fld" give
				// "/tux/fld/app.fld".
				if(!dir.endsWith(File.separator)) dir += File.separator;
				dirs.addElement(dir);
			}
		}
		
		t = new StringTokenizer(fieldtbls32, ",");
		
		while(t.hasMoreTokens())
		{
			String file = t.nextToken();
			if(file == null || file.length() == 0) continue;
			
			int N = dirs.size();
			
			// These hold parser state for one file name across all directories. mark counts the
			// parts seen on the current line: 1 after the name, 2 after the number, 3 after the
			// type.
			int base = 0;
			short mark = 0;
			String fldname = null;
			int fldid = 0;
			String fldtype = null;

		  Enumeration dirEnum = dirs.elements();
		  
			while(dirEnum.hasMoreElements())
			{
				String dir = (String)dirEnum.nextElement();
				
				try
				{
					String fname = dir + file;
					StreamTokenizer st = new StreamTokenizer(new FileReader(fname));
					
					// Line ends must be reported because each definition occupies one line. '#'
					// starts a comment, and '_' is made a word character so a name like ACCT_NO is
					// read as one word.
					st.eolIsSignificant(true);
					st.commentChar('#');
					st.wordChars('_', '_');
					
					while(st.nextToken() != StreamTokenizer.TT_EOF)
					{
						switch(st.ttype)
						{
							case StreamTokenizer.TT_EOL:
								// An unknown or missing type makes calcid throw
								// IllegalArgumentException, which nothing here catches, so adaptor
								// construction fails.
								if(mark > 0)
								{
									fldid = calcid(fldtype, fldid);
									flds.put(fldname, new Integer(fldid));
								}
								mark = 0;
								break;
							case '*':
								// A "*base N" line sets an offset added to later field numbers;
								// after "*base 100", the line "ACCT_NO 5 string" gets number 105.
								if(st.nextToken() == StreamTokenizer.TT_WORD && "base".equals(st.sval))
								{
									if(st.nextToken() == StreamTokenizer.TT_NUMBER)
									{
										base = (int)st.nval;
									}
								}
								break;
							case StreamTokenizer.TT_WORD:
								switch(mark)
								{
									case 0:
										fldname = st.sval;
										mark++;
										break;
									case 2:
										fldtype = st.sval;
										mark++;
										break;
								}
								break;
							case StreamTokenizer.TT_NUMBER:
								// A number counts only directly after the field name; any other
								// number on the line is ignored.
								if(mark == 1)
								{
									mark++;
									fldid = base + (int)st.nval;
								}
								break;
						}
					}
				} catch(IOException e) {}
			}
		}
		
		return flds;		
	}
	
	/**
	 * Packs the type code into bits 25 to 30 and the number into the low 25 bits. For string (code
	 * 5) and number 105: 5 << 25 = 167772160, and OR 105 gives 167772265. Numbers above 0x1FFFFFF
	 * lose their high bits to the mask.
	 */
	private int calcid(String type, int id)
	{
		byte b;
		
		if("char".equals(type))
		{
			b = 2;
		} else if("string".equals(type))
		{
			b = 5;
		} else if("short".equals(type))
		{
			b = 0;
		} else if("long".equals(type))
		{
			b = 1;
		} else if("float".equals(type))
		{
			b = 3;
		} else if("double".equals(type))
		{
			b = 4;
		} else if("carray".equals(type))
		{
			b = 6;
		} else if("ptr".equals(type))
		{
			b = 9;
		} else if("fml32".equals(type))
		{
			b = 10;
		} else if("view32".equals(type))
		{
			b = 11;
		} else
		{
			throw new IllegalArgumentException("Field type " + type + " is invalid");
		}

		return ((b & 0x3F) << 25) | (id & 0x1FFFFFF); 
		
	}
	
	private int getFldid(JoltField field)
	{
		String fname = field.getName();
		
		Integer i = (Integer)flds.get(fname);
		
		if(i == null)
		{
			// NoSuchFieldError is an Error rather than an Exception; every builder that calls this
			// catches it and prints the message.
			throw new NoSuchFieldError(
				"Warning! Field " + fname + " is not found in Tuxedo environment files");
		}
		
		return i.intValue();
	}

	public void startBuildService(JoltServiceCreator creator, String className, JoltService service)
	{
	}
	
	public String buildImports()
	{
		StringBuffer res = new StringBuffer();
		res.append("import java.util.*;\n");
		res.append("import javax.naming.*;\n");
		res.append("import weblogic.wtc.gwt.*;\n");
		res.append("import weblogic.wtc.jatmi.*;\n");
		res.append("import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;\n");
		res.append("import mellano.ejbInfra.jolt.WTCFactory;\n");
	  return res.toString();
	}
	
	public String overrideBaseClass(String baseClass)
	{
		return baseClass;
	}
	
	public String overrideInterfaces(String interfaces)
	{
		return interfaces;
	}
	
	/**
	 * Generated setters fill inbuf. outbuf stays null until the generated call stores the reply in
	 * it.
	 */
	public String buildMembers()
	{
		StringBuffer res = new StringBuffer();
		res.append("\tprivate TypedFML32 inbuf = new TypedFML32();\n");
		res.append("\tprivate TypedFML32 outbuf = null;\n");
		
	  return res.toString();
	}
	
	/**
	 * These return empty text because the buffers are instance fields and the connection is
	 * obtained inside each call.
	 */
	public String buildStaticInitialization()
	{
		return "";
	}

	public String buildConstructorImpl(String className, String serviceName)
	{
		return "";
	}

	public String buildHelperMethods(String serviceName)
	{
		return "";
	}
	
	/**
	 * Writes occurrence 0 of the field. String and byte[] values are passed directly, and other
	 * object types are wrapped, e.g. an Integer field emits "new Integer(value)". An unknown field
	 * produces an empty body after the stderr message.
	 */
	public String buildSetterDefImpl(String serviceName, JoltField joltField)
	{
	  StringBuffer res = new StringBuffer();
	  
	  try
	  {
	  	int id = getFldid(joltField);
	  	String otype = joltField.getObjectType();
	  	
	  	res.append("\t\ttry {\n");
	  	if("String".equals(otype))
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", 0, value);\n");
	  	} else if("byte[]".equals(otype))
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", 0, value);\n");
	  	} else
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", 0, new " + 
		  		otype + "(value));\n");
		  }
	  	res.append("\t\t} catch(Ferror e) {\n");
	  	res.append("\t\t\tthrow new EJBInfraRuntimeException(e);\n");
	  	res.append("\t\t}\n");
	  } catch(NoSuchFieldError e)
	  {
	  	System.err.println(e.getMessage());
	  }
	  return res.toString();
	}

	/**
	 * Same as the default setter, but the occurrence index comes from the generated method's
	 * occurrence parameter.
	 */
	public String buildSetterIndImpl(String serviceName, JoltField joltField)
	{
	  StringBuffer res = new StringBuffer();
	  
	  try
	  {
	  	int id = getFldid(joltField);
	  	String otype = joltField.getObjectType();
	  	
	  	res.append("\t\ttry {\n");
	  	if("String".equals(otype))
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", occurrence, value);\n");
	  	} else if("byte[]".equals(otype))
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", occurrence, value);\n");
	  	} else
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", occurrence, new " + 
		  		otype + "(value));\n");
		  }
		  res.append("\t\t} catch(Ferror e) {\n");
		  res.append("\t\t\tthrow new EJBInfraRuntimeException(e);\n");
		  res.append("\t\t}\n");
	  } catch(NoSuchFieldError e)
	  {
	  	System.err.println(e.getMessage());
	  }
	  return res.toString();
	}
	
	/**
	 * The emitted text uses i and value[i], so it has to be placed where the surrounding generated
	 * code defines both.
	 */
	public String buildSetterArrImpl(String serviceName, JoltField joltField)
	{
	  StringBuffer res = new StringBuffer();
	  
	  try
	  {
	  	int id = getFldid(joltField);
	  	String otype = joltField.getObjectType();
		  
	  	res.append("\t\t\ttry {\n");
	  	if("String".equals(otype))
	  	{
		  	res.append("\t\t\t\tinbuf.Fchg(" + id + ", i, value[i]);\n");
	  	} else if("byte[]".equals(otype))
	  	{
		  	res.append("\t\t\tinbuf.Fchg(" + id + ", i, value[i]);\n");
	  	} else
	  	{
		  	res.append("\t\t\t\tinbuf.Fchg(" + id + ", i, new " + otype + "(value[i]));\n");
		  }
	  	res.append("\t\t\t} catch(Ferror e) {\n");
	  	res.append("\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
	  	res.append("\t\t}\t\n");
	  } catch(NoSuchFieldError e)
	  {
	  	System.err.println(e.getMessage());
	  }
	  return res.toString();
	}

	/**
	 * The emitted code casts Fget's result to the object type and appends the field's conversion
	 * text to obtain the simple-typed result. FNOTPRES, meaning the field is absent from the
	 * reply, falls back to the default value, and any other Ferror is rethrown wrapped.
	 */
	public String buildGetterDefImpl(String serviceName, JoltField joltField)
	{
	  StringBuffer res = new StringBuffer();
	  
	  String type = joltField.getSimpleType();
		String defval = joltField.getDefaultValue();
		
	  try
	  {
	  	int id = getFldid(joltField);
	  	String otype = joltField.getObjectType();
	  	String conversion = joltField.getStringObjectConversion();
	  	res.append("\t\t" + type + " result;\n");
	  	res.append("\t\ttry {\n");
	  	res.append("\t\t\t" + "result = ((" + otype + ")outbuf.Fget(" + id + ", 0))" +
	  		conversion + ";\n");
	  	res.append("\t\t} catch(Ferror e) {\n");
	  	res.append("\t\t\tif(e.getFerror() == Ferror.FNOTPRES) {\n");
	  	res.append("\t\t\t\tresult = " + defval + ";\n");
	  	res.append("\t\t\t} else {\n");
	  	res.append("\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
	  	res.append("\t\t\t}\n");
	  	res.append("\t\t}\n");
	  } catch(NoSuchFieldError e)
	  {
	  	System.err.println(e.getMessage());
  		// Declaring result with the default keeps the generated method compilable when the field
  		// is not in any table.
  		res.append("\t\t" + type + " result = " + defval + ";\n");
	  }
	  return res.toString();
	}
	
	public String buildGetterIndImpl(String serviceName, JoltField joltField)
	{
	  StringBuffer res = new StringBuffer();
	  
	  String type = joltField.getSimpleType();
		String defval = joltField.getDefaultValue();
		
	  try
	  {
	  	int id = getFldid(joltField);
	  	String otype = joltField.getObjectType();
	  	String conversion = joltField.getStringObjectConversion();
	  	res.append("\t\t" + type + " result;\n");
	  	res.append("\t\ttry {\n");
	  	res.append("\t\t\t" + "result = ((" + otype + ")outbuf.Fget(" + id + ", occurrence))" +
	  		conversion + ";\n");
	  	res.append("\t\t} catch(Ferror e) {\n");
	  	res.append("\t\t\tif(e.getFerror() == Ferror.FNOTPRES) {\n");
	  	res.append("\t\t\t\tresult = " + defval + ";\n");
	  	res.append("\t\t\t} else {\n");
	  	res.append("\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
	  	res.append("\t\t\t}\n");
	  	res.append("\t\t}\n");
	  } catch(NoSuchFieldError e)
	  {
	  	System.err.println(e.getMessage());
  		res.append("\t\t" + type + " result = " + defval + ";\n");
	  }
	  return res.toString();
	}
	
	/**
	 * Unlike the other getters, this one declares no result; it assigns result[i], which the
	 * enclosing generated code must declare.
	 */
	public String buildGetterArrImpl(String serviceName, JoltField joltField)
	{
	  StringBuffer res = new StringBuffer();
	  
		String defval = joltField.getDefaultValue();
		
	  try
	  {
	  	int id = getFldid(joltField);
	  	String type = joltField.getSimpleType();
	  	String otype = joltField.getObjectType();
	  	String conversion = joltField.getStringObjectConversion();
	  	res.append("\t\t\ttry {\n");
	  	res.append("\t\t\t\t" + "result[i] = ((" + otype + ")outbuf.Fget(" + id + ", i))" +
	  		conversion + ";\n");
	  	res.append("\t\t\t} catch(Ferror e) {\n");
	  	res.append("\t\t\t\tif(e.getFerror() == Ferror.FNOTPRES) {\n");
	  	res.append("\t\t\t\t\tresult[i] = " + defval + ";\n");
	  	res.append("\t\t\t\t} else {\n");
	  	res.append("\t\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
	  	res.append("\t\t\t\t}\n");
	  	res.append("\t\t\t}\n");
	  } catch(NoSuchFieldError e)
	  {
	  	System.err.println(e.getMessage());
  		res.append("\t\t\tresult[i] = " + defval + ";\n");
	  }
	  return res.toString();
	}
	
	/**
	 * tx chooses flag 0 or TPNOTRAN for tpcall. The generated method returns the reply's user
	 * return code, and tpterm runs in finally, so the connection is closed even when tpcall
	 * throws.
	 */
	public String buildCallImpl(String serviceName, boolean tx, boolean debug)
	{
		StringBuffer res = new StringBuffer();
			
		res.append("\t\tTuxedoConnection tc = WTCFactory.getTuxedoConnectionFactory().getTuxedoConnection();\n");
		res.append("\t\ttry {\n");
		res.append("\t\t\tReply reply = tc.tpcall(\"" + 
			serviceName + "\", inbuf, " + (tx ? "0" : "TuxedoConnection.TPNOTRAN") + ");\n");
		res.append("\t\t\toutbuf = (TypedFML32)reply.getReplyBuffer();\n");
		
		res.append("\t\t\treturn reply.gettpurcode();\n");
		res.append("\t\t} finally {\n");
  	res.append("\t\t\ttc.tpterm();\n");
  	res.append("\t\t}\n");

	return res.toString();
	}
}
