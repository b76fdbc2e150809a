/*
 * Generates Java source for EJBInfra backend procedures from Jolt service descriptions. main
 * parses the command line, builds the creator, and calls writeServices, which walks every service
 * from the inherited parser. getOptions takes this class's six options out of the table before
 * passing the rest upward, and the stored values steer the builders. For each service,
 * buildService assembles one source text with nested Request and Response classes from
 * buildRequest and buildResponse, and writeService saves it under the output directory and package
 * path. When -fields is given, buildField and writeField also emit one class per Jolt field, and
 * the request and response members then use those classes as their types.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Used to create EJBInfra base classes from JOLT service descriptions. 
 * 
 */
public class InfraServiceCreator extends JoltServiceCreator {

    /** Option constant for the base request class */
    public static final Option BASE_REQUEST =
        new Option(
            usage,
            "-baseRequest",
            "-bq",
            "-bq -baseRequest <class>",
            "Request base class");
            
    /** Option constant for the base response class */
    public static final Option BASE_RESPONSE =
        new Option(
            usage,
            "-baseResponse",
            "-bs",
            "-bs -baseResponse <class>",
            "Response base class");
            
    /** Option constant for the fields package */
    public static final Option FIELDS =
        new Option(
            usage,
            "-fields",
            "-f",
            "-f -fields <package>",
            "Generate application class for each Jolt field \n\t"
                + "package is Java package for generated classes\n");

    /** Option constant for the field imports */
    public static final Option FIELD_IMPORTS =
        new Option(
            usage,
            "-fieldImports",
            "-fi",
            "-fi -fieldImports <names>",
            "List of additional imports for Jolt fields");
            
    /** Option constant for the Jolt fields to be excluded from the request class */
    public static final Option EXCLUDE_REQUEST =
        new Option(
            usage,
            "-excludeRequest",
            "-xq",
            "-xq -excludeRequest <names>",
            "Comma separated list of Jolt fields \n"
                + "\tto be excluded from Request class\n");

    /** Option constant for the Jolt fields to be excluded from the response class */
    public static final Option EXCLUDE_RESPONSE =
        new Option(
            usage,
            "-excludeResponse",
            "-xs",
            "-xs -excludeResponse <names>",
            "Comma separated list of Jolt fields \n"
                + "\tto be excluded from Response class\n");
    
    /**
     * Parent class written after extends for the generated Request class; when null, Request
     * extends nothing.
     */
    protected String baseRequest;
    /**
     * Parent class for the generated Response class; when null, JoltBaseResponse is used.
     */
    protected String baseResponse;
    /**
     * Package for generated field classes. A non-null value makes writeServices also write field
     * classes, and makes buildRequest and buildResponse use each field's name as its type with
     * no-argument constructors.
     */
    protected String fields;
    /**
     * Extra imports added only to generated field classes; empty entries are skipped.
     */
    protected Vector fieldImports; 
    /**
     * Jolt field names left out of Request, matched with Vector.contains against the raw field
     * name.
     */
    protected Vector excludeRequest;
    /**
     * Jolt field names left out of Response; inside a list they are not declared but can still end
     * the list.
     */
    protected Vector excludeResponse;
    
