package mellano.ejbInfra.dl;

/**
 * The environment handed to the methods of the DL classes that
 * jolt/gen/JoltDlCreator generates: the connection pool their services use.
 * The default environment names no pool, so each service uses the default
 * pool it was generated with.
 */
public class DlEnvironment {

  private static DlEnvironment defaultEnv = new DlEnvironment(null);

  private String poolName = null;

  public DlEnvironment(String poolName) {
    this.poolName = poolName;
  }

  public static DlEnvironment getDefaultEnv() {
    return defaultEnv;
  }

  public String getPoolName() {
    return poolName;
  }
}
