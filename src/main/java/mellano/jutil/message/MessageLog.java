package mellano.jutil.message;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Holds the destination of the Messenger's messages:
 * the file named by the property mellano.system.LogFile
 * (appended to), standard output when it is unset.
 */
public class MessageLog {

  /** property naming the log file */
  public static final String LOG_FILE = "mellano.system.LogFile";

  private static MessageLog ms_instance = new MessageLog();

  private PrintStream out = null;

  public static MessageLog getInstance() {
    return ms_instance;
  }

  /**
   * Sets the log file from the given properties.
   */
  public synchronized void setLogFile(Properties properties) throws Exception {
    String name = properties.getProperty(LOG_FILE);
    if (name != null) {
      out = new PrintStream(new FileOutputStream(name, true), true);
    }
  }

  synchronized PrintStream getStream() {
    return out != null ? out : System.out;
  }
}
