package mellano.ejbInfra.event.ejbtransport;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 *  Home interface of the EJB transport bean,
 *  "mellanoBeans.EJBTransportHome".
 */
public interface EJBTransportHome extends EJBHome {
	public EJBTransport create() throws CreateException, RemoteException;
}
