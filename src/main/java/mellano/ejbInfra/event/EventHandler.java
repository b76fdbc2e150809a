package mellano.ejbInfra.event;

/**
 *  EventHandler handles an event and returns its result.
 */
public interface EventHandler {
	public String handleEvent(Object event) throws Exception;
}
