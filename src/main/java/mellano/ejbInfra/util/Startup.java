/*
 * Starts several programs inside one JVM by calling each listed class's main method in turn, with
 * settings read from a properties file. The file name comes from the first argument, else a system
 * property, else the default name. The file is read from disk, or else as a classpath resource.
 * Numbered keys app0, app1, … name the classes, and matching args keys hold their space-separated
 * arguments.
 */
package mellano.ejbInfra.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*
* This is an implementation of class that allows to start multiple
* classes withing one JVM.
*/

public class Startup {

  /**
  *  name of system property that contains configuration file name
  */
  public static final String PROP_CONFIG = "mellano.start.config";

  /**
  *  default name of configuration file
  */
  public static final String DEF_CONFIG = "startup.properties";

  /**
   *
   * Starting utility.
   */

  public static void main(String[] args) {
    try {
      if (args.length > 0 && args[0].startsWith("-h")) {
        System.out.println("EJBInfra startup utility.");
        System.out.println("Usage: java mellano.ejbInfra.util.Startup <config file name>");
        System.out.println("where defaul config file name: " + DEF_CONFIG);
        return;
      }
      // System properties act as defaults, so the file's keys override them and any key missing
      // from the file can still be supplied with -D.
      Properties p = new Properties(System.getProperties());
      String config;
      if (args.length > 0) {
        config = args[0];
      } else {
        config = p.getProperty(PROP_CONFIG, DEF_CONFIG);
      }
      InputStream is = null;
      try {
        is = new FileInputStream(config);
      } catch (FileNotFoundException e) {
        // if failed, try to load from CLASSPATH resources
        is = ClassLoader.getSystemResourceAsStream(config);
      }
      if (is != null) {
        p.load(is);
      } else {
        throw new Exception("EJBInfra startup utility error. Cannot load configuration file [" + config + "].");
      }
      // Stops at the first missing index, so with app0 and app2 but no app1, only app0 runs.
      for (int i = 0; true; i++) {
        try {
          String n = p.getProperty("mellano.start.app" + i);
          if (n == null) {
            break;
          }
          String a = p.getProperty("mellano.start.args" + i);
          Vector v = new Vector();
          if (a != null) {
            StringTokenizer st = new StringTokenizer(a, " ");
            while (st.hasMoreTokens()) {
              v.addElement(st.nextToken());
            }
          }
          String[] as = new String[v.size()];
          v.copyInto(as);
          Class cl = Class.forName(n);
          // The array's own class is String[].class, and wrapping it in an Object array passes it
          // to main as its one argument.
          Method mn = cl.getMethod("main", new Class[]{as.getClass()});
          System.out.println("=> Running " + n + ' ' + a + "...");
          mn.invoke(null, new Object[]{as});
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
