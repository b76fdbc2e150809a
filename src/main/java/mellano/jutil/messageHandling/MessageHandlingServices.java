package mellano.jutil.messageHandling;

import mellano.jutil.message.Messenger;
import mellano.jutil.messageHandling.exceptions.GeneralException;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message handling services: looks the message up by id in a
 * resource bundle, fills in its parameters and sends it to each
 * destination. Every destination is written through the Messenger.
 */
public class MessageHandlingServices {

  private static MessageHandlingServices ms_instance = null;

  private Messenger messenger = new Messenger();

  public static synchronized MessageHandlingServices getInstance() throws GeneralException {
    if (ms_instance == null) {
      ms_instance = new MessageHandlingServices();
    }
    return ms_instance;
  }

  public void putMessage(String session, String bundleName, String messageId, Object[] params,
                         Throwable ex, int i, String level, Object[] destinations) throws Exception {
    String text;
    try {
      text = MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(messageId), params);
    } catch (MissingResourceException e) {
      throw new GeneralException("Unknown message " + messageId + " in " + bundleName, e);
    }
    for (int d = 0; d < destinations.length; d++) {
      String line = destinations[d] + ": " + text;
      if (ex != null) {
        messenger.ERROR(session, line, ex);
      } else {
        messenger.TRACE(session, line, level, null);
      }
    }
  }
}
