package mellano.ejbInfra.wl.cluster;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless bean that reports the name of the server it runs in
 * (the system property weblogic.Name).
 */
public class ServerInfoBean implements SessionBean {

    public void ejbCreate(){
    }

    public String getServerName(){
        return System.getProperty("weblogic.Name");
    }

    public void setSessionContext(SessionContext ctx){
    }

    public void ejbRemove(){
    }

    public void ejbActivate(){
    }

    public void ejbPassivate(){
    }
}
