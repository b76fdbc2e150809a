/*
 * EJB home creating ServerInfo remote objects, which report the name of the server serving each
 * call.
 */
package mellano.ejbInfra.wl.cluster;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of ServerInfoBean (JNDI mellanoBeans.ServerInfoHome).
 */
public interface ServerInfoHome extends EJBHome {

    public ServerInfo create() throws CreateException, RemoteException;
}
