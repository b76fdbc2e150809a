package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * The settings of the Jolt services generator: where the Jolt metadata comes
 * from (a jrepository file or a JSL address with its login) and the groups of
 * services to generate.
 */
  public class ServiceGeneratorElement {

    public String dir = null;
    public String jrepository = null;
    public String jsl = null;
    public String userName = null;
    public String userRoll = null;
    public String userPasswd = null;
    public String appPasswd = null;
    /** ServiceGroup elements; null until a group is added */
    public Vector serviceGroups = null;
}
