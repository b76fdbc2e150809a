/*
 * Loads the named handler class through the current thread's context class loader, creates it with
 * its no-argument constructor and returns whatever its handleEvent gives back.
 */
package mellano.ejbInfra.event;

/**
 *  EventDispatcherImpl dispatchs the event to the handler.
 */
public class EventDispatcherImpl implements EventDispatcher {
	public String dispatchEvent(String handlerClassName, Object event)
		throws Exception {
		Class handlerClass =
			Thread.currentThread().getContextClassLoader().loadClass(
				handlerClassName);
		// The type is checked before instantiation, so no constructor of a non-handler class runs.
		if (!EventHandler.class.isAssignableFrom(handlerClass)) {
			throw new IllegalArgumentException(
				"Handler class does not implement EventHandler: "
					+ handlerClassName);
		}
		EventHandler handler = (EventHandler) handlerClass.newInstance();
		return handler.handleEvent(event);
	}
}
