package mellano.ejbInfra.util;

import mellano.jutil.message.Messenger;

/**
 * Static logging facade of the EJB infrastructure.
 * Free text (TRACE, LOG, ERROR) goes to a Messenger; messages
 * by id (log) go to the Logger named by the system property
 * mellano.system.LoggerClass, StdOutLog by default.
 */
public class Log {

  /** system property naming the class that implements Logger */
  public static final String LOGGER_CLASS = "mellano.system.LoggerClass";

  // created first: the logger's initialization may already trace
  private static Messenger messenger = new Messenger();

  private static Logger logger = createLogger();

  private static Logger createLogger() {
    String className = System.getProperty(LOGGER_CLASS);
    if (className != null) {
      try {
        Logger l = (Logger) Class.forName(className).newInstance();
        l.initialize(System.getProperties());
        return l;
      } catch (Exception e) {
        messenger.ERROR(null, "Cannot create logger " + className + ", using standard output", e);
      }
    }
    return new StdOutLog();
  }

  public static void TRACE(String session, String text, String level) {
    messenger.TRACE(session, text, level, null);
  }

  public static void TRACE(String session, String text, String level, Throwable ex) {
    messenger.TRACE(session, text, level, ex);
  }

  public static void LOG(String session, String text) {
    messenger.LOG(session, text);
  }

  public static void ERROR(String session, String text, Throwable ex) {
    messenger.ERROR(session, text, ex);
  }

  /**
   * Logs the message of the given id through the logger in use.
   */
  public static void log(String session, String messageId, Object[] params, String level, Throwable ex) {
    Logger l = logger;
    if (l == null) {
      // called while the logger is still being set up
      l = new StdOutLog();
    }
    l.log(session, messageId, params, level, ex);
  }
}
