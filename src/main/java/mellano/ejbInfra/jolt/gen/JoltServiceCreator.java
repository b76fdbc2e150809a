/*
 * Generates one Java source file per Jolt service, reading service definitions either from a
 * repository file or from a live session listener. main turns the command line into a Hashtable,
 * and the constructor drains the recognised keys into fields, then creates the parser and the
 * adaptor that emits access-specific code. writeServices asks the parser for the services and, for
 * each one, buildService concatenates header, package, imports, signature, members, constructors,
 * helpers, field accessors and call() into one string that writeService stores under the output
 * directory and package path. Adaptor fragments and the text written here share local names such
 * as result, value, i and occurrence.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltParser;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;
import mellano.ejbInfra.jolt.Parser;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.RegularExpression;
import mellano.ejbInfra.util.Usage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>JoltServiceCreator</code> is a converter that generates a set of
 * Java classes with the data of existed Jolt services. <p>
 * The following command line controls wrapper code generation:
 * <pre>
 * <b>java JoltServiceCreator [-options]</b>
 *
 * where options include:
 *		          -JSL	 	       <address>
 *		          -jrepository	   <file>
 * 		 [-b  | -base] 	         <class>
 * 		 [-m  | -implements]     <class(s)>
 * 		 [-jap| -javaPackage]    <package>
 *		 [-jop| -joltPackages]   <names>
 *		 [-s  | -joltServices]   <names>
 *		 [-i  | -imports]        <imports>
 *		 [-am | -accessMethod]   {pool|jdbcpool|joltpool|wtc|offline}
 *		 [-dp | -defaultPool]    <name>
 * 		 [-d]                    <directory>
 * 		 [-tx]
 * 		 [-trace]
 * 		 [-userName]             <name>
 * 		 [-userRole]             <role name>
 * 		 [-userPassword] 	     <password>
 * 		 [-appPassword]	         <password>
 *		 [-help]
 *		 [-debug]
 *		 [-ud]
 *</pre><p>
 * The options have the following meaning:
 * <dl>
 * <dt>-JSL
 * <dd>	Address of the Jolt Session Listener.
 * <dt>-jrepository
 * <dd> Path to Jrepository database.
 * <dt>-b|-base
 * <dd> Service base class.
 * <dt>-m|-implements
 * <dd> Service implemented interfaces.
 * <dt>-jap|-javaPackage
 * <dd> Target Java package.
 * <dt>-jop|-joltPackages
 * <dd>	Comma separated list of Jolt source package(s).
 * 	If not specified classes will be generated
 * 	for all available packages. Settings Regular Expression is allowed
 * <dt>-s|-joltServices
 * <dd>	Comma separated list of Jolt service(s) to be wrapped.
 * 	If not specified classes will be generated
 * 	for all available services. Settings Regular Expression is allowed
 * <dt>-i|-imports
 * <dd>	Comma separated list of additional imports to be added to each generated service.
 * <dt>-am|-accessMethod
 * <dd> Specifies the way to access Tuxedo services:
 * 	<ul>
 * 		<li>pool - usual Jolt Connection Pool;
 * 		<li>jdbcpool - Jolt wrapped as a JDBC connection pool;
 * 		<li>joltpool - WebLogic Jolt connection pool;
 * 		<li>wtc - WebLogic Tuxedo Connector (WTC);
 * 		<li>offline - simulates Tuxedo data from property files;
 * 	</ul>
 * 	If not specified plain Jolt command generation is used.
 * <dt>-dp|-defaultPool
 * <dd>	Default Jolt connection pool.
 * <dt>-d
 * <dd>	Target directory.
 * <dt>-tx
 * <dd>	Transaction mode.
 * <dt>-trace
 * <dd>	Generate code with redundant traces. For each Jolt service field the following traces
 * 	are placed:
 * 	<ul>
 * 		<li>Service: service. Storing: fieldName=field value=value (occurrence=N) - on input fields;
 * 		<li>Service: service. Retrieving: fieldName=field value=value (occurrence=N) - on output fields</li>
 * 	</ul>
 * <dt>-userName|-userRole|-userPassword|-appPassword
 * <dd> This options have effect only in combination with -JSL option.
 * 	They determine user credentials that will be used for communication with Jolt Session Listener.
 * <dt>-debug
 * <dd> Generated code will use Jolt debugging.
 * <dt>-help
 * <dd>	Display help message.
 * <dt>-ud
 * <dd> Generates services that will produce a UD file for each service request at run time.
 * 		At run time this is enabled by the system property mellano.jolt.ud=on, and the UD directory
 * 		is taken from mellano.jolt.ud.path (current directory if not set).
 * </dl>
 */
