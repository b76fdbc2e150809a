/*
 * Maps a transport identifier, compared case-insensitively, to an EventTransport and keeps one
 * instance per identifier in a static table, so repeated requests for "ejb" or "jms" return the
 * same object; the default transport is the EJB one.
 */
package mellano.ejbInfra.event;

import mellano.ejbInfra.event.ejbtransport.EJBTransportDelegator;
import mellano.ejbInfra.event.jmstransport.JMSTransport;

import java.util.Hashtable;

/**
 *  This factory returns an EventTransport implementation   <br> 
 *  based on the transport identifier.
 */
public class EventTransportFactory {
	/**
	 * Created lazily by the first getter call and keyed by "ejb" or "jms".
	 */
	private static Hashtable factoryHash = null;

	public static EventTransport getTransport(String transportId)
		throws Exception {
		if ("ejb".equalsIgnoreCase(transportId)) {
			return getEJBTransport();
		} else if ("jms".equalsIgnoreCase(transportId)) {
			return getJMSTransport();
		} else {
			// Any other identifier, including null, is rejected here instead of falling back to
			// the default.
			throw new IllegalArgumentException(
				"Invalid transport identifier: " + transportId);
		}
	}

	public static EventTransport getDefaultTransport() throws Exception {
		return getEJBTransport();
	}
	private static EventTransport getEJBTransport() throws Exception {
		if (factoryHash == null) {
			factoryHash = new Hashtable();
		}
		Object obj = factoryHash.get("ejb");
		if (obj != null) {
			return (EJBTransportDelegator) obj;
		}
        // If the constructor throws, nothing is stored, so the next call tries to build the
        // transport again.
        EJBTransportDelegator ejbTransportDelegator=new
						EJBTransportDelegator();
        factoryHash.put("ejb", ejbTransportDelegator);
		return ejbTransportDelegator;
	}
	private static EventTransport getJMSTransport() throws Exception {
		if (factoryHash == null) {
			factoryHash = new Hashtable();
		}
		Object obj = factoryHash.get("jms");
		if (obj != null) {
			return (JMSTransport) obj;
		}
        JMSTransport jmsTransport=new JMSTransport();
        factoryHash.put("jms", jmsTransport);
		return jmsTransport;
	}
}
