package mellano.ejbInfra.event;

/**
 *  <p>
 *  The DefaultEventProducer class takes the following command-line   <br> 
 *  arguments.
 *  
 *  <dl>
 *  <dd>-transport &lt; transportID &gt;</dd>
 *  <dd>-handler &lt; handlerIdentifier &gt;</dd>
 *  </dl>
 *  The command-line arguments may not be case specific.
 *  <dl>
 *  <dt><i>Event-Transport identifier</i></dt> 
 *  <dd>This is the identifier of event transport mechanism  <br> 
 *  required for this operation.  At this point of time,  <br> 
 *  only following identifiers are supported.
 *  <dl>
 *  <dd>1. ejb  <br> 
 *         This is the default option and used to   <br> 
 *         transport the event request using EJB.</dd>
 *  <dd>2. jms  <br> 
 *         This is used for transporting the  <br> 
 *         event request using JMS.</dd>
 *  </dl>
 *  <b>Note :</B> If the <b>-transport</b> option is not specified,   <br> 
 *  default event transport (identifier:EJB) is used.</dd>
 *  <dd>&nbsp;</dd>
 *  <dt><i>Handler Identifier :</i></dt> 
 *  <dd>This is the identifier of the handler required to   <br> 
 *  handle the event. At this point of time, following   <br> 
 *  identifiers are supported.
 *  <dl>
 *  <dd>1. uams  <br> 
 *         This is the identifier for uams manager.</dd>
 *  <dd>2. rdm  <br> 
 *         This is the identifier for rdm factory classes.   <br> 
 *         Note that all rdm factories that following the   <br> 
 *         standard are be havior supported.</dd>
 *  <dd>3. toplink  <br> 
 *         This is the identifier for toplink cache.</dd>
 *  <dd>4. ejbInfra  <br> 
 *         This is the identifier for the ejbInfra cache</dd>
 *  </dl>
 *  <b>Note :</B> This is a mandatory field. </dd>
 *  <dd>&nbsp;</dd>
 * </dl>
 * <p>
 */
public class DefaultEventProducer implements EventListener {
	/**
	 * Command-line entry point. The whole args array, including the flags themselves, is sent as
	 * the event, so the handler can read its own options from it. Any failure, including a flag
	 * with no value at the end, is printed rather than rethrown.
	 */
	public static void main(String[] args) {

		try {
			EventTransport transport = null;
			String handlerClassName = null;

			for (int i = 0; i < args.length; i++) {
				// "-transport" is matched with exact case, while "-handler" ignores case. An
				// unknown transport id throws here and ends the run.
				if ("-transport".equals(args[i])) {
					transport = EventTransportFactory.getTransport(args[++i]);
				} else if ("-handler".equalsIgnoreCase(args[i])) {
					handlerClassName = getHandlerClassName(args[++i]);
				}
			}

			// The handler is mandatory. The transport falls back to the default EJB transport only
			// after this check passes.
			if (handlerClassName == null) {
				throw new IllegalArgumentException(
					"Handler identifier is not specified");
			}

			if (transport == null) {
				transport = EventTransportFactory.getDefaultTransport();
			}

			System.out.println(
				"Event sent. " + transport.sendEvent(handlerClassName, args));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Maps a short id, ignoring case, to a handler class name. Any other value is returned as
	 * given and treated as a full class name, e.g. "com.example.MyHandler".
	 */
	private static String getHandlerClassName(String handlerId)
		throws Exception {
		if ("uams".equalsIgnoreCase(handlerId)) {
			return "mellano.ejbInfra.event.handlers.UamsEventHandler";
		}else if ("rdm".equalsIgnoreCase(handlerId)) {
			return "mellano.ejbInfra.event.handlers.RdmEventHandler";
		}
		else if ("toplink".equalsIgnoreCase(handlerId)) {
			return "mellano.ejbInfra.event.handlers.ToplinkEventHandler";
		}
		else if ("ejbInfra".equalsIgnoreCase(handlerId)) {
			return "mellano.ejbInfra.event.handlers.EjbinfraEventHandler";
		}
		else {
			return handlerId;
		}
	}

	/**
	 * Dispatches in this JVM, without any transport.
	 */
	public String onEvent(String handlerClass, Object event)
		throws Exception {
		String handlerClassName = null;
		handlerClassName = getHandlerClassName(handlerClass);
		EventDispatcherImpl eventDispatcherImpl = new EventDispatcherImpl();
		return eventDispatcherImpl.dispatchEvent(handlerClassName, event);
	}

	/**
	 * A null transportClass selects the default transport. An unknown id throws instead of falling
	 * back.
	 */
	public String onEvent(
		String transportClass,
		String handlerClass,
		Object event)
		throws Exception {
		String handlerClassName = null;
		handlerClassName = getHandlerClassName(handlerClass);
		EventTransport transport = null;
		if (transportClass != null) {
			transport =
				EventTransportFactory.getTransport(transportClass);
		}
		if (transport == null) {
			transport = EventTransportFactory.getDefaultTransport();
		}
		return transport.sendEvent(handlerClassName, event);
	}
}
