package mellano.ejbInfra.wl.cluster;

import mellano.ejbInfra.util.Log;

import java.lang.reflect.Method;

/**
 * Routes the calls of a client session to the server that the session started on.
 * A null server list means the default load balancing.
 */
public class CallRouterImpl implements java.io.Serializable {

    public String[] getServerList(Method m, Object[] params){
        SessionInfo info=SessionCallRouter.getSessionInfo();
        if (info==null) return null;
        try{
            Object server=info.getSessionServer();
            if (server==null) return null;
            return new String[]{server.toString()};
        }
        catch(Exception e){
            Log.ERROR(null,"Failed to get the session server",e);
            return null;
        }
    }
}