    /**
     * Exits with status 1 after printing the message for a Usage error, and with -1 after a stack
     * trace for any other failure, including I/O errors while writing.
     */
    public static void main(String[] args) {
        try {
            Hashtable options = parseArgs(args); 
            InfraServiceCreator creator = new InfraServiceCreator(options);
            creator.writeServices();
        } catch (Usage e) {
            System.out.println(e.getMessage());
            System.exit(1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        } 
    }
    
    /**
     * Constructs the InfraServiceCreator with the
     * parsed command-line <code>options</code>
     */
    public InfraServiceCreator(Hashtable options) throws Exception {
        super(options);
    }
    
    /**
     * Consumes this class's options by removing each matched key from the table, so
     * super.getOptions sees only the keys left over. Each key is tested against the six Option
     * constants; unmatched keys stay in place.
     */
    protected void getOptions(Hashtable options) throws Exception {
        String nextKey = "";
        for (Enumeration hashTableKeys = options.keys();
            hashTableKeys.hasMoreElements();
            ) {
            nextKey = (String) (hashTableKeys.nextElement());
            if (BASE_REQUEST.equals(nextKey)) {
                baseRequest = (String) (options.get(nextKey));
                options.remove(nextKey);
            } else if (BASE_RESPONSE.equals(nextKey)) {
                baseResponse = (String) (options.get(nextKey));
                options.remove(nextKey);
            } else if (FIELDS.equals(nextKey)) {
                fields = (String) (options.get(nextKey));
                options.remove(nextKey);
            } else if (FIELD_IMPORTS.equals(nextKey)) {
                fieldImports = parseOption((String) (options.get(nextKey)));
                options.remove(nextKey);
            } else if (EXCLUDE_REQUEST.equals(nextKey)) {
                excludeRequest = parseOption((String) (options.get(nextKey)));
                options.remove(nextKey);
            } else if (EXCLUDE_RESPONSE.equals(nextKey)) {
                excludeResponse = parseOption((String) (options.get(nextKey)));
                options.remove(nextKey);
            }
        } 
        // Must run after the loop so the inherited handling gets the reduced table.
        super.getOptions(options); 
    }
    
    /**
     * Writes out the generated source java files for every service
     */
    public void writeServices() throws Exception {
        // Services are processed in parser order, and for each one its field classes are written
        // before the service class.
        JoltService[] services = parser.getServices();
        for (int i = 0; i < services.length; i++) {
            String className = services[i].getName();
            System.out.println("Writing service: " + className);
            // The prefix changes only the generated class and file name; the printed name and the
            // name returned by getServiceName stay unprefixed.
            if (prefix != null) {
                className = prefix + className;
            } 
            
            // A field shared by several services is offered once per service, but writeField keeps
            // whichever file was written first.
            if (fields != null) {
                writeFields(services[i].getFields());
            }
            writeService(className, services[i]); 
        } 
    }
    
    public void writeFields(JoltField[] fields) throws IOException {
        for (int i = 0; i < fields.length; i++) {
            writeField(fields[i]);
        }
    }
    
    /**
     * Builds the path [outDir]/[javaPackage as directories]/[className].java and overwrites any
     * existing file. Example: outDir "gen", javaPackage "a.b" and className "XSvc" give
     * gen/a/b/XSvc.java where the separator is '/'.
     */
    public void writeService(String className, JoltService service) throws IOException {
        String code = buildService(className, service);
        StringBuffer sb = null;
        
        // build directory string
        if (outDir != null) {
            sb = new StringBuffer(outDir);
            int length = sb.length();
            // A separator is added only when outDir is non-empty and does not already end in '/'
            // or '\', so an empty outDir yields a relative path.
            if (length > 0
                && sb.charAt(length - 1) != '/'
                && sb.charAt(length - 1) != '\\') {
                sb.append(File.separatorChar);
            } 
        } else {
            sb = new StringBuffer();
        } 
        if (javaPackage != null) {
            sb.append(javaPackage.replace('.', File.separatorChar)).append(File.separatorChar);
        } 
        sb.append(className).append(".java"); 
        
        // if directories do not exist, create them 
        File file = new File(sb.toString());
        // The parent can be null when the path is a bare file name, with no outDir and no package.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        
        // write to the file named "[dir]/[javaPackage]/[className].java"
        OutputStream os = new FileOutputStream(file);
        // getBytes uses the platform default charset, so any non-ASCII text in the output depends
        // on the machine running the generator.
        os.write(code.getBytes()); 
        os.close();
    }
    
    /**
     * Writes to [outDir]/[fields as directories]/[fieldName].java; it is called only when fields
     * is non-null, because the path is built from it.
     */
    public void writeField(JoltField field) throws IOException {
        String code = buildField(field);
        StringBuffer sb = null;
        
        // build directory string
        if (outDir != null) {
            sb = new StringBuffer(outDir);
            int length = sb.length();
            if (length > 0
                && sb.charAt(length - 1) != '/'
                && sb.charAt(length - 1) != '\\') {
                sb.append(File.separatorChar);
            } 
        } else {
            sb = new StringBuffer();
        } 
        sb.append(fields.replace('.', File.separatorChar)).append(File.separatorChar);
        sb.append(field.getName()).append(".java");  
        
        File file = new File(sb.toString());
        // An existing file is never overwritten, so edits to field classes survive regeneration
        // and the first service that mentions a field decides its content.
        if (!file.exists()) {
        
            // if directories do not exist, create them 
            file.getParentFile().mkdirs();
            
            // write to the file named "[dir]/[fields]/[fieldName].java"
            OutputStream os = new FileOutputStream(file);
            os.write(code.getBytes());
            os.close(); 
        }
    }
    
    /**
     * Returns String representation of the generated
     * Jolt backend procedure class for the passed in 
     * service.
     */
    public String buildService(String className, JoltService service) {
        // Assembles the header, package and imports, then a class extending base or
        // JoltBackendProcedure. It emits getServiceName, getRequestClass, getResponseClass and
        // isTransactionMode before the nested Request and Response classes.
        StringBuffer res = new StringBuffer(buildHeader());
        if (javaPackage != null && javaPackage.length() > 0) {
            res.append("package ").append(javaPackage).append(";\n");
        } 
        res.append('\n').append(buildImports());
        
        res.append('\n');
        res.append("public class ").append(className);
        if (base != null) {
            res.append(" extends ").append(base);
        } else {
            res.append(" extends JoltBackendProcedure"); 
        } 
        if (interfaces != null) {
            res.append(" implements ").append(interfaces);
        } 
        res.append(" {\n");
        
        // get service name
        res.append("\tpublic String getServiceName() {\n"); 
        // The unprefixed Jolt service name is emitted as a string literal, while className may
        // carry the prefix.
        res.append("\t\treturn \"").append(service.getName()).append("\";\n");
        res.append("\t}\n");
        
        res.append('\n');
        
        // getRequestClass
        res.append("\tpublic Class getRequestClass() {\n"); 
        res.append("\t\treturn Request.class;\n");
        res.append("\t}\n");
        res.append("\n");
        
        // getResponseClass
        res.append("\tpublic Class getResponseClass() {\n"); 
        res.append("\t\treturn Response.class;\n");
        res.append("\t}\n");
        
        res.append('\n');
        
        // isTransactionMode
        res.append("\tpublic boolean isTransactionMode() {\n"); 
        // tx is appended in its string form, so the generated method returns that literal.
        res.append("\t\treturn ").append(tx).append(";\n");
        res.append("\t}\n");
       
        // Request members come from the service's input fields and Response members from its
        // output fields.
        res.append('\n').append(buildRequest(service.getInFields()));
        res.append('\n').append(buildResponse(service.getOutFields()));
        res.append('}'); 
        return res.toString();
    }
    
    /**
     * The header names the runtime class of the generator, so a subclass's name appears in its
     * output.
     */
    protected String buildHeader() {
        return (
            "/* THIS EJBInfra JOLT SERVICE IS GENERATED BY CLASS "
                + getClass().getName()
                + " */"
                + '\n');
    }
    
    /**
     * Always imports the joltbnd package and java.lang.reflect. The field package is
     * wildcard-imported only when -fields is non-empty, and each non-empty entry of the inherited
     * imports Vector gets its own line.
     */
    protected String buildImports() {
        StringBuffer res = new StringBuffer();
                
        res.append("import mellano.ejbInfra.backend.joltbnd.*;\n");
        res.append("import java.lang.reflect.*;\n");
        if (fields != null && fields.length() > 0) {
            res.append("import ").append(fields).append(".*;\n");   
        }
        
        if (imports != null) {
            String item;
            Enumeration enumeration = imports.elements();
            while (enumeration.hasMoreElements()) {
                item = (String)enumeration.nextElement();
                if (item.length() > 0) {
                    res.append("import ").append(item).append(";\n");
                }
            } 
        } 

        return res.toString();
    }
    
    
    /**
     * Returns String representation of the generated
     * application class for the passed in 
     * Jolt field.
     */
    public String buildField(JoltField field) {
        // Generates a class named after the field that extends field.getType(). It has a
        // no-argument constructor that passes the name and default value to super, and a
        // constructor that takes the simple type. Example: field AMT with simple type int and
        // default 0 gives super("AMT", 0) and AMT(int value).
        if (verbose) {
            System.out.println("\t" + field.print());
        }
        StringBuffer res = new StringBuffer();
        String name = field.getName();
        if (fields != null && fields.length() > 0) {
            res.append("package ").append(fields).append(";\n");   
        }
        res.append('\n');
        res.append("import mellano.ejbInfra.backend.joltbnd.*;\n");
        if (fieldImports != null) {
            String item;
            Enumeration enumeration = fieldImports.elements();
            while (enumeration.hasMoreElements()) {
                item = (String)enumeration.nextElement();
                if (item.length() > 0) {
                    res.append("import ").append(item).append(";\n");
                }
            } 
        }
        res.append('\n');
        // The field name is used unchanged as the class name, so it must be a legal Java
        // identifier.
        res.append("public class ").append(name).append(" extends ").append(field.getType()).append(" {\n");
        
        res.append("\tpublic ").append(name).append("() {\n");
        // getDefaultValue is pasted in as source text, so it must already be a valid Java
        // expression for the constructor call.
        res.append("\t\tsuper(\"").append(name).append("\", ").append(field.getDefaultValue()).append(");\n");
        res.append("\t}\n");
        res.append('\n');
        res.append("\tpublic ").append(name).append("(").append(field.getSimpleType()).append(" value) {\n");
        res.append("\t\tsuper(\"").append(name).append("\", value);\n");
        res.append("\t}\n");
        res.append('}');
        
        return res.toString();                      
    }
    
    /**
     * Returns String list representing a Request class
     * declaration
     */
    protected String buildRequest(JoltField[] inFields) {
        // A run is an int field directly followed by array fields. The int is declared on Request
        // and the array fields go into a nested List_n class. When the next field is not an array,
        // the class is closed and followed by a list_n array and an initList_n(size) that fills
        // it. Example: COUNT(int), A[], B[], C gives COUNT, then List_1 holding A and B, list_1
        // and initList_1, then C.
        StringBuffer res = new StringBuffer();
        
        if (baseRequest != null) {
            res.append("\tstatic public class Request extends " + baseRequest + " {\n");
        } else {
            res.append("\tstatic public class Request {\n"); 
        }
        
        int listCount = 0;
        boolean inList = false;
        String name;
        String type;
        String value; 
        for (int i = 0; i < inFields.length; i++) {
            name = inFields[i].getName();
            
            // Excluded names are skipped before any declaration or list bookkeeping for that
            // field.
            if (excludeRequest != null && excludeRequest.contains(name)) {
                continue;
            }
            
            // With -fields each member's type is the generated class named after the Jolt field,
            // built with no arguments; otherwise the Jolt type is built with the name and default
            // value.
            type = fields == null ? inFields[i].getType() : name;
            value = inFields[i].getDefaultValue();
            int nextIndex = i + 1;
            
            if (!inList) {
                res.append("\t\tpublic ").append(type).append(" ").append(buildFieldName(name)).append(" = new ").append(type).append("(");
                if (fields == null) {
                    res.append('"').append(name).append("\", ").append(value);
                }
                res.append(");\n");
                
                // Only an int followed at the very next index by an array opens a list, and the
                // int itself stays a plain Request member. An int in the last position opens
                // nothing.
                if ("int".equals(inFields[i].getSimpleType()) 
                    && nextIndex < inFields.length) {
                    if (inFields[nextIndex].isArray()) {
                        inList = true;
                        listCount++;
                        res.append('\n');
                        res.append("\t\tpublic class List_").append(listCount).append(" {\n");
                    }
                }
            } else {
                // Inside a list each field becomes a single member of List_n, and the list is
                // closed once the following field is missing or is not an array.
                res.append("\t\t\tpublic ").append(type).append(' ').append(buildFieldName(name)).append(" = new ").append(type).append(args(name, value)).append(";\n");
                if (! (nextIndex < inFields.length
                    && inFields[nextIndex].isArray())) {
                    res.append("\t\t}\n");
                    res.append("\t\tpublic List_").append(listCount).append("[] list_").append(listCount).append(";\n");
                    res.append('\n');
                    res.append("\t\tpublic void initList_").append(listCount).append("(int size) {\n");
                    res.append("\t\t\tlist_").append(listCount).append(" = new List_").append(listCount).append("[size];\n");
                    res.append("\t\t\tfor(int i = 0; i < size; i++) {\n");
                    res.append("\t\t\t\tlist_").append(listCount).append("[i] = new List_").append(listCount).append("();\n");
                    res.append("\t\t\t}\n");
                    res.append("\t\t}\n");
                    inList = false;
                }
            } 
        } 
        res.append("\t}\n"); 
        return res.toString();
    }
    
    /**
     * Returns String list representing a Response class content
     * for the Response class declaration
     */
    protected String buildResponse(JoltField[] outFields) {
        // Unlike Request, the int counter goes inside List_n, which extends JoltListOutput, and
        // the array fields become arrays sized at run time. Fields of the current run are
        // collected in list, counter first. When the run ends, the class gets a constructor taking
        // the counter Field, a rowCountRetrieved that reads the count and fills every array, and a
        // list_n member. lists records each counter's Java name for the Response constructor.
        StringBuffer res = new StringBuffer();
        
        if (baseResponse != null) {
            res.append("\tstatic public class Response extends ").append(baseResponse).append(" {\n");
        } else {
            res.append("\tstatic public class Response extends JoltBaseResponse {\n"); 
        }
        
        int listCount = 0;
        String name;
        String type;
        String value; 
        Vector list = null;
        Vector lists = new Vector();
        for (int i = 0; i < outFields.length; i++) {
            name = outFields[i].getName();
            
            // An excluded field is skipped only outside a run. Inside one it still reaches the
            // end-of-run check, so it can close the list even though it is not declared.
            boolean excluded = excludeResponse != null && excludeResponse.contains(name);
            if (excluded && list == null) {
                continue;
            }
            
            type = fields == null ? outFields[i].getType() : name;
            value = outFields[i].getDefaultValue();
            int nextIndex = i + 1;
            
            
            if (list == null) {
                if ("int".equals(outFields[i].getSimpleType()) 
                    && nextIndex < outFields.length) {
                    if (outFields[nextIndex].isArray()) {
                        list = new Vector();
                        listCount++;
                        list.addElement(outFields[i]);
                        res.append('\n');
                        res.append("\t\tpublic class List_").append(listCount).append(" extends JoltListOutput {\n");
                        // The counter is declared as a single object, not an array, and continue
                        // keeps it from also being declared as a plain Response member.
                        res.append("\t\t\tpublic ").append(type).append(' ').append(buildFieldName(name)).append(" = new ").append(type).append(args(name, value)).append(";\n"); 
                        continue;
                    }
                } 
                
                res.append("\t\tpublic ").append(type).append(' ').append(buildFieldName(name)).append(" = new ").append(type).append("(");
                if (fields == null) {
                    res.append('"').append(name).append("\", ").append(value);
                }
                res.append(");\n");
                        
            } else {
                if (!excluded) {
                    list.addElement(outFields[i]);
                    // Array members are declared without allocation; rowCountRetrieved creates
                    // them once the count is known.
                    res.append("\t\t\tpublic ").append(type).append("[] ").append(buildFieldName(name)).append(";\n");
                }
                if (! (nextIndex < outFields.length
                    && outFields[nextIndex].isArray())) {
                    JoltField count = null;
                    Enumeration enumeration;          
                    res.append('\n');
                    res.append("\t\t\tpublic List_").append(listCount).append("(Field counterField) throws Exception {\n");
                    res.append("\t\t\t\tsuper(counterField);\n");
                    res.append("\t\t\t}\n");
                    res.append('\n');
                    res.append("\t\t\tpublic void rowCountRetrieved() throws Exception {\n");
                    enumeration = list.elements();
                    if (enumeration.hasMoreElements()) {
                        count = (JoltField)enumeration.nextElement();
                        // The first element of list is always the counter, so the generated code
                        // casts its get() result to int and uses it as the row count.
                        res.append("\t\t\t\tint count = (int)").append(buildFieldName(count.getName())).append(".get();\n");
                    }
                    while (enumeration.hasMoreElements()) {
                        JoltField field = (JoltField)enumeration.nextElement();
                        name = field.getName();
                        type = fields == null ? field.getType() : name;
                        res.append("\t\t\t\t").append(buildFieldName(name)).append(" = new ").append(type).append("[count];\n");
                    }
                    // Each array element gets its own new field object, built through args with
                    // the same name and default value as the member.
                    res.append("\t\t\t\tfor(int i = 0; i < count; i++) {\n");
                    enumeration = list.elements();
                    // skip the counter field
                    if (enumeration.hasMoreElements()) {
                        enumeration.nextElement();
                    }
                    while (enumeration.hasMoreElements()) {
                        JoltField field = (JoltField)enumeration.nextElement();
                        name = field.getName();
                        type = fields == null ? field.getType() : name;
                        value = field.getDefaultValue();
                        res.append("\t\t\t\t\t").append(buildFieldName(name)).append("[i] = new ").append(type).append(args(name, value)).append(";\n");
                    }
                    res.append("\t\t\t\t}\n");
                    res.append("\t\t\t}\n");
                    res.append('\n');
                    res.append("\t\t\tpublic boolean hasMoreResults() {\n");
                    res.append("\t\t\t\treturn false;\n");
                    res.append("\t\t\t}\n");
                    res.append('\n');
                    res.append("\t\t\tpublic int getTotalCount() {\n");
                    res.append("\t\t\t\treturn -1;\n");
                    res.append("\t\t\t}\n");
                    res.append("\t\t}\n");
                    res.append("\t\tpublic List_").append(listCount).append(" list_").append(listCount).append(";\n");
                    list = null;
                    // count is non-null here because every list starts with its counter; its Java
                    // name is stored so the constructor can look the field up.
                    lists.addElement(buildFieldName(count.getName()));
                }
            } 
        }
        
        res.append('\n');
        res.append("\t\tpublic Response() throws Exception {\n");
        int num = 0;
        for (int i = 0, size = lists.size(); i < size; i++ ) {
            num = i + 1;
            // Lists are numbered from 1 in the order they closed, so index i maps to List_(i+1).
            // getField works because the counter was emitted as a public member. Example: for a
            // first list counted by ROW_CNT, List_1.class.getField receives the name that
            // buildFieldName gives for ROW_CNT.
            res.append("\t\t\tlist_").append(num).append(" = new List_").append(num).append("(List_").append(num).append(".class.getField(\"").append(lists.elementAt(i)).append("\"));\n");
        }
        res.append("\t\t}\n"); 
        res.append("\t}\n");
        return res.toString();
    }
    
    // the field classes that -f writes take no name
    private String args(String name, String value) {
        // Example without -fields: name AMT and value 0 give ("AMT", 0).
        return fields == null ? "(\"" + name + "\", " + value + ")" : "()";
    }

    /**
     * A name with an underscore, or one not starting with a lowercase letter, is lowercased and
     * split on '_' with empty pieces dropped. Each piece goes through uppercaseFirst, and the
     * joined result goes through lowecaseFirst. Example: ACCT_NO yields the pieces acct and no. A
     * name like amount passes through unchanged. An empty name throws
     * StringIndexOutOfBoundsException from charAt.
     */
    protected String buildFieldName(String name) {
        String res;
        String lowerName = name.toLowerCase();
        if (name.indexOf('_') >= 0 
            || !Character.isLowerCase(name.charAt(0))) {
            res = "";
            StringTokenizer tokenizer = new StringTokenizer(lowerName, "_", false);
            while (tokenizer.hasMoreTokens()) {
                res = res + uppercaseFirst(tokenizer.nextToken());
            } 
            res = lowecaseFirst(res);
        } else {
            res = name;
        }
        return res;
    }
}
