package mellano.ejbInfra.dl.datatypes;

/**
 * The project's preferences: the backend the DL classes are generated for
 * (only "jolt").
 */
  public class PreferencesElement {

    public String backendType = null;
}
