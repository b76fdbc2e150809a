package mellano.ejbInfra.event;

/**
 *  EventException is thrown when the handler of an event fails.
 */
public class EventException extends Exception {
	public EventException(String message, Throwable cause) {
		super(message, cause);
	}
}
