package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * One run of the Jolt services creator: the Java package, the Jolt packages
 * and services to take, and the options of the generated classes.
 */
  public class ServiceGroup {

    public String javaPackage = null;
    public String baseClass = null;
    public String prefix = null;
    /** access method (connection) */
    public String connection = null;
    public String defaultPool = null;
    public String additionalOptions = null;

    /** Vectors of String, null when empty */
    public Vector joltPackages = null;
    public Vector joltServices = null;
    public Vector imports = null;
    public Vector impl = null;

    public boolean transactionMode = false;
    public boolean trace = false;
    public boolean verbose = false;
    public boolean debug = false;
    public boolean ud = false;
}