public class JoltServiceCreator
{
	/**
	 * Shared help text; every Option below is built against it, and the same instance is thrown as
	 * the exception whenever the command line is rejected, so main prints its message.
	 */
	public static final Usage usage = new Usage(new StringBuilder().append("Mellano Jolt services creator.\nUsage: java ").append(JoltServiceCreator.class.getName()).append(" [-options]\n\n").append("where options include:").toString());
	public static final Option HELP = new Option(usage, "-help", "-h", "-h -help", "Print this help message.");
	public static final Option JREPOSITORY = new Option(usage, "-jrepository", null, "-jrepository < file>", "Generate classes from specified JRepository file.");
	public static final Option JSL = new Option(usage, "-JSL", null, "-JSL <address>", "Generate classes from Jolt Session Listener.");
	public static final Option USER_NAME = new Option(usage, "-userName", null, "-userName <name>", "User name for Jolt login (-JSL option only).");
	public static final Option USER_ROLE = new Option(usage, "-userRole", null, "-userRole <role name>", "User role for Jolt login (-JSL option only).");
	public static final Option USER_PASSWORD = new Option(usage, "-userPassword", null, "-userPassword <password>", "User password for Jolt login (-JSL option only).");
	public static final Option APP_PASSWORD = new Option(usage, "-appPassword", null, "-appPassword <password>", "App. password for Jolt login (-JSL option only).");
	public static final Option OUT_DIR = new Option(usage, "-d", null, "-d <directory>", "Specify where to place generated class files.");
	public static final Option JAVA_PACKAGE = new Option(usage, "-javaPackage", "-jap", "-jap -javaPackage <package>", "Target Java package for generated classes.");
	public static final Option JOLT_PACKAGES = new Option(usage, "-joltPackages", "-jop", "-jop -joltPackages <names>", "Comma separated list of source Jolt package(s), \n\tif not specified, classes will be generated for all packages.");
	public static final Option JOLT_SERVICES = new Option(usage, "-joltServices", "-s", "-s -joltServices <names>", "Comma separated list of source Jolt service(s), \n\tif not specified, classes will be generated for all services.");
	public static final Option IMPORTS = new Option(usage, "-imports", "-i", "-i -imports <imports>", "List of additional service imports.");
	public static final Option BASE = new Option(usage, "-base", "-b", "-b -base <class>", "Service base class.");
	public static final Option IMPLEMENTS = new Option(usage, "-implements", "-m", "-m -implements <class(s)>", "Service base interface(s).");
	public static final Option PREFIX = new Option(usage, "-prefix", "-p", "-p -prefix <name>", "Prefix for service class name.");
	public static final Option ACCESS_METHOD = new Option(usage, "-accessMethod", "-am", "-am -accessMethod {pool|jdbcpool|joltpool|wtc|offline}", "Tuxedo access method, where: \n\tpool - Mellano Jolt connection pool; \n\tjdbcpool - Mellano JDBC-Jolt connection pool; \n\tjoltpool - WebLogic Jolt connection pool; \n\twtc - WebLogic Tuxedo Connector (WTC); \n\toffline - Simulates Tuxedo using data from property files; \n\tif not specified, generated services use plain Jolt.");
	public static final Option POOL_TYPE = new Option(usage, "-poolType", "-pt", "-pt -poolType {jdbc|jolt}", "Connection pool type, \n\tif not specified, generated code does not use connection pool. \n\t* The option is deprecated, use -accessMethod option instead.");
	public static final Option OFF_LINE = new Option(usage, "-offLine", null, "-offLine", "Generate off line services. \n\t* The option is deprecated, use -accessMethod option instead.");
	public static final Option TX = new Option(usage, "-tx", null, "-tx", "Transaction mode - true.");
	public static final Option DEFAULT_POOL = new Option(usage, "-defaultPool", "-dp", "-dp -defaultPool <name>", "Default connection pool name.");
	public static final Option TRACE = new Option(usage, "-trace", null, "-trace", "Insert redundant TRACEs for Jolt field values.");
	public static final Option DEBUG = new Option(usage, "-debug", null, "-debug", "Generate code that calls Jolt debugger.");
	public static final Option VERBOSE = new Option(usage, "-verbose", null, "-verbose", "Verbose output.");
	public static final Option UD = new Option(usage, "-ud", null, "-ud", "Generates services that will produce a UD file for each service request at run time");

	protected String jrepository = null;						// Path to jrepository
	protected String jsl= null;									// Address of the Jolt Session Listener

	protected String accessMethod = null;						// Specifies how connect to Tuxedo
	/**
	 * Set once at the end of getOptions; writeServices needs it non-null.
	 */
	protected Parser parser = null;								// Tuxedo info Parser to use
	/**
	 * Chosen from accessMethod at the end of getOptions; every build method delegates
	 * access-specific code to it, so it must exist before buildService runs.
	 */
	protected BackendAdaptor adaptor = null;

	protected String outDir = null;								// Target directory for generated files
	protected String javaPackage = null;						// Target Java package
	/**
	 * Holds RegularExpression objects from parseExpression, not plain strings; null means no
	 * filter is passed to the parser.
	 */
	protected Vector joltPackages = null;						// Jolt packages to be wrapped
	protected Vector joltServices = null;						// Jolt services to be wrapped
	/**
	 * Holds plain import names from parseOption, each written as one import statement.
	 */
	protected Vector imports = null;							// Services imports
	/**
	 * Overwritten by buildSignature with the adaptor's override, so later services start from the
	 * already-overridden value.
	 */
	protected String base = null;								// Service base class
	protected String interfaces = null;							// Service implemented interfaces
	protected String prefix = null;								// Prefix for service class name.
	protected boolean tx = false;								// Transaction mode
	protected String defaultPool = null;						// Default connection pool name
	protected boolean trace = false;							// Generate redundant traces
	protected boolean verbose = false;							// Verbose output
	protected boolean ud = false;									// generate ud file for service call
	protected String userName = null;							// JSL user name
	protected String userRole = null;							// JSL user role
	protected String userPassword = null;						// JSL user password
	protected String appPassword = null;						// JSL application password

