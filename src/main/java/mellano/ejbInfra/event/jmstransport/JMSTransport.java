/*
 * Publishes events to a JMS topic. The constructor resolves a connection factory and the topic
 * named "eventIn" through JNDI. Each sendEvent call wraps the handler class name and event in a
 * JMSEventMessage and publishes it as an ObjectMessage. The JNDI context is a static field,
 * created by the first instance and reused by later ones.
 */
package mellano.ejbInfra.event.jmstransport;

import mellano.ejbInfra.event.EventTransport;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSTransport  implements EventTransport {
    private TopicConnectionFactory cf;
    private Topic            topic;
    private static Context      jndiContext = null;

public JMSTransport() throws NamingException, JMSException {
	// The JNDI context is created once and shared
	if (jndiContext == null) {
	    try {
	        jndiContext = new InitialContext();
	    } catch (NamingException e) {
	        throw e;
	    }
	}

	// The factory and topic are looked up per instance. A failed lookup throws NamingException out
	// of the constructor, and a bound object of the wrong JMS type throws ClassCastException.
	cf = (TopicConnectionFactory) 
	    jndiContext.lookup("javax.jms.ConnectionFactory");
	// Look up publisher topic
	topic = (Topic) jndiContext.lookup("eventIn");
    }
    public String sendEvent(String handlerClassName, Object event)
        throws Exception {
            // A connection per event, closed at once: its threads keep the process up
            TopicConnection topicConnection = cf.createTopicConnection();
            try {
            // The session is non-transacted with automatic acknowledgement, so the publish needs
            // no commit.
            TopicSession topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = topicSession.createPublisher(topic);
            JMSEventMessage message = new JMSEventMessage(handlerClassName, event);
            ObjectMessage objectMessage = topicSession.createObjectMessage(message);
            publisher.publish(objectMessage);
            } finally {
                // Closing the connection in finally also closes the session and publisher made
                // from it, whether or not publish threw.
                topicConnection.close();
            }
            // The result is always null; no message identifier is passed back.
            return null;
    }
}
