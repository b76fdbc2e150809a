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
    private TopicConnection  topicConnection;
    private TopicSession     topicSession;
    private TopicPublisher   publisher;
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

	// Create and start connection
	TopicConnectionFactory cf = (TopicConnectionFactory) 
	    jndiContext.lookup("javax.jms.ConnectionFactory");
	topicConnection = cf.createTopicConnection();

	topicConnection.start();
	// Create JMS session object
	topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	// Look up publisher topic
	publisher    = topicSession.createPublisher((Topic) jndiContext.lookup("eventIn"));
    }
    protected void finalize() {
        try {
            publisher = null;
            topicSession.close();
            topicConnection.stop();
            topicConnection = null;
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    public String sendEvent(String handlerClassName, Object event)
        throws Exception {
            JMSEventMessage message = new JMSEventMessage(handlerClassName, event);
            ObjectMessage objectMessage = topicSession.createObjectMessage(message);
            publisher.publish(objectMessage);
            return null;
    }
}
