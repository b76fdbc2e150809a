package mellano.ejbInfra.event.jmstransport;

import java.io.Serializable;

/**
 * Pairs a handler class name with its event for publishing as a JMS object message; the event must
 * itself be serializable.
 */
public class JMSEventMessage implements Serializable {
	
	private String handler = null;
	private Object event = null;
	/**
	 * Constructor for JMSEventMessage.
	 */
	public JMSEventMessage(String handler,Object event) {
		super();
		this.handler = handler;
		this.event = event;

	}

	/**
	 * Returns the handler.
	 * @return String
	 */
	public String getHandler() {
		return handler;
	}

	/**
	 * Returns the event.
	 * @return Object
	 */
	public Object getEvent() {
		return event;
	}

	public String toString(){
		return "Handler Name: "+handler+"; Event: "+event;
	}
	
}
