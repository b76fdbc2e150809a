package mellano.ejbInfra.event.ejbtransport;

import mellano.ejbInfra.event.EventDispatcherImpl;
import mellano.ejbInfra.event.EventException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 *  The server side of the EJB transport: runs the event's
 *  handler through EventDispatcherImpl and returns its result.
 *  A failure of the handler is thrown as EventException.
 */
public class EJBTransportBean implements SessionBean {
	public String sendEvent(String handlerClass, Object event)
		throws EventException {
		try {
			return new EventDispatcherImpl().dispatchEvent(handlerClass, event);
		} catch (Exception e) {
			throw new EventException("Handler " + handlerClass + " failed: " + e, e);
		}
	}

	public void ejbCreate() {
	}
	public void ejbActivate() {
	}
	public void ejbPassivate() {
	}
	public void ejbRemove() {
	}
	public void setSessionContext(SessionContext ctx) {
	}
}
