/*
 * Loads an XML project description and generates code from it: DL classes through JoltDlCreator,
 * service classes through JoltServiceCreator or a configured custom creator class, or both.
 * Command-line arguments become a Hashtable in parseArgs, and getOptions then moves that table
 * into the project, dl and generatorOption fields before run() acts on them. For service
 * generation, the project-level and group-level settings of each service group are rendered as an
 * argument string. That string is re-tokenized and passed through parseArgs again, so each creator
 * receives its own option table in the same form as the command line.
 */
package mellano.ejbInfra.dl.gen;

import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.dl.mapper.XMLHandler;
import mellano.ejbInfra.jolt.gen.JoltDlCreator;
import mellano.ejbInfra.jolt.gen.JoltServiceCreator;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MapperGenerator {

    /**
     * Interface name that parseImplements puts into every generated implements list that does not
     * already contain it.
     */
    private final static String SERVICE_BASE = "mellano.ejbInfra.backend.rpc.BackendService";

    /**
     * Serves both as the help text and as the exception thrown for bad arguments; each Option
     * below is created with it.
     */
    public final static Usage usage =
        new Usage(
            "Amdocsres EJBInfra Jolt services creator.\n"
                + "Usage: java "
                + MapperGenerator.class.getName()
                + " [-options]\n\n"
                + "where options include:");

    public final static Option HELP =
        new Option(
            usage,
            "-help",
            "-h",
            "-h -help",
            "Print this help message");

    public final static Option XML_FILE =
        new Option(
            usage,
            "-xml",
            "-xmlFile",
            "-xml -xmlFile <projectFile>",
            "xml project file");

    public final static Option GENERATOIN_OPTION =
        new Option(
            usage,
            "-gOption",
            "-generateOption",
            "-gOption -generateOption <[dl,service,both]>",
            "generate option");
            
    public final static Option DL_FILE =
        new Option(
            usage,
            "-dl",
            "-dlClass",
            "-dl -dlClass <dlfile>",
            "xml dl file");            
        
    /**
     * Stays null until set directly or loaded from the XML option; while it is null, run()
     * generates nothing.
     */
    private ProjectElement project = null;
    private DlElement dl = null;
    /**
     * Only "dl", "service" and "both" trigger any generation in run(); any other value produces no
     * output.
     */
    private String generatorOption = "dl";

    /**
     * Exits with status 1 on a usage error, such as help, a missing project file or an unknown
     * option, and with -1 on any other failure.
     */
    public static void main( String[] args ) {
        try {
            //Create hash table from given arguments
            Hashtable options = parseArgs(args);
            MapperGenerator mapperGenerator = new MapperGenerator();
            mapperGenerator.run(options);
        } catch (Usage e) { //Invalid command-line options
            System.out.println(e.getMessage());
            System.exit(1);
        } catch (Exception e) { //Generator exception
            e.printStackTrace();
            System.exit(-1);
        }
    }

    public void setProject( ProjectElement project ) {
        this.project = project;
    }

    public void setDl( DlElement dl ) {
        this.dl = dl;
    }

    public void setGeneratorOption( String generatorOption ) {
        this.generatorOption = generatorOption;
    }

    /**
     * The table is consumed: getOptions removes each key it recognizes, and any key still left
     * counts as an error.
     */
    public void run( Hashtable options ) throws Exception {
        getOptions(options);
        run();
    }

    public void run() throws Exception {
        if (project != null) {
            // Both checks run before any generation, so a project lacking an output directory or
            // using a non-jolt backend produces nothing.
            if(project.dlClassesOutputDir == null) {
                throw new Exception("dlclasses output directory is missing.");
            }
            if(project.preferences == null || !"jolt".equals(project.preferences.backendType)) {
                throw new Exception("Currently support only jolt backend");
            }
            

            if("dl".equals(generatorOption) || "both".equals(generatorOption)) {
                // With a DL file loaded, only that one class is generated; otherwise every DL
                // class of the project is generated.
                if (dl != null) {
                    JoltDlCreator joltDlCreator = new JoltDlCreator(project);
                    System.out.println("Generating single class: " + dl.name);
                    joltDlCreator.generateDlClass(dl);
                } else {
                    JoltDlCreator joltDlCreator = new JoltDlCreator(project);
                    joltDlCreator.generateProject();
                }
            }
            // When any link of the general, serviceGenerator or serviceGroups chain is null,
            // service generation is skipped silently, without an error.
            if (("service".equals(generatorOption) || "both".equals(generatorOption)) && project.general != null && project.general.serviceGenerator != null && project.general.serviceGenerator.serviceGroups != null) {
                //Run all the groups separately
                int size = project.general.serviceGenerator.serviceGroups.size();
                for (int i=0; i<size; i++) {
                    ServiceGroup sGroup = (ServiceGroup)project.general.serviceGenerator.serviceGroups.elementAt(i);
                    // Each group gets a freshly built option table, so settings from one group do
                    // not carry over to the next.
                    Hashtable options = getProjectHashOption(project, sGroup);
                    //bring the customized class instance
                    if (project.general.getCustomizedServicesCreator() == null) {                                     
                        JoltServiceCreator joltServiceCreator = new JoltServiceCreator(options);
                        joltServiceCreator.writeServices();
                    } else { 
                        //get the class to load and execute
                        String strClass = project.general.getCustomizedServicesCreator();
                        //load and get the class object.
                        Class customClass = Class.forName(strClass);
                        //get the constructor object (hash-Table)
                        Class[] paramTypes=new Class[1];
                        paramTypes[0]=Class.forName("java.util.Hashtable");                      
                        Constructor customizeServiceCreatorConstructor = customClass.getConstructor(paramTypes);
                        //get the customized instance
                        Object[] initArgs=new Object[1];
                        initArgs[0]=options;                        
                        Object instance = customizeServiceCreatorConstructor.newInstance(initArgs);
                        //get the method name
                        Class[] noParamTypes=new Class[0];                    
                        Method method=customClass.getMethod("writeServices", noParamTypes);
                        //invoke the method
                        Object[] noArgs=new Class[0];
                        method.invoke(instance, noArgs);                                     
                   }    
                }
            }
        }
    }

    /**
     * Throws usage when help is requested, when no project file was given, or when an unknown
     * option remains after all known keys have been processed.
     */
    protected void getOptions( Hashtable options ) throws Exception {
        String nextKey = "";
        //the project is loaded before a dl class of it
        Vector keys = new Vector();
        for (Enumeration e = options.keys(); e.hasMoreElements(); ) {
            nextKey = (String) e.nextElement();
            // The XML key is moved to the front because loadDl takes the project, so the project
            // has to be loaded before the DL file whatever order the Hashtable enumerates its keys
            // in.
            if (XML_FILE.equals(nextKey)) { keys.insertElementAt(nextKey, 0); } else { keys.addElement(nextKey); }
        }
        for (Enumeration e = keys.elements(); e.hasMoreElements(); ) {
            nextKey = (String) e.nextElement();

            //Process help
            if (HELP.equals(nextKey)) {
                throw usage;
            } else if (XML_FILE.equals(nextKey)) {
                XMLHandler xmlHandler = new XMLHandler();
                project = xmlHandler.load((String)options.get(nextKey));
                options.remove(nextKey);
            } else if (GENERATOIN_OPTION.equals(nextKey)) {
                generatorOption = (String)options.get(nextKey);
                options.remove(nextKey);
            } else if ( DL_FILE.equals(nextKey)) {
                XMLHandler xmlHandler = new XMLHandler();
                dl = xmlHandler.loadDl(project, (String)options.get(nextKey));
                options.remove(nextKey);                
            }
        }
        if (project == null) { //Project file not loaded
            throw usage;
        }
        //if there are any unprocessed command line options, treat them as invalid
        if (options.size() > 0) {
            // Only the first leftover key is reported, even if several options were unrecognized.
            System.out.println("Invalid option: "+options.keys().nextElement()+"\n");
            throw usage;
        }
    }

    /**
     * Spaces are kept as tokens, and consecutive tokens not starting with "-" are joined back
     * together, so a value containing spaces stays a single argument. For example, "-base My Base
     * -tx " gives "-base", then "My" is added after a dash token, "Base" joins it as "My Base",
     * and "-tx" follows. In run() the general and serviceGenerator elements are both non-null, so
     * getGeneralOption returns a string here.
     */
    protected Hashtable getProjectHashOption(ProjectElement project, ServiceGroup sGroup) throws Exception {
        String arguments = getGeneralOption(project) + getGroupOption(project.general ,sGroup);
        StringTokenizer st = new StringTokenizer(arguments, " ", true);
        Vector tokens = new Vector();
        String spaces = "";
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            // Runs of spaces are accumulated so that a joined value keeps its original spacing;
            // the buffer is cleared after every word, so spaces before an option are dropped.
            if (" ".equals(token)) { spaces += token; continue; }
            //a token following a value belongs to that value
            if (tokens.size() > 0 && !token.startsWith("-") && !((String)tokens.lastElement()).startsWith("-")) {
                tokens.setElementAt(tokens.lastElement() + spaces + token, tokens.size() - 1);
            } else {
                tokens.addElement(token);
            }
            spaces = "";
        }
        String[] args = new String[tokens.size()];
        tokens.copyInto(args);
        return parseArgs(args);
    }

    /**
     * Each argument must start with "-". It takes the following argument as its value unless that
     * one also starts with "-", in which case it is stored as Boolean true. For example,
     * {"-xml","p.xml","-h"} yields -xml mapped to "p.xml" and -h mapped to true. A repeated option
     * keeps its last value, and a value that itself begins with "-" cannot be passed.
     */
    protected static Hashtable parseArgs( String[] args ) throws Exception {
        Boolean trueValue = new Boolean(true); //Used as value for boolean options
        Hashtable options = new Hashtable(args.length);
        for (int i=0; i<args.length; i++) {
            //Parsing options
            if (!args[i].startsWith("-")) {
                System.err.println("Invalid option: " + args[i]+" option need to start with \"-\"\n");
                throw usage;
            }
            //Get next parameter as an option value
            if (i+1 < args.length && !args[i+1].startsWith("-")) {
                options.put(args[i], args[++i]);
            } else {
              //Option without a value is a boolean flag
              options.put(args[i], trueValue);
            }
        }
        return options;
    }

    /**
     * Produces the connection and output-directory arguments shared by every group, each ending
     * with a space. "jrepository" is matched case-sensitively and "jsl" case-insensitively, and
     * null is returned when there is no service generator element.
     */
    protected String getGeneralOption(ProjectElement project) throws Exception {
        String args = new String();
        GeneralElement general = project.general;
        if (general != null && general.serviceGenerator != null) {
            ServiceGeneratorElement generator = general.serviceGenerator;

            if ("jrepository".equals(general.on)) {
                args = args + "-jrepository " + generator.jrepository+ " ";
            } else if ("jsl".equalsIgnoreCase (general.on)) {
               args = args + "-JSL "+ generator.jsl + " ";
               if (generator.userName != null) { args = args + "-userName "+ generator.userName + " "; }
               if (generator.userRoll != null) { args = args + "-userRole "+ generator.userRoll + " "; }
               if (generator.userPasswd != null) { args = args + "-userPassword "+ generator.userPasswd + " "; }
               if (generator.appPasswd != null) { args = args + "-appPassword "+ generator.appPasswd + " "; }
            }

            // The output directory is added whichever connection mode applies, including when
            // neither mode matched.
            if(project.dlClassesOutputDir != null) { args = args + "-d "+ project.dlClassesOutputDir+ " "; }

            return args;
        }
        return null;
    }

    /**
     * Renders one group's settings as arguments, with each true boolean becoming a bare flag. The
     * custom options are appended verbatim at the end, with no trailing space, and only when a
     * customized creator is configured.
     */
    protected String getGroupOption(GeneralElement general, ServiceGroup sGroup) throws Exception {
        String args = new String();
        if (sGroup.connection != null) { args = args + "-accessMethod " + sGroup.connection + " "; }
        if (sGroup.javaPackage != null) { args = args + "-javaPackage "+ sGroup.javaPackage + " ";}
        String joltPackages = parseVector(sGroup.joltPackages);
        if(joltPackages != null) { args = args + "-joltPackages " + joltPackages + " "; }
        String joltServices = parseVector(sGroup.joltServices);
        if(joltServices != null) { args = args + "-joltServices "+ joltServices+ " "; }
        String imports = parseVector(sGroup.imports);
        if(imports !=null) { args = args + "-imports " + imports + " "; }
        if (sGroup.baseClass != null) { args = args + "-base "+ sGroup.baseClass+ " "; }
        String interfaces = parseImplements(sGroup.impl);
        if(interfaces != null) {args = args + "-implements " + interfaces + " ";}
        if (sGroup.prefix != null) { args = args + "-prefix " + sGroup.prefix + " "; }
        if (sGroup.defaultPool != null) { args = args + "-defaultPool " + sGroup.defaultPool + " "; }
        if (sGroup.transactionMode) { args = args + "-tx "; }
        if (sGroup.trace) { args = args + "-trace "; }
        if (sGroup.verbose) { args = args + "-verbose "; }
        if (sGroup.ud) { args = args + "-ud "; }
        if (sGroup.debug) { args = args +"-debug "; }
       //Adding the user options for a customized services creator
        if (general.getCustomizedServicesCreator()!=null && sGroup.additionalOptions !=null) {
                args = args + sGroup.additionalOptions;
        }

        return args;
    }

    /**
     * Joins the elements with commas, so ["a","b"] gives "a,b". It returns null for a null or
     * empty vector, which lets callers omit the option entirely.
     */
    protected String parseVector( Vector vec ) {
        String temp = null;
        if (vec != null) {
            int size = vec.size();
            if (size > 0) { temp = new String();}
            for (int i=0; i<size; i++) {
                String element = (String)vec.elementAt(i);
                if (i >0) { temp += ",";}
                 temp += element;
            }
        }
        return temp;
    }

    /**
     * Joins the interfaces with commas and makes sure SERVICE_BASE is among them. ["x.I"] gives
     * "x.I," followed by SERVICE_BASE, while a null or empty vector gives SERVICE_BASE alone. The
     * result is never null, so getGroupOption always emits -implements.
     */
    protected String parseImplements( Vector impl ) {
        String tempInterfaces = null;
        if (impl != null) {
            int size = impl.size();
            boolean haseBaseInterface = false;
            for (int i=0; i<size; i++) {
                // The first element starts the list without a leading comma, and every later
                // element is appended after one.
                if (i == 0){
                    if (SERVICE_BASE.equals((String)impl.elementAt(i))) {
                        haseBaseInterface = true;
                    }
                    tempInterfaces = (String)impl.elementAt(i);
                } else {
                   if (SERVICE_BASE.equals((String)impl.elementAt(i))) {
                        haseBaseInterface = true;
                   }
                    tempInterfaces += ","+ (String)impl.elementAt(i);
                 }
            }
        if(tempInterfaces == null) {
            tempInterfaces = SERVICE_BASE;
        } else if(!haseBaseInterface) {
            tempInterfaces += ",mellano.ejbInfra.backend.rpc.BackendService";
        }
        return tempInterfaces;
      }
       return SERVICE_BASE;
    }
}
