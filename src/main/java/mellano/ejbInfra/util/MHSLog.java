/*
 * Forwards log requests to MessageHandlingServices, naming the ejbInfraMessages bundle and a
 * message log service read from properties. initialize must run before log. Both fields are
 * static, so the most recent initialize on any instance sets them for all instances.
 */
package mellano.ejbInfra.util;

import mellano.jutil.messageHandling.MessageHandlingServices;
import mellano.jutil.messageHandling.exceptions.GeneralException;

import java.util.Properties;

/**
 * External message logger using the configurable
 * Message Handling Services (MHS).
 */
public class MHSLog implements Logger {

    /**
     * Resource bundle name.
     */
    public final static String BUNDLE_NAME = "ejbInfraMessages";

    private static final String UNKNOWN_SESSION = "";

    /**
     * A one-element array passed as the target list on every putMessage; its only entry is the
     * service name.
     */
    private static final Object messageLog[] = new Object[1];

    private static MessageHandlingServices mhs = null;
    
    /**
     * Initialize EJB FW logger.
     * @throws GeneralException
     */
    public void initialize(Properties properties) throws GeneralException {
        mhs = MessageHandlingServices.getInstance();

        // Uses the mellano.ejbInfra.MessageLogService property, or MessageLogService when that
        // property is absent.
        messageLog[0] = properties.getProperty("mellano.ejbInfra.MessageLogService", "MessageLogService");
    }

    /**
     * Log a message
     */
    public void log(String session, String messageId, Object[] params, String level, Throwable ex) {
        // Failures, including a call made before initialize, are printed and not thrown to the
        // caller.
        try {
            if (session == null) {
                session = UNKNOWN_SESSION;
            }
            mhs.putMessage(session, BUNDLE_NAME, messageId, params, ex, 0, level, messageLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
