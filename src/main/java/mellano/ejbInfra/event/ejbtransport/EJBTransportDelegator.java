package mellano.ejbInfra.event.ejbtransport;

import mellano.ejbInfra.event.EventException;
import mellano.ejbInfra.event.EventTransport;

import javax.naming.InitialContext;

/**
 *  The transport delegator will discover the
 *  "mellanoBeans.EJBTransportHome" and, using its reference, issues
 *  ejb create() and then sendEvent() to forward the 
 *  "event request" to the server side EJB object.
 */
public class EJBTransportDelegator implements EventTransport {

    private EJBTransport transport = null;
    
    /**
     * The lookup and create run in the constructor, so a missing JNDI entry fails in the factory,
     * and no delegator is cached.
     */
    public EJBTransportDelegator() throws Exception {
        InitialContext ic = new InitialContext();
        EJBTransportHome home =
            (EJBTransportHome) ic.lookup("mellanoBeans.EJBTransportHome");
        transport = home.create();

    }
    /**
     * If the retry itself fails, that exception reaches the caller. The freshly created bean stays
     * in use for later calls. An EventException is rethrown without creating a new bean.
     */
    public String sendEvent(String handlerClass, Object event)
        throws Exception {
        try {
            return transport.sendEvent(handlerClass, event);
        } catch (Exception e) {
            // Retry once with a fresh bean unless the failure is an EventException
            if (!(e instanceof EventException)) {
                InitialContext ic = new InitialContext();
                EJBTransportHome home =
                    (EJBTransportHome) ic.lookup(
                        "mellanoBeans.EJBTransportHome");
                transport = home.create();
                return transport.sendEvent(handlerClass, event);
            } else {
                throw e;
            }
        }
    }
}
