package mellano.ejbInfra.event.jmstransport;

import mellano.ejbInfra.event.EventDispatcherImpl;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  The receiving end of the JMS transport: subscribes to the topic
 *  "eventIn" and runs the handler of each JMSEventMessage through
 *  EventDispatcherImpl. The topic is not durable: the subscriber
 *  must be up before the producer sends.
 */
public class JMSEventSubscriber implements MessageListener {
    private TopicConnection  topicConnection;

    public static void main(String[] args) throws Exception {
        JMSEventSubscriber subscriber = new JMSEventSubscriber();
        System.out.println("Subscribed to eventIn.");
        // the JMS threads do not keep the process up
        synchronized (subscriber) {
            subscriber.wait();
        }
    }

    public JMSEventSubscriber() throws NamingException, JMSException {
        Context jndiContext = new InitialContext();
        TopicConnectionFactory cf = (TopicConnectionFactory)
            jndiContext.lookup("javax.jms.ConnectionFactory");
        topicConnection = cf.createTopicConnection();
        TopicSession topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        topicSession.createSubscriber((Topic) jndiContext.lookup("eventIn")).setMessageListener(this);
        topicConnection.start();
    }

    public void onMessage(Message message) {
        try {
            JMSEventMessage eventMessage = (JMSEventMessage) ((ObjectMessage) message).getObject();
            System.out.println("Event received. " + new EventDispatcherImpl().dispatchEvent(
                eventMessage.getHandler(), eventMessage.getEvent()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() throws JMSException {
        topicConnection.close();
    }
}
