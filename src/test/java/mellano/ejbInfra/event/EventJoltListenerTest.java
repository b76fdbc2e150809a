/*
 * Starts a local Jolt server and two EventJoltListener subscriptions, one with RecordingHandler
 * and the default listener, one with RecordingListener over jms, then posts two messages and
 * checks that only the subscribed one reached each.
 */
package mellano.ejbInfra.event;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import bea.jolt.JoltMessage;
import bea.jolt.JoltServer;

/** EventJoltListener on the stand-in domain: each message posted there reaches the listener. */
public class EventJoltListenerTest {

  /** A listener of the test's own (-listener). */
  public static class RecordingListener implements EventListener {
    /**
     * Static and shared; one string per call: transport, handler class and the message's STRING
     * item.
     */
    static final Vector calls = new Vector();

    public String onEvent(String handlerClass, Object event) {
      // The two-argument form passes a null transport.
      return onEvent(null, handlerClass, event);
    }

    public String onEvent(String transport, String handlerClass, Object event) {
      calls.addElement(transport + " " + handlerClass + " " + ((JoltMessage) event).getStringItemDef("STRING", 0, null));
      return null;
    }
  }

  @Test
  public void postedMessagesReachTheDefaultAndTheGivenListener() throws Exception {
    JoltServer domain = JoltServer.start("//127.0.0.1:7411", null);
    try {
      EventJoltListener.main(new String[] {"-address", "//127.0.0.1:7411", "-handler", RecordingHandler.class.getName()});
      // The option -APPADDRESS gives the address too.
      EventJoltListener.main(new String[] {"-APPADDRESS", "//127.0.0.1:7411", "-handler", "uams",
          "-listener", RecordingListener.class.getName(), "-transport", "jms"});
      domain.post(".UNSOLMSG", "refresh");
      // Posted under another name, so it reaches neither: the last event stays "refresh" and calls
      // holds one entry.
      domain.post(".OTHER", "not subscribed");
      assertEquals("refresh", ((JoltMessage) RecordingHandler.events.lastElement()).getStringItemDef("STRING", 0, null));
      assertEquals("[jms uams refresh]", RecordingListener.calls.toString());
    } finally {
      domain.stop();
    }
  }
}
