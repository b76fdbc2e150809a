package mellano.ejbInfra.event.ejbtransport;

import mellano.ejbInfra.event.EventException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 *  Remote interface of the EJB transport bean.
 */
public interface EJBTransport extends EJBObject {
	public String sendEvent(String handlerClass, Object event)
		throws EventException, RemoteException;
}
