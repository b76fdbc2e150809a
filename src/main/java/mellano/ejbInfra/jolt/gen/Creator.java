/*
 * Generates Java source files for Jolt service wrapper classes from command-line options. The
 * constructor turns the options into fields and picks a JrepositoryParser or JSLParser as the
 * source of service metadata. writeServices then walks each service: it writes one class per field
 * first when -f is given, then the service class. buildService puts the class text together from
 * buildImports, buildRequest and buildResponse, which all read the option fields set by the
 * constructor, and buildFieldName turns Jolt field names into Java member names.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;
import mellano.ejbInfra.jolt.Parser;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Creator {

  /**
   * Every option below is built with this object, and the constructor throws it for -h, for an
   * unknown option, or when no source is given; main prints its message.
   */
  public static final Usage usage = new Usage("Mellano EJBInfra Jolt services creator." + 
                                              "\nUsage: java " + Creator.class.getName() + " [-options]\n\n" +
                                              "where options include:"
                                             );
                                                    
  public static final Option HELP = new Option(usage, "-help", "-h", "-h -help", 
                                               "Print this help message");
  public static final Option JREPOSITORY = new Option(usage, "-jrepository", null, "-jrepository < file>", 
                                              "Generate classes from specified JRepository file");
  public static final Option JSL = new Option(usage, "-JSL", null, "-JSL <address>", 
                                              "Generate classes from Jolt Session Listener");
  public static final Option OUT_DIR = new Option(usage, "-d", null, "-d <directory>", 
                                              "Specify where to place generated class files");
  public static final Option JAVA_PACKAGE = new Option(usage, "-javaPackage", "-jap", "-jap -javaPackage <package>", 
                                              "Target Java package for generated classes");
  public static final Option JOLT_PACKAGES = new Option(usage, "-joltPackages", "-jop", "-jop -joltPackages <names>", 
                                               "Comma separated list of source Jolt package(s) " +
                                               "\n\tif not specified, classes will be generated for all packages\n");
  public static final Option JOLT_SERVICES = new Option(usage, "-joltServices", "-s", "-s -joltServices <names>", 
                                               "Comma separated list of source Jolt service(s) " +
                                               "\n\tif not specified, classes will be generated for all services\n");
  public static final Option IMPORTS = new Option(usage, "-imports", "-i", "-i -imports <imports>", 
                                              "List of additional service imports");
  public static final Option BASE = new Option(usage, "-base", "-b", "-b -base <class>", 
                                              "Service base class");
  public static final Option BASE_REQUEST = new Option(usage, "-baseRequest", "-bq", "-bq -baseRequest <class>", 
                                              "Request base class");
  public static final Option BASE_RESPONSE = new Option(usage, "-baseResponse", "-bs", "-bs -baseResponse <class>", 
                                              "Response base class");
  public static final Option PREFIX = new Option(usage, "-prefix", "-p", "-p -prefix <name>", 
                                              "Prefix for service class name");
  public static final Option FIELDS = new Option(usage, "-fields", "-f", "-f -fields <package>", 
                                              "Generate application class for each Jolt field " +
                                              "\n\tpackage is Java package for generated classes\n");
  public static final Option FIELD_IMPORTS = new Option(usage, "-fieldImports", "-fi", "-fi -fieldImports <names>", 
                                              "List of additional imports for Jolt fields");
  public static final Option EXCLUDE_REQUEST = new Option(usage, "-excludeRequest", "-xq", "-xq -excludeRequest <names>", 
                                              "Comma separated list of Jolt fields " +
                                              "\n\tto be excluded from Request class\n");
  public static final Option EXCLUDE_RESPONSE = new Option(usage, "-excludeResponse", "-xs", "-xs -excludeResponse <names>", 
                                              "Comma separated list of Jolt fields " +
                                              "\n\tto be excluded from Response class\n");
  public static final Option TX = new Option(usage, "-tx", null, "-tx", 
                                              "Transaction mode - true");
   
  /**
   * Exit status is 1 for a Usage error and -1 for any other exception, which also gets its stack
   * trace printed.
   */
  public static void main(String[] args) {
    try {
      Creator creator = new Creator(args);
      creator.writeServices();
    } catch(Usage e) {
      System.out.println(e.getMessage());
      System.exit(1);
    } catch(Exception e) {
      e.printStackTrace();
      System.exit(-1);
    }
  }
  
  /**
   * Assigned once by the constructor; once a Creator is built, it holds either a JrepositoryParser
   * or a JSLParser.
   */
  private Parser parser = null;

  private String outDir = null;
  private String javaPackage = null;
  /**
   * For this field and the other Vector options, null means the option was not given, so every
   * entry is included and nothing is excluded.
   */
  private Vector joltPackages = null;
  private Vector joltServices = null;
  private Vector imports = null;
  private String base = null;
  private String baseRequest = null;
  private String baseResponse = null;
  private String prefix = null;
  /**
   * When non-null, request and response members take the field's own generated class as their
   * type, built with no arguments (see args), instead of the Jolt type.
   */
  private String fields = null;
  private Vector fieldImports = null;
  private Vector excludeRequest = null;
  private Vector excludeResponse = null;
  private boolean tx = false;
  
  public Creator(String options[]) throws Exception {
    String jrepository = null;
    String jsl = null;

    // Each option that takes a value consumes the next element through ++i. A value missing at the
    // end raises ArrayIndexOutOfBoundsException, which main reports with exit -1. If an option
    // repeats, its last value wins.
    for(int i = 0; i < options.length; i++) {
           if (HELP.equals(options[i]))                    { throw usage; }
      else if (JREPOSITORY.equals(options[i]))             { jrepository = options[++i]; }
      else if (JSL.equals(options[i]))                     { jsl = options[++i]; }
      else if (OUT_DIR.equals(options[i]))                 { outDir = options[++i]; }
      else if (JAVA_PACKAGE.equals(options[i]))            { javaPackage = options[++i]; }
      else if (JOLT_PACKAGES.equals(options[i]))           { joltPackages = parseOption(options[++i]); }
      else if (JOLT_SERVICES.equals(options[i]))           { joltServices = parseOption(options[++i]); }
      else if (IMPORTS.equals(options[i]))                 { imports = parseOption(options[++i]); }
      else if (BASE.equals(options[i]))                    { base = options[++i]; }
      else if (BASE_REQUEST.equals(options[i]))            { baseRequest = options[++i]; }
      else if (BASE_RESPONSE.equals(options[i]))           { baseResponse = options[++i]; }
      else if (PREFIX.equals(options[i]))                  { prefix = options[++i]; }
      else if (FIELDS.equals(options[i]))                  { fields = options[++i]; }
      else if (FIELD_IMPORTS.equals(options[i]))           { fieldImports = parseOption(options[++i]); }
      else if (EXCLUDE_REQUEST.equals(options[i]))         { excludeRequest = parseOption(options[++i]); }
      else if (EXCLUDE_RESPONSE.equals(options[i]))        { excludeResponse = parseOption(options[++i]); }
      else if (TX.equals(options[i]))                      { tx = true; }
      else {
        System.err.println("Invalid option: " + options[i] + "\n");
        throw usage;
      }
    }
    
    // If both -jrepository and -JSL are given, the JRepository file is used.
    if (jrepository != null) {
      parser = new JrepositoryParser(jrepository, joltPackages, joltServices);
    } else if (jsl != null) {
      parser = new JSLParser(jsl, joltPackages, joltServices);
    } else throw usage;
  }
  
  /**
   * StringTokenizer skips empty tokens, so "A,,B" yields [A, B] and "" yields an empty Vector, not
   * null.
   */
  private Vector parseOption(String s) {
    Vector v = new Vector();
    StringTokenizer st = new StringTokenizer(s, ",");
    while (st.hasMoreTokens()) v.addElement(st.nextToken());
    return v;
  }
   
  /**
   * The -p prefix changes only the generated class and file name; getServiceName in the output
   * still returns the unprefixed Jolt name.
   */
  public void writeServices() throws Exception {
    JoltService jsvcs[] = parser.getServices();

    for(int i = 0; i < jsvcs.length; i++) {
      String className = jsvcs[i].getName();
      System.out.println("Writing service: " + className);
      if (prefix != null) className = prefix + className;

      // Field classes are written before their service class, and writeField skips files that
      // already exist. A field shared by several services is written once, and files left from an
      // earlier run are kept.
      if (fields != null) writeFields(jsvcs[i].getFields());

      writeService(className, jsvcs[i]);
    }
  }

  public void writeFields(JoltField jflds[]) throws IOException {
    for(int i = 0; i < jflds.length; i++) writeField(jflds[i]);
  }

  public void writeService(String className, JoltService jsvc) throws IOException {
    // get code
    String code = buildService(className, jsvc);
    
    // get file
    StringBuffer sb = null;
    // The separator is added only when outDir does not already end in '/' or '\'. Example: outDir
    // "gen", javaPackage "a.b", className "PSvc" gives gen/a/b/PSvc.java, with '/' as
    // File.separatorChar.
    if (outDir != null) {
      sb = new StringBuffer(outDir);
      int l = sb.length(); 
      if (l > 0 && sb.charAt(l-1) != '/' && sb.charAt(l-1) != '\\') {
        sb.append(File.separatorChar);
      }
    } else {
      sb = new StringBuffer();
    }
    if (javaPackage != null) sb.append(javaPackage.replace('.', File.separatorChar)).append(File.separatorChar);
    sb.append(className).append(".java");
    
    // create file
    File file = new File(sb.toString()); 
    // Without -d or -jap the path is a bare file name with no parent, which is why the null check
    // is needed.
    if (file.getParentFile() != null) file.getParentFile().mkdirs();

    // save code
    OutputStream os = new FileOutputStream(file);
    // Bytes use the platform default charset, and FileOutputStream replaces any existing service
    // file.
    os.write(code.getBytes());
  }

  public void writeField(JoltField jfld) throws IOException {
    // get code
    String code = buildField(jfld);
    
    // get file
    StringBuffer sb = null;
    if (outDir != null) {
      sb = new StringBuffer(outDir);
      int l = sb.length(); 
      if (l > 0 && sb.charAt(l-1) != '/' && sb.charAt(l-1) != '\\') {
        sb.append(File.separatorChar);
      }
    } else {
      sb = new StringBuffer();
    }
    // The fields package always adds at least one separator, so getParentFile below is non-null
    // even without -d.
    sb.append(fields.replace('.', File.separatorChar)).append(File.separatorChar);
    sb.append(jfld.getName()).append(".java");
    
    // create file
    File file = new File(sb.toString()); 
    // Unlike service classes, field classes are never overwritten.
    if (file.exists()) return;
    file.getParentFile().mkdirs();

    // save code
    OutputStream os = new FileOutputStream(file);
    os.write(code.getBytes());
  }

  public String buildService(String className, JoltService jsvc) {
    String res = "";

    // An empty javaPackage emits no package line.
    if (javaPackage != null && javaPackage.length() > 0) res += "package " + javaPackage + ";\n";
    res += "\n" + buildImports();

    res += "\n";
    // JoltBackendProcedure is expected to come from the joltbnd wildcard import written by
    // buildImports.
    if (base != null) res += "public class " + className + " extends " + base + "\n";
    else              res += "public class " + className + " extends JoltBackendProcedure\n";
    res += "{\n";

    res += "  public String getServiceName()\n";
    res += "  {\n";
    res += "    return \"" + jsvc.getName() + "\";\n";
    res += "  }\n";
    res += "\n";
    res += "  public Class getRequestClass()\n";
    res += "  {\n";
    res += "    return Request.class;\n";
    res += "  }\n";
    res += "\n";
    res += "  public Class getResponseClass()\n";
    res += "  {\n";
    res += "    return Response.class;\n";
    res += "  }\n";
    res += "\n";
    res += "  public boolean isTransactionMode()\n";
    res += "  {\n";
    // The -tx flag is written into the generated method as a literal true or false.
    res += "    return " + tx + ";\n";
    res += "  }\n";

    // Request and Response are emitted as nested classes, matching the Request.class and
    // Response.class returned above.
    res += "\n" + buildRequest(jsvc.getInFields());
    res += "\n" + buildResponse(jsvc.getOutFields());

    res += "}";
    return res;
  }
   
  public String buildImports() {
    String res = "";

    res += "import mellano.ejbInfra.backend.joltbnd.*;\n";
    res += "import java.lang.reflect.*;\n";

    // With -f, the generated field classes are imported so that request and response members can
    // name them directly.
    if (fields != null && fields.length() > 0) res += "import " + fields + ".*;\n";

    if (imports != null) {
      Enumeration en = imports.elements();
      while (en.hasMoreElements()) {
        String imprt = (String)en.nextElement();
        // Blank entries produce no import line.
        if (imprt.length() > 0) res += "import " + imprt + ";\n";
      } 
    }
    
    return res;
  }
  
  /**
   * Builds one class per Jolt field. It extends the field's Jolt type and has two constructors:
   * one passes the field name and its default value to super, the other passes a caller-supplied
   * value of the field's simple type.
   */
  public String buildField(JoltField jfld) {
    String res = "";
    String name = jfld.getName();

    if (fields != null && fields.length() > 0) res += "package " + fields + ";\n";
    res += "\n";

    res += "import mellano.ejbInfra.backend.joltbnd.*;\n";

    if (fieldImports != null) {
      Enumeration en = fieldImports.elements();
      while (en.hasMoreElements()) {
        String imprt = (String)en.nextElement();
        if (imprt.length() > 0) res += "import " + imprt + ";\n";
      } 
    }

    res += "\n";
    res += "public class " + name + " extends " + jfld.getType() + " \n";
    res += "{\n";
    res += "  public " + name + "()\n";
    res += "  {\n";
    // The default value is pasted in as Java source text, so it must already be a valid expression
    // for the super constructor.
    res += "    super(\"" + name + "\", " + jfld.getDefaultValue() + ");\n";
    res += "  }\n";
    res += "\n";
    res += "  public " + name + "(" + jfld.getSimpleType() + " value)\n";
    res += "  {\n";
    res += "    super(\"" + name + "\", value);\n";
    res += "  }\n";
    res += "}";
    
    return res;
  }
                           
  // the field classes that -f writes take no name
  private String args(String name, String dflt) {
    // Example: with -f unset, args("ACCT", "0") yields ("ACCT", 0).
    return fields == null ? "(\"" + name + "\", " + dflt + ")" : "()";
  }

  /**
   * Builds the nested Request class. An int field followed directly by an array field opens a
   * List_N inner class. The int is declared both in Request and inside List_N, and the following
   * array fields go only inside List_N until a non-array field or the end of the fields.
   */
  public String buildRequest(JoltField inFlds[]) {
    String res = "";

    if (baseRequest != null) res += "  static public class Request extends " + baseRequest + "\n";
    else                     res += "  static public class Request\n";
    res += "  {\n";

    int list = 0;
    boolean listStarted = false;

    for(int f = 0; f < inFlds.length; f++) {
      String name = inFlds[f].getName();
      
      // Excluded fields emit nothing, but the lookahead below still inspects the raw next entry in
      // inFlds, whether or not that entry is excluded.
      if (excludeRequest == null || !excludeRequest.contains(name)) {
        String type = fields == null ? inFlds[f].getType() : name;
        String dflt = inFlds[f].getDefaultValue();
        int f1 = f + 1;
        
        if (!listStarted) {
          res += "    public " + type + " " + buildFieldName(name) + " = new " + type + args(name, dflt) + ";\n";

          // Example: fields COUNT(int), A[], B[], C give Request.count, a List_1 holding count, a
          // and b, a list_1 array with initList_1, and then Request.c.
          if ("int".equals(inFlds[f].getSimpleType()) && f1 < inFlds.length && inFlds[f1].isArray()) {
            listStarted = true;
            list++;
            res += "\n";
            res += "    public class List_" + list + "\n";
            res += "    {\n";
            res += "      public " + type + " " + buildFieldName(name) + " = new " + type + args(name, dflt) + ";\n";
          }
        } else {
          res += "      public " + type + " " + buildFieldName(name) + " = new " + type + args(name, dflt) + ";\n";

          // The group closes after the last array in a run. initList_N allocates size instances,
          // each with freshly built members.
          if (f1 >= inFlds.length || !inFlds[f1].isArray()) {
            res += "    }\n";
            res += "    public List_" + list + "[] list_" + list + ";\n";
            res += "\n";
            res += "    public void initList_" + list + "(int size)\n";
            res += "    {\n";
            res += "      list_" + list + " = new List_" + list + "[size];\n";
            res += "      for(int i = 0; i < size; i++) list_" + list + "[i] = new List_" + list + "();\n";
            res += "    }\n";

            listStarted = false;
          }
        }
      }
    }

    res += "  }\n";      
    return res;
  }
  
  /**
   * Builds the nested Response class with the same int-then-arrays grouping as buildRequest. Here
   * the counter is declared only inside List_N, the arrays become per-row arrays sized from the
   * counter at run time, and the Response constructor creates each list object.
   */
  public String buildResponse(JoltField outFlds[]) {
    String res = "";

    if (baseResponse != null) res += "  static public class Response extends " + baseResponse + "\n";
    else                      res += "  static public class Response extends JoltBaseResponse\n";
    res += "  {\n";
    
    int list = 0;
    Vector listCntrs = null;
    Vector lists = new Vector();
    
    for(int f = 0; f < outFlds.length; f++) {
      String name = outFlds[f].getName();
      
      if (excludeResponse == null || !excludeResponse.contains(name)) {
        String type = fields == null ? outFlds[f].getType() : name;
        String dflt = outFlds[f].getDefaultValue();
        int f1 = f + 1;

        if (listCntrs == null) {
          // The counter is saved as the first element of listCntrs; the rest of the group follows
          // in field order.
          if ("int".equals(outFlds[f].getSimpleType()) && f1 < outFlds.length && outFlds[f1].isArray()) {
            listCntrs = new Vector();
            list++;
            listCntrs.addElement(outFlds[f]);
            res += "\n";
            res += "    public class List_" + list + " extends JoltListOutput\n";
            res += "    {\n";
            res += "      public " + type + " " + buildFieldName(name) + " = new " + type + args(name, dflt) + ";\n";
          } else {
            res += "    public " + type + " " + buildFieldName(name) + " = new " + type + args(name, dflt) + ";\n";
          }
        } else {
          listCntrs.addElement(outFlds[f]);
          // Only the array reference is declared here; rowCountRetrieved allocates and fills it
          // once the row count is known.
          res += "      public " + type + "[] " + buildFieldName(name) + ";\n";

          if (f1 >= outFlds.length || !outFlds[f1].isArray()) {

            JoltField cntr = null;

            res += "\n";
            res += "      public List_" + list + "(Field counterField) throws Exception\n";
            res += "      {\n";
            res += "        super(counterField);\n";
            res += "      }\n";
            res += "\n";
            res += "      public void rowCountRetrieved() throws Exception\n";
            res += "      {\n";

            Enumeration en = listCntrs.elements();
            if (en.hasMoreElements()) {
              cntr = (JoltField)en.nextElement();
              // The generated code reads the row count from the counter member, casting whatever
              // get returns to int.
              res += "        int count = (int)" + buildFieldName(cntr.getName()) + ".get();\n";
            }

            while (en.hasMoreElements()) {
              JoltField jf = (JoltField)en.nextElement();
              name = jf.getName();
              type = fields == null ? jf.getType() : name;
              res += "        " + buildFieldName(name) + " = new " + type + "[count];\n";
            }
            
            res += "        for(int i = 0; i < count; i++)\n";
            res += "        {\n";

            en = listCntrs.elements();
            // Skips the counter so that only the array members are filled with new instances.
            if (en.hasMoreElements()) en.nextElement();

            while (en.hasMoreElements()) {
              JoltField jf = (JoltField)en.nextElement();
              name = jf.getName();
              type = fields == null ? jf.getType() : name;
              dflt = jf.getDefaultValue();
              res += "          " + buildFieldName(name) + "[i] = new " + type + args(name, dflt) + ";\n";
            }
            
            res += "        }\n";
            res += "      }\n";
            res += "\n";
            res += "      public boolean hasMoreResults()\n";
            res += "      {\n";
            res += "        return false;\n";
            res += "      }\n";
            res += "\n";
            res += "      public int getTotalCount()\n";
            res += "      {\n";
            res += "        return -1;\n";
            res += "      }\n";
            res += "    }\n";
            res += "    public List_" + list + " list_" + list + ";\n";
            
            // Resetting listCntrs lets a later int-then-array run start List_(N+1).
            listCntrs = null;
            // Records the counter's member name so that the Response constructor can look it up by
            // reflection.
            lists.addElement(buildFieldName(cntr.getName()));
          }
        }
      }  
    }

    res += "\n";
    res += "    public Response() throws Exception\n";
    res += "    {\n";
    int sz = lists.size();
    for(int i = 0; i < sz; i++) {
      int x = i + 1;
      // Lists are recorded in the same order in which List_N numbers were given, so index i maps
      // to List_(i+1). Example: counter ROW_CNT gives list_1 = new
      // List_1(List_1.class.getField("rowCnt")).
      res += "      list_" + x  + " = new List_" + x + "(List_" + x + ".class.getField(\"" + lists.elementAt(i) + "\"));\n";
    }
    res += "    }\n";
    res += "  }\n";      
    
    return res;
  }

  /**
   * Names containing '_' or not starting with a lowercase letter are lowercased, split on '_' and
   * turned into camel case: "ACCT_NO" becomes "acctNo" and "Balance" becomes "balance", while
   * "amount" is returned unchanged. Empty segments are dropped, so "A__B" gives "aB". The name
   * must be non-empty.
   */
  public String buildFieldName(String name) {
    String lowerName = name.toLowerCase();
    
    if (name.indexOf('_') >= 0 || !Character.isLowerCase(name.charAt(0))) {
      String res = "";
      
      StringTokenizer st = new StringTokenizer(lowerName, "_", false);
      while (st.hasMoreTokens()) res += uppercaseFirst(st.nextToken());
      
      return lowecaseFirst(res);
    } 
    
    return name;
  }

  /**
   * Requires a non-empty string; the tokenizer in buildFieldName never yields empty tokens.
   */
  private static String uppercaseFirst(String s) {
    return s.substring(0,1).toUpperCase() + s.substring(1);
  }
  
  private static String lowecaseFirst(String s) {
    return s.substring(0,1).toLowerCase() + s.substring(1);
  }
}
