package mellano.ejbInfra.backend.jdbc;

import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.util.Log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * The driver class needs to be implemented so that it can be registered to the DriverManager,
 * from which it will be retrieved later.
 *
 * The accepted url should be self-contained , it should include all that is need to approach the backend.
 */
public class MellanoDriver
    implements Driver {

  /**
   * '@' marks where the server address starts; connect splits the whole URL on it.
   */
  private static final char START_HOST_SIGN = '@';

  //keys for URL properties
  private static final String HOST_KEY = "host";
  private static final String PROTOCOL_KEY = "protocol";
  private static final String SUB_PROTOCOL_KEY = "subProtocol";
  private static final String SUB_NAME_KEY = "subName";

  //constant URL elements
  private static final String VALID_PROTOCOL = "jdbc";
  private static final String VALID_SUB_PROTOCOL = "mellano";
  /**
   * Matching is case-sensitive, so "CORBA" must be upper case. Each name also needs a
   * mellano.connection.<name>.connectionClass property in the container context, or the URL is
   * refused.
   */
  private static final String[] VALID_SUB_NAMES = {
      "jolt", "ch", "csi", "sql", "ex", "CORBA", "xml", "wtc"
      };

  /**
   * acceptsURL sets this as a side effect and connect reads it. Both hold the instance lock, so
   * the value read belongs to the URL just checked.
   */
  private String backEndConnectionClass = null;

  static {

    //Register driver
    try {
      // Registration happens when the class loads; a failure aborts class initialisation.
      java.sql.DriverManager.registerDriver(new MellanoDriver());
    }
    catch (java.sql.SQLException sq) {
      String text = "DriverManager Couldn't register Mellano driver";
      throw new RuntimeException(text);
    }
  }

  public MellanoDriver() {

  }

  public int getMajorVersion() {

    return 1;
  }

  public int getMinorVersion() {

    return 0;
  }

  public boolean jdbcCompliant() {

    return false;
  }

  public Connection connect(String url, java.util.Properties info) throws
      SQLException {

    String conClassName;
    synchronized (this) {
      if (! (acceptsURL(url))) {
        return null;
      }

      //get backendConnectionClass from properties file (for CSI it ContainerContext.getProperties())
      conClassName = info.getProperty("backEndConnectionClass",
                                      backEndConnectionClass);
    }

    MellanoConnection con = new MellanoConnection();

    // This writes into the caller's Properties object.
    info.put("backEndConnectionClass", conClassName);

    //parse url
    StringTokenizer st = new StringTokenizer(url, String.valueOf(START_HOST_SIGN));
    st.nextToken(); //first token before the sign
    info.put("serverAddress", st.nextToken()); //second token is the server address

    con.open(info);

    return con;

  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws
      SQLException {
    return new DriverPropertyInfo[0];

  }

  /**This method testing that the URL provided is correct .
   * the string needs to follow the format :
   *
   * jdbc:mellano:[subName]:@[server]
   *
   */
  public synchronized boolean acceptsURL(String url) throws SQLException {
    // A URL with fewer than four ':'-separated parts makes parseUrl throw SQLException instead of
    // returning false.
    Hashtable urlAttr = null;
    urlAttr = parseUrl(url);

    //check protocol
    if (! (urlAttr.get(PROTOCOL_KEY).toString().equals(VALID_PROTOCOL))) {
      return false;
    }

    //check subProtocol
    if (! (urlAttr.get(SUB_PROTOCOL_KEY).toString().equals(
        VALID_SUB_PROTOCOL))) {
      return false;
    }

    //check subName
    if (! (acceptsSubName(urlAttr.get(SUB_NAME_KEY).toString()))) {
      return false;
    }

    //check host
    if (! (urlAttr.get(HOST_KEY).toString().startsWith(String.valueOf(
        START_HOST_SIGN)))) {
      return false;
    }
    return true;
  }

  /**Check if the sub protocol we get is among the valid subProtocols we
   * support*/
  private boolean acceptsSubName(String subName) {

    for (int i = 0; i < VALID_SUB_NAMES.length; i++) {
      if (VALID_SUB_NAMES[i].equals(subName)) {

        String keyConnectionClass =
            new StringBuilder("mellano.connection.").
            append(subName).append(".connectionClass").
            toString();

        backEndConnectionClass = ContainerContext.getInstance().getProperties().
            getProperty(keyConnectionClass);

        // If the property is missing, the sub name is refused and the missing key is logged.
        if (backEndConnectionClass == null) {
          Log.log(null, //logger
                  "ejbInfra_CONNECTION_CLASS_NOT_FOUND", //message code
                  new Object[] { //args

                  keyConnectionClass, subName}, null, null);
          return false;
        }

        return true;
      }
    }
    return false;
  }

  /**Parse the url string and verify that the string have right format
   * return Hashtable with all url attributes*/
  private Hashtable parseUrl(String url) throws SQLException {
    Hashtable urlAttr = new Hashtable();
    // StringTokenizer skips empty parts, so "::" counts as one separator. Tokens after the fourth
    // are ignored; for "...:@srv:4000" the host entry is "@srv".
    StringTokenizer st = new StringTokenizer(url, ":");

    try {
      urlAttr.put(PROTOCOL_KEY, st.nextToken());
      urlAttr.put(SUB_PROTOCOL_KEY, st.nextToken());
      urlAttr.put(SUB_NAME_KEY, st.nextToken());
      urlAttr.put(HOST_KEY, st.nextToken());
    }
    catch (Exception e) {
      throw new SQLException(e.getMessage());
    }

    return urlAttr;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException(
        "method getParentLogger is not supported");
  }

}
