package mellano.ejbInfra.event;

/**
 *  EventListener receives the events taken by EventJoltListener.
 */
public interface EventListener {
	public String onEvent(String handlerClass, Object event)
		throws Exception;

	public String onEvent(
		String transportClass,
		String handlerClass,
		Object event)
		throws Exception;
}
