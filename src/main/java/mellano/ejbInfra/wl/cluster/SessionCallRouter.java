package mellano.ejbInfra.wl.cluster;

/**
 * Holds the SessionInfo of the client for the call router.
 */
public class SessionCallRouter {

    private static SessionInfo sessionInfo=null;

    public static void setSessionInfo(SessionInfo info){
        sessionInfo=info;
    }

    public static SessionInfo getSessionInfo(){
        return sessionInfo;
    }
}
