package mellano.ejbInfra.event;

/**
 *  EventTransport sends an event to the handler on the
 *  receiving side (ejb, jms).
 */
public interface EventTransport {
	public String sendEvent(String handlerClassName, Object event)
		throws Exception;
}
