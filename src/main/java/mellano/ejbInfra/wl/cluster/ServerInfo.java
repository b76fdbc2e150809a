package mellano.ejbInfra.wl.cluster;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of ServerInfoBean: the name of the cluster member that serves the call.
 */
public interface ServerInfo extends EJBObject {

    /**
     * Name of the member serving this call; in a cluster it can differ from call to call.
     */
    public String getServerName() throws RemoteException;
}
