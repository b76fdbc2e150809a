package mellano.ejbInfra.event;

/**
 *  EventDispatcher dispatchs the event to the handler.
 */
public interface EventDispatcher {
	public String dispatchEvent(String handlerClassName, Object event)
		throws Exception;
}