	protected boolean debug = false;									// Generate call with debug

	/**
	 * getOptions removes each key it recognises from the caller's table, so anything still present
	 * afterwards is an unknown option.
	 */
	public JoltServiceCreator(Hashtable options) throws Exception {
		getOptions(options);

		if(options.size() > 0) {
			// Only the first leftover key is reported, even when several are unknown.
			System.err.println("Invalid option: " + options.keys().nextElement() + "\n");
			throw usage;
		}
	}

	public static void main(String[] args) {
		try {
			// Example: "-d out -tx -s A,B" gives {-d: "out", -tx: TRUE, -s: "A,B"}.
			Hashtable options = parseArgs(args);
			JoltServiceCreator bCreator = new JoltServiceCreator(options);
			bCreator.writeServices();
		} catch(Usage e) {
			// Usage ends with status 1 after printing the help text; any other failure prints a
			// stack trace and ends with -1.
			System.out.print(e.getMessage());
			System.exit(1);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Each branch removes its key, which is how the constructor detects unknown options
	 * afterwards. Switch options arrive as Boolean TRUE from parseArgs; if a value follows such a
	 * switch, the table holds a String and the Boolean cast throws ClassCastException, which main
	 * reports with a stack trace.
	 */
	protected void getOptions(Hashtable options) throws Exception {
		String nextKey = "";
		for(Enumeration hashTableKeys = options.keys(); hashTableKeys.hasMoreElements();) {
			nextKey = (String)hashTableKeys.nextElement();

			if(HELP.equals(nextKey)) {
				// Help is thrown at once, before any parser or session is created.
				throw usage;
			} else if(JREPOSITORY.equals(nextKey)) {
				jrepository = (String)options.remove(nextKey);
			} else if(JSL.equals(nextKey)) {
				jsl = (String)options.remove(nextKey);
			} else if(USER_NAME.equals(nextKey)) {
				userName = (String)options.remove(nextKey);
			} else if(USER_ROLE.equals(nextKey)) {
				userRole = (String)options.remove(nextKey);
			} else if(USER_PASSWORD.equals(nextKey)) {
				userPassword = (String)options.remove(nextKey);
			} else if(APP_PASSWORD.equals(nextKey)) {
				appPassword = (String)options.remove(nextKey);
			} else if(OUT_DIR.equals(nextKey)) {
				outDir = (String)options.remove(nextKey);
			} else if(JAVA_PACKAGE.equals(nextKey)) {
				javaPackage = (String)options.remove(nextKey);
			} else if(JOLT_PACKAGES.equals(nextKey)) {
				joltPackages = parseExpression((String)options.remove(nextKey));
			} else if(JOLT_SERVICES.equals(nextKey)) {
				joltServices = parseExpression((String)options.remove(nextKey));
			} else if(IMPORTS.equals(nextKey)) {
				imports = parseOption((String)options.remove(nextKey));
			} else if(BASE.equals(nextKey)) {
				base = (String)options.remove(nextKey);
			} else if(IMPLEMENTS.equals(nextKey)) {
				interfaces = (String)options.remove(nextKey);
			} else if(PREFIX.equals(nextKey)) {
				prefix = (String)options.remove(nextKey);
			} else if(ACCESS_METHOD.equals(nextKey)) {
				accessMethod = (String)options.remove(nextKey);
			} else if(POOL_TYPE.equals(nextKey)) {
				// Maps the old -poolType values onto accessMethod: "jolt" becomes joltpool and
				// "jdbc" becomes jdbcpool. Other values are ignored, and an accessMethod already
				// set to offline is kept.
				String poolType = (String)options.remove(nextKey);
				if(!"offline".equals(accessMethod)) {
					if("jolt".equals(poolType)) {
						accessMethod = "joltpool";
					} else if("jdbc".equals(poolType)) {
						accessMethod = "jdbcpool";
					}
				}
			} else if(TX.equals(nextKey)) {
				tx = ((Boolean)options.remove(nextKey)).booleanValue();
			} else if(DEFAULT_POOL.equals(nextKey)) {
				defaultPool = (String)options.remove(nextKey);
			} else if(TRACE.equals(nextKey)) {
				trace = ((Boolean)options.remove(nextKey)).booleanValue();
			} else if(OFF_LINE.equals(nextKey)) {
				// The old -offLine switch only ever sets offline; it never clears it.
				boolean offLine = ((Boolean)options.remove(nextKey)).booleanValue();
				if(offLine) accessMethod = "offline";
			} else if(VERBOSE.equals(nextKey)) {
				verbose = ((Boolean)options.remove(nextKey)).booleanValue();
			} else if(DEBUG.equals(nextKey)) {
				debug = ((Boolean)options.remove(nextKey)).booleanValue();
			} else if(UD.equals(nextKey)) {
				ud = ((Boolean)options.remove(nextKey)).booleanValue();
			}
		}

		// Must follow the loop: createParser reads joltPackages, joltServices and the credentials
		// set above.
		parser = createParser(jrepository, jsl);
		adaptor = createAdaptor(accessMethod);
	}

	/**
	 * Exactly one source must be given. With both -jrepository and -JSL, or neither (for example
	 * an empty command line), usage is thrown. The package and service filters go to either parser
	 * unchanged.
	 */
	protected JoltParser createParser(String jrepository, String jsl) throws Usage {
		JoltParser parser = null;

		if(jrepository != null && jsl == null) {
			parser = new JrepositoryParser(jrepository, joltPackages, joltServices);
		} else if(jsl != null && jrepository == null) {
			// The session is built from the user name, role and passwords, each null when its
			// option is absent.
			parser = new JSLParser(new JoltAdminSession(jsl, userName, userRole, userPassword, appPassword), joltPackages, joltServices);
		} else {
			throw usage;
		}

		return parser;
	}

	/**
	 * Matching is case-sensitive. A null or unrecognised value, for example "Pool" or "wtc2",
	 * falls through to the plain Jolt adaptor without error.
	 */
	protected BackendAdaptor createAdaptor(String accessMethod) throws Usage {
		BackendAdaptor adaptor = null;

		if("pool".equals(accessMethod)) {
			adaptor = new PoolAdaptor();
		} else if("jdbcpool".equals(accessMethod)) {
			adaptor = new JdbcPoolAdaptor();
		} else if("joltpool".equals(accessMethod)) {
			adaptor = new JoltPoolAdaptor();
		} else if("wtc".equals(accessMethod)) {
			adaptor = new WtcAdaptor();
		} else if("offline".equals(accessMethod)) {
			adaptor = new OfflineAdaptor();
		} else {
			adaptor = new JoltAdaptor();
		}

		return adaptor;
	}

	/**
	 * Services are written in the order the parser returns them; a failure on one service stops
	 * the run, and files already written stay on disk.
	 */
	public void writeServices() throws Exception {
		System.out.println("Loading services ...");

		JoltService[] services = parser.getServices();

		for(int i = 0; i < services.length; i++){
			String className = services[i].getName();

			System.out.println("Writing service: " + className + " (#" + (i+1) + " / " + services.length + ")");

			// Example: prefix "Svc" and service "GETCUST" give class and file name "SvcGETCUST".
			className = buildClassName(prefix, className);

			writeService(className, services[i]);
		}
	}

	/**
	 * A null prefix returns the service name unchanged. The name is not checked to be a legal Java
	 * identifier.
	 */
	protected String buildClassName(String prefix, String serviceName) throws Exception {
		StringBuffer res = new StringBuffer();

		if (prefix != null) {
			res.append(prefix);
		}

		res.append(serviceName);

		return res.toString();
	}

	public void writeService(String className, JoltService service) throws Exception {
		String code = buildService(className, service);

		// The file name equals the class name, as Java requires for a public class.
		String path = buildPath(className + ".java");

		File file = new File(path);
		// No parent when neither output directory nor package is given
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}

		// FileOutputStream replaces any existing file, so reruns overwrite earlier output.
		// getBytes() uses the platform default charset.
		OutputStream os = new FileOutputStream(file);
		os.write(code.getBytes());
		os.close();
	}

	public String buildService(String className, JoltService service) throws Exception {
		// Called first so the adaptor can prepare per-service state before any of its other build
		// methods run.
		adaptor.startBuildService(this, className, service);

		String serviceName = service.getName();

		StringBuffer res = new StringBuffer(buildHeader());

		// An empty package string writes no package line, but buildPath still receives it.
		if (javaPackage != null && javaPackage.length() > 0) {
			res.append("package ").append(javaPackage).append(";\n\n");
		}

		res.append(buildImports()).append('\n');

		res.append(buildSignature(className)).append(" {\n\n");

		res.append(buildMembers()).append('\n');

		res.append(buildConstructors(className, serviceName)).append('\n');

		// initialize() must be emitted because every generated constructor calls it.
		res.append(buildInitialize()).append('\n');

		res.append(buildGetServiceName(serviceName)).append('\n');

		res.append(buildHelperMethods(serviceName)).append('\n');

		JoltField[] joltInFields = service.getInFields();
		JoltField[] joltOutFields = service.getOutFields();

		for(int i = 0; i < joltInFields.length; i++) {
			if(verbose) System.out.println("\t" + joltInFields[i].print());

			res.append(buildInputField(serviceName, joltInFields[i])).append('\n');
		}

		boolean errors = false;
		boolean messages = false;

		for(int i = 0; i < joltOutFields.length; i++) {
			if(verbose) System.out.println("\t" + joltOutFields[i].print());

			res.append(buildOutputField(serviceName, joltOutFields[i])).append('\n');

			String s = joltOutFields[i].getName();

			// Only these two exact names switch on getErrors and getMessages. The emitted methods
			// also call the ERR_* and MSG_* item getters, so the service needs those output fields
			// for the generated class to compile.
			if("ERR_COUNTER".equals(s)) {
				errors = true;
			} else if("MSG_COUNTER".equals(s)) {
				messages = true;
			}
		}

		if(errors) res.append(buildGetErrors()).append('\n');
		if(messages) res.append(buildGetMessages()).append('\n');

		// call() comes last and the class's closing brace is appended only after it.
		res.append(buildCall(service));

		return res.append('}').toString();
	}

	protected String buildHeader() {
		// Uses the runtime class name, so a subclass of this generator puts its own name in the
		// header.
		return "/* THIS JOLT SERVICE IS GENERATED BY CLASS " + getClass().getName() + " */\n";
	}

	protected String buildImports() {
		// Adaptor imports come first, then the -imports entries in command-line order.
		StringBuffer res = new StringBuffer(adaptor.buildImports());
		String item = null;

		if(imports != null)
			for(Enumeration importEnumeration = imports.elements(); importEnumeration.hasMoreElements();){
				item = (String)importEnumeration.nextElement();

				if(item.length() > 0) res.append("import ").append(item).append(";\n");
			}

		return res.toString();
	}

	protected String buildSignature(String className) {
		StringBuffer res = new StringBuffer();
		// Applied on every service, and the result is stored back into base and interfaces.
		base = adaptor.overrideBaseClass(base);
		interfaces = adaptor.overrideInterfaces(interfaces);

		if(base != null){
			res.append("public class ").append(className).append(" extends ").append(base);
		} else {
			res.append("public class ").append(className);
		}

		if(interfaces != null) res.append(" implements ").append(interfaces);

		return res.toString();
	}

	protected String buildMembers() {
		StringBuffer res = new StringBuffer();

		res.append(adaptor.buildMembers());

		if(ud) {
			// The order of these members matters: ud is a static initialised before udDir, so
			// getUdDir() sees the property value when it runs during class loading. The request
			// table holds one Vector of string values per field name, filled by the setters.
			res.append("	private static boolean ud = \"on\".equals(System.getProperty(\"mellano.jolt.ud\"));\n");
			res.append("	private static java.io.File udDir = getUdDir();\n");
			res.append("	private java.util.Hashtable request = new java.util.Hashtable();\n");
		}

		return res.toString();
	}

	protected String buildConstructors(String className, String serviceName) {
		StringBuffer res = new StringBuffer();

		res.append(adaptor.buildStaticInitialization());

		// The single String parameter is passed only to the adaptor's constructor body.
		res.append("	public ").append(className).append("(String source) {\n");

		res.append(adaptor.buildConstructorImpl(className, serviceName));

		res.append("		initialize();\n");
		res.append("	}\n\n");

		// Example: -dp MYPOOL adds a no-argument constructor that runs this("MYPOOL"). The name is
		// inserted between quotes without escaping.
		if(defaultPool != null) {
			res.append("	public ").append(className).append("() {\n");
			res.append("		this(\"").append(defaultPool).append("\");\n");
			res.append("	}\n");
		}

		return res.toString();
	}

	protected String buildInitialize() {
		StringBuffer res = new StringBuffer();

		// The body is empty here; subclasses can override buildInitialize to emit one.
		res.append("	private void initialize() {\n");
		res.append("	}\n");

		return res.toString();
	}

	protected String buildGetServiceName(String serviceName) {
		StringBuffer res = new StringBuffer();

		res.append("	public String getServiceName() {\n");
		// The service name is written as a string literal, so the generated method returns the
		// name itself, not the prefixed class name.
		res.append("		return \"").append(serviceName).append("\";\n");
		res.append("	}\n");

		return res.toString();
	}

	protected String buildHelperMethods(String serviceName) {
		StringBuffer res = new StringBuffer();

		res.append(adaptor.buildHelperMethods(serviceName));

		if(ud) {
			// In the emitted method, the directory comes from mellano.jolt.ud.path or "." and is
			// created with mkdirs. Any Throwable turns ud off for the whole class and prints the
			// trace, so a bad directory disables recording instead of failing class loading.
			res.append("	private static java.io.File getUdDir() {\n");
			res.append("		udDir = null;\n");
			res.append("		if(ud) {\n");
			res.append("			try {\n");
			res.append("				String udPath = System.getProperty(\"mellano.jolt.ud.path\");\n");
			res.append("				if(udPath == null) {\n");
			res.append("					udDir = new java.io.File(\".\");\n");
			res.append("				} else {\n");
			res.append("					udDir = new java.io.File(udPath);\n");
			res.append("				}\n");
			res.append("				udDir.mkdirs();\n");
			res.append("			} catch(Throwable e) {\n");
			res.append("				ud = false;\n");
			res.append("				e.printStackTrace();\n");
			res.append("			}\n");
			res.append("		}\n");
			res.append("		return udDir;\n");
			res.append("	}\n");
			res.append("\n");
			// buildUdCode is only emitted in ud mode, which is also the only mode whose call()
			// uses it.
			res.append('\n').append(buildUd(serviceName));
		}

		return res.toString();
	}

	/**
	 * message is inserted unquoted because it is a Java expression, while traceLevel becomes a
	 * string literal. Example: buildTrace("x", "jolt.in") yields
	 * mellano.ejbInfra.util.Log.TRACE(null, x, "jolt.in");
	 */
	protected String buildTrace(String message, String traceLevel) {
		StringBuffer res = new StringBuffer();

		res.append("mellano.ejbInfra.util.Log.TRACE(null, ").append(message).append(", \"").append(traceLevel).append("\");\n");

		return res.toString();
	}

	/**
	 * Emits three setters per input field: single value, value at an occurrence, and whole array.
	 * Each one records the value for ud, traces it, then runs the adaptor's store code, which can
	 * use value (value[i] and i in the array form) and occurrence.
	 */
	protected String buildInputField(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();

		res.append("	public void set").append(name).append('(').append(type).append(" value) {\n");
		if(ud) {
			res.append("		if(ud) {\n");
			res.append("			java.util.Vector fieldOcc = (java.util.Vector)request.get(\"").append(joltField.getName()).append("\");\n");
			res.append("			if(fieldOcc == null) {\n");
			res.append("				fieldOcc = new java.util.Vector();\n");
			res.append("				request.put(\"").append(joltField.getName()).append("\", fieldOcc);\n");
			res.append("			}\n");
			res.append("			String strValue = String.valueOf(value);\n");
			// add(0, ...) inserts at the front and shifts earlier values, so repeated single-value
			// calls list the newest value first.
			res.append("			fieldOcc.add(0, strValue);\n");
			res.append("		}\n");
		}
		if(trace){
			StringBuffer sb = new StringBuffer();

			sb.append("(new StringBuffer()).append(\"Service: ").append(serviceName).append(". Storing: fieldName=").append(name).append(" value=\").append(value).toString()");
			res.append(buildTrace(sb.toString(), "jolt.in"));
		}
		res.append(adaptor.buildSetterDefImpl(serviceName, joltField));
		res.append("	}\n\n");


		res.append("	public void set").append(name).append('(').append(type).append(" value, int occurrence) {\n");
		if(ud) {
			res.append("		if(ud) {\n");
			res.append("			java.util.Vector fieldOcc = (java.util.Vector)request.get(\"").append(joltField.getName()).append("\");\n");
			res.append("			if(fieldOcc == null) {\n");
			res.append("				fieldOcc = new java.util.Vector();\n");
			res.append("				request.put(\"").append(joltField.getName()).append("\", fieldOcc);\n");
			res.append("			}\n");
			res.append("			String strValue = String.valueOf(value);\n");
			// Vector.add(index, ...) inserts rather than replaces; an occurrence greater than the
			// current size throws ArrayIndexOutOfBoundsException in the generated code.
			res.append("			fieldOcc.add(occurrence, strValue);\n");
			res.append("		}\n");
		}
		if(trace){
			StringBuffer sb = new StringBuffer();
			sb.append("(new StringBuffer()).append(\"Service: ").append(serviceName).append(". Storing: fieldName=").append(name).append(" value=\").append(value).append(\" occurrence=\" + occurrence).toString()");
			res.append(buildTrace(sb.toString(), "jolt.in"));
		}
		res.append(adaptor.buildSetterIndImpl(serviceName, joltField));
		res.append("	}\n\n");


		res.append("	public void set").append(name).append('(').append(type).append("[] value) {\n");
		// The adaptor's array-store fragment and the trace both sit inside this loop and rely on
		// its index i; an empty array stores nothing.
		res.append("		for(int i = 0; i < value.length; ++i) {\n");
		if(ud) {
			res.append("			if(ud) {\n");
			res.append("				java.util.Vector fieldOcc = (java.util.Vector)request.get(\"").append(joltField.getName()).append("\");\n");
			res.append("				if(fieldOcc == null) {\n");
			res.append("					fieldOcc = new java.util.Vector();\n");
			res.append("					request.put(\"").append(joltField.getName()).append("\", fieldOcc);\n");
			res.append("				}\n");
			res.append("				String strValue = String.valueOf(value[i]);\n");
			res.append("				fieldOcc.add(i, strValue);\n");
			res.append("			}\n");
		}
		if(trace){
			StringBuffer sb = new StringBuffer();
			sb.append("(new StringBuffer()).append(\"Service: ").append(serviceName).append(". Storing: fieldName=").append(name).append(" value=\").append(value[i]).append(\" occurrence=\" + i).toString()");
			res.append(buildTrace(sb.toString(), "jolt.in"));
		}
		res.append(adaptor.buildSetterArrImpl(serviceName, joltField));
		res.append("		}\n");
		res.append("	}\n");

		return res.toString();
	}

	/**
	 * Emits three getters per output field: default, Item(occurrence), and an array of a given
	 * size. The adaptor fragment must declare and assign a local named result, which the trace and
	 * the return here refer to.
	 */
	protected String buildOutputField(String serviceName, JoltField joltField) {
		StringBuffer res = new StringBuffer();

		String name = joltField.getName();
		String type = joltField.getSimpleType();
		joltField.getDefaultValue();

		joltField.getObjectType();
		joltField.getStringObjectConversion();

		// The default getter has no index parameter; which occurrence it reads is decided by the
		// adaptor fragment.
		res.append("	public ").append(type).append(" get").append(name).append("() {\n");
		res.append(adaptor.buildGetterDefImpl(serviceName, joltField));

		if(trace) {
			StringBuffer sb = new StringBuffer();
			sb.append("(new StringBuffer()).append(\"Service: ").append(serviceName).append(". Retrieving: fieldName=").append(name).append(" value=\").append(result).toString()");
			res.append(buildTrace(sb.toString(), "jolt.out"));
		}

		res.append("		return result;\n");
		res.append("	}\n\n");

		// The "Item" suffix keeps this from clashing with the array getter, which also takes a
		// single int.
		res.append("	public ").append(type).append(" get").append(name).append("Item(int occurrence) {\n");
		res.append(adaptor.buildGetterIndImpl(serviceName, joltField));

		if (trace) {
			StringBuffer sb = new StringBuffer();
			sb.append("(new StringBuffer()).append(\"Service: ").append(serviceName).append(". Retrieving: fieldName=").append(name).append(" value=\").append(result).append(\" occurrence=\").append(occurrence).toString()");
			res.append(buildTrace(sb.toString(), "jolt.out"));
		}

		res.append("		return result;\n");
		res.append("	}\n\n");

		res.append("	public ").append(type).append("[] get").append(name).append("(int size) {\n");
		// For a byte[] field, type + "[size]" would give the illegal new byte[][size], so the size
		// goes first: new byte[size][].
		if("byte[]".equals(type)) {
			res.append("		").append(type).append("[] result = new ").append("byte").append("[size][];\n");
		} else {
			res.append("		").append(type).append("[] result = new ").append(type).append("[size];\n");
		}
		// The adaptor fragment runs once per index and must fill result[i]; size 0 returns an
		// empty array.
		res.append("		for(int i = 0; i < size; ++i) {\n");
		res.append(adaptor.buildGetterArrImpl(serviceName, joltField));

		if(trace) {
			StringBuffer sb = new StringBuffer();
			sb.append("(new StringBuffer()).append(\"Service: ").append(serviceName).append(". Retrieving: fieldName=").append(name).append(" value=\").append(result[i]).append(\" occurrence=\").append(i).toString()");
			res.append(buildTrace(sb.toString(), "jolt.out"));
		}

		res.append("		}\n");
		res.append("		return result;\n");
		res.append("	}\n");

		return res.toString();
	}

	/**
	 * The array length comes from getERR_COUNTER(), and entry i is filled from the item getter of
	 * each ERR_ field at index i. A count of 0 returns an empty array.
	 */
	protected String buildGetErrors() {
		StringBuffer res = new StringBuffer();

		res.append("	public mellano.ejbInfra.backend.joltbnd.TuxedoError[] getErrors() {\n");
		res.append("		int count = getERR_COUNTER();\n");
		res.append("		mellano.ejbInfra.backend.joltbnd.TuxedoError[] res = new mellano.ejbInfra.backend.joltbnd.TuxedoError[count];\n");
		res.append("		for (int i = 0 ; i < res.length ; i++) {\n");
		res.append("			res[i] = new mellano.ejbInfra.backend.joltbnd.TuxedoError();\n");

		res.append("			res[i].setErrCode(getERR_CODEItem(i));\n");
		res.append("			res[i].setErrFileName(getERR_FILE_NAMEItem(i));\n");
		res.append("			res[i].setErrFunctionName(getERR_FUNCTION_NAMEItem(i));\n");
		res.append("			res[i].setErrLineNumber(getERR_LINE_NUMBERItem(i));\n");
		res.append("			res[i].setErrSeverity(getERR_SEVERITYItem(i));\n");
		res.append("			res[i].setErrSymbolicCode(getERR_SYMBOLIC_CODEItem(i));\n");
		res.append("			res[i].setErrText(getERR_TEXTItem(i));\n");
		res.append("			res[i].setErrType(getERR_TYPEItem(i));\n");
		res.append("			res[i].setErrUserValue(getERR_USER_VALUEItem(i));\n");

		res.append("		}\n");
		res.append("		return res;\n");
		res.append("	}\n");

		return res.toString();
	}

	/**
	 * Built like getErrors, from MSG_COUNTER and the MSG_ item getters at the same index.
	 */
	protected String buildGetMessages() {
		StringBuffer res = new StringBuffer();

		res.append("	public mellano.ejbInfra.backend.joltbnd.TuxedoMessage[] getMessages() {\n");
		res.append("		int count = getMSG_COUNTER();\n");
		res.append("		mellano.ejbInfra.backend.joltbnd.TuxedoMessage[] res = new mellano.ejbInfra.backend.joltbnd.TuxedoMessage[count];\n");
		res.append("		for (int i = 0 ; i < res.length ; i++) {\n");
		res.append("			res[i] = new mellano.ejbInfra.backend.joltbnd.TuxedoMessage();\n");

		res.append("			res[i].setMsgCode(getMSG_CODEItem(i));\n");
		res.append("			res[i].setMsgIdent(getMSG_IDENTItem(i));\n");
		res.append("			res[i].setMsgSeverity(getMSG_SEVERITYItem(i));\n");
		res.append("			res[i].setMsgText(getMSG_TEXTItem(i));\n");
		res.append("			res[i].setMsgUserValue(getMSG_USER_VALUEItem(i));\n");

		res.append("		}\n");
		res.append("		return res;\n");
		res.append("	}\n");

		return res.toString();
	}

	/**
	 * The adaptor's call fragment must supply the int return, because only the closing brace is
	 * added after it; tx and debug come from -tx and -debug.
	 */
	protected String buildCall(JoltService service) {
		StringBuffer res = new StringBuffer();

		res.append("	public int call() throws Exception {\n");
		if(ud) {
			res.append("		if(ud) {\n");
			res.append("			try {\n");
			// In the emitted code the request is written to udDir as
			// <service>_req_<milliseconds>.ud, and its stream is closed in finally. Any failure
			// while writing is printed and swallowed, so the service call still runs.
			res.append("				String code = ").append("buildUdCode(\"").append(service.getName()).append("\");\n");
			res.append("				long counter = System.currentTimeMillis();\n");
			res.append("				String s = \"").append(service.getName()).append("_req_\" + counter + \".ud\";\n");
			res.append("				java.io.OutputStream os = new java.io.FileOutputStream(new java.io.File(udDir, s));\n");
			res.append("				try {\n");
			res.append("					os.write(code.getBytes());\n");
			res.append("				} finally {\n");
			res.append("					os.close();\n");
			res.append("				}\n");
			res.append("			} catch(Throwable e) {\n");
			res.append("				e.printStackTrace();\n");
			res.append("			}\n");
			res.append("		}\n");
		}
		res.append(adaptor.buildCallImpl(service.getName(), tx, debug));

		res.append("	}\n");

		return res.toString();
	}

	/**
	 * The emitted method writes "SRVCNM", a tab and the service name, then for each recorded field
	 * a newline, the field name and each value after a tab. Example: AMOUNT holding 5 and 7 gives
	 * "SRVCNM\tPAY\nAMOUNT\t5\t7" for service PAY. Field order follows the Hashtable's
	 * enumeration, and a field with no values writes no line.
	 */
	protected String buildUd(String serviceName) {
		StringBuffer res = new StringBuffer();
		res.append("	private String buildUdCode(String serviceName) {\n");
		res.append("		StringBuffer res = new StringBuffer();\n");
		// The doubled backslashes make the generated source contain \t and \n escapes rather than
		// raw tab and newline characters.
		res.append("		res.append(\"SRVCNM\\t\").append(serviceName);\n");
		res.append("		java.util.Enumeration fields = request.keys();\n");
		res.append("		String field = null;\n");
		res.append("		while(fields.hasMoreElements()) {\n");
		res.append("			field = (String)fields.nextElement();\n");
		res.append("			java.util.Vector values = (java.util.Vector)request.get(field);\n");
		res.append("			int sz = values.size();\n");
		res.append("			for(int i = 0; i < sz; i++) {\n");
		res.append("				if(i == 0) {\n");
		res.append("					res.append('\\n').append(field);\n");
		res.append("				}\n");
		res.append("				res.append('\\t').append(String.valueOf(values.elementAt(i)));\n");
		res.append("			}\n");
		res.append("		}\n");
		res.append("		return res.toString();\n");
		res.append("	}\n");

		return res.toString();
	}

	/**
	 * StringTokenizer drops empty tokens and keeps spaces, so "a.B,,c.D" gives two items and "
	 * c.D" keeps its leading space.
	 */
	protected Vector parseOption(String values){
		Vector result = new Vector();

		StringTokenizer t = new StringTokenizer(values, ",");

		while(t.hasMoreTokens()) result.addElement(t.nextToken());

		return result;
	}

	/**
	 * Splits on commas like parseOption but compiles each token into a RegularExpression for the
	 * parsers' package and service filters.
	 */
	protected Vector parseExpression(String values){
		Vector result = new Vector();

		StringTokenizer t = new StringTokenizer(values, ",");

		while(t.hasMoreTokens()) result.addElement(new RegularExpression(t.nextToken()));

		return result;
	}

	// Parse command line options
	protected static Hashtable parseArgs(String[] args) throws Exception {
		Boolean t = new Boolean(true);
		Hashtable options = new Hashtable(args.length);

		for(int i = 0; i < args.length; i++){
			if(!args[i].startsWith("-")){
				System.err.println("Invalid option: " + args[i] + " option need to start with \"-\"\n");
				throw usage;
			}

			// A token not starting with "-" is taken as the value of the option before it;
			// otherwise the option is stored as a Boolean TRUE switch. A value that itself starts
			// with "-" is therefore read as the next option. A repeated option keeps its last
			// value.
			if(i+1 < args.length && !args[i+1].startsWith("-")){
				options.put(args[i], args[++i]);
			} else {
				options.put(args[i], t);
			}
		}

		return options;
	}

	/**
	 * Example: "name" gives "Name". An empty string throws StringIndexOutOfBoundsException from
	 * charAt(0).
	 */
	protected static String uppercaseFirst(String s) {
		StringBuffer res = new StringBuffer();

		res.append(Character.toUpperCase(s.charAt(0))).append(s.substring(1));

		return res.toString();
	}

	/**
	 * Example: "Name" gives "name"; an empty string throws like uppercaseFirst.
	 */
	protected static String lowecaseFirst(String s) {
		StringBuffer res = new StringBuffer();

		res.append(Character.toLowerCase(s.charAt(0))).append(s.substring(1));

		return res.toString();
	}

	/**
	 * Builds outDir, then the package as directories, then the file name. Example: outDir "gen",
	 * package "a.b", name "X.java" give "gen/a/b/X.java" where the separator is '/'.
	 */
	protected String buildPath(String fname) {
		StringBuffer sb = null;
		if (outDir != null) {
			sb = new StringBuffer(outDir);

			int l = sb.length();
			// A separator is added only when outDir is non-empty and does not already end in '/'
			// or '\'; an empty outDir leaves the path relative to the working directory.
			if (l > 0 && sb.charAt(l-1) != '/' && sb.charAt(l-1) != '\\') {
				sb.append(File.separatorChar);
			}
		} else {
			sb = new StringBuffer();
		}

		if (javaPackage != null) {
			sb.append(javaPackage.replace('.', File.separatorChar)).append(File.separatorChar);
		}

		sb.append(fname);

		return sb.toString();
	}
}
