package mellano.ejbInfra.wl.cluster;

/**
 * Tells which server the current client session is pinned to.
 */
public interface SessionInfo {

    public Object getSessionServer() throws Exception;
}
