/*
 * Records which server name each client session was started on, in one static table shared by all
 * instances, and registers each new instance with SessionCallRouter. startSession gets the name
 * from a ServerInfo bean and stores it, getSessionServer reads it back and endSession removes it.
 * By default the session key is the current thread.
 */
package mellano.ejbInfra.wl.cluster;

import mellano.jutil.session.SessionListener;

import javax.naming.Context;

/**
 * This class implements the SessionListener interface on the client code and keeps
 * the server name of each session in a static table.
 */
public abstract class AbstractSessionInfo implements SessionListener,SessionInfo {

    private ServerInfoHome home=null;

    private static java.util.Hashtable sessionServers=new java.util.Hashtable();

    public AbstractSessionInfo(){
        SessionCallRouter.setSessionInfo(this);
    }

    public void startSession(Object session) throws Exception{
        String servername = getServerName();
        // A null server name stores nothing, so getSessionServer later returns null for that
        // session.
        if (servername!=null) sessionServers.put(session,servername);
    }

    public void startSession() throws Exception{
        startSession(getCurrentSession());
    }

    public void endSession(Object session) throws Exception{
    	if ( sessionServers != null )
    		sessionServers.remove(session);
    }

    public void endSession() throws Exception{
        endSession(getCurrentSession());
    }

    public Object getSessionServer() throws Exception{
      Object session=getCurrentSession();
      if (session==null) return null;
      return sessionServers.get(session);
    }

    protected String getServerName() throws Exception {
        // The home is looked up once per instance and then reused, but a new ServerInfo bean is
        // created on every call.
        if(home==null){
            Context context= getContext();
            home=  (ServerInfoHome) context.lookup("mellanoBeans.ServerInfoHome");
        }
        ServerInfo sinfo = home.create();
        return sinfo.getServerName();
    }

    protected Object getCurrentSession() throws Exception {
        return Thread.currentThread();
    }

    protected abstract Context getContext() throws Exception;


}
