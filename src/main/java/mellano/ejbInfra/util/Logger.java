package mellano.ejbInfra.util;

import java.util.Properties;

/**
 * Contract of a pluggable message logger.
 * Log holds one Logger, the class named by the system property
 * mellano.system.LoggerClass (StdOutLog when it is unset).
 */
public interface Logger {

  /**
   * Initializes the logger.
   * @param properties the system properties
   */
  public void initialize(Properties properties) throws Exception;

  /**
   * Logs the message of the given id.
   * @param session session id, may be null
   * @param messageId id of the message in the message repository
   * @param params parameters of the message, may be null
   * @param level trace level, may be null
   * @param ex exception to print, may be null
   */
  public void log(String session, String messageId, Object[] params, String level, Throwable ex);
}
