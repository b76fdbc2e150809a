/*
 * Runs the event producer's command line with the jms transport inside this JVM while a
 * JMSEventSubscriber, built first, listens on the same embedded non-persistent broker. It then
 * checks the producer's printed output and that RecordingHandler recorded the command line itself
 * as the event.
 */
package mellano.ejbInfra.event.jmstransport;

import static org.junit.Assert.*;

import javax.naming.Context;

import org.junit.Test;

import mellano.ejbInfra.event.DefaultEventProducer;
import mellano.ejbInfra.event.RecordingHandler;

/**
 * DefaultEventProducer -transport jms to a JMSEventSubscriber, both on ActiveMQ's JNDI names
 * (jndi.properties) over a broker embedded in the test's JVM (vm://).
 */
public class JMSTransportTest {

  @Test
  public void subscriberRunsTheHandlerOfThePublishedEvent() throws Exception {
    // setProperty returns the former factory, so the finally block can put it back or clear it.
    String factory = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
    System.setProperty(Context.PROVIDER_URL, "vm://events?broker.persistent=false&broker.useJmx=false");
    // ActiveMQ deserializes object messages only from the listed packages, and the event here is a
    // String[].
    System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,mellano");
    JMSEventSubscriber subscriber = new JMSEventSubscriber();
    try {
      int n = RecordingHandler.events.size();
      String out = RecordingHandler.run(() -> DefaultEventProducer.main(
          new String[] {"-transport", "jms", "-handler", RecordingHandler.class.getName(), "y"}));
      assertTrue(out, out.endsWith("Event sent. null\n"));
      // Delivery is asynchronous, so this polls up to 100 times 50 ms, five seconds in all, until
      // the count rises above n.
      for (int i = 0; i < 100 && RecordingHandler.events.size() == n; i++) Thread.sleep(50);
      assertArrayEquals(new String[] {"-transport", "jms", "-handler", RecordingHandler.class.getName(), "y"},
          (String[]) RecordingHandler.events.lastElement());
    } finally {
      subscriber.close();
      System.clearProperty(Context.PROVIDER_URL);
      if (factory == null) System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
      else System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
    }
  }
}
