/*
 * Base for beans: keeps the EJB context, resolves a caller name for logging, and when the first
 * context is set installs the process-wide connection getter on DlRpc.
 */
package mellano.ejbInfra.bean;

import mellano.ejbInfra.dl.ConnectionGetter;
import mellano.ejbInfra.dl.DefaultConnectionGetter;
import mellano.ejbInfra.dl.DlRpc;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.util.Log;

import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBContext;

public class CommonBean
{
  protected EJBContext context = null;


  protected void setContext(EJBContext pContext) {

    context = pContext;

    // The class lock makes the null check and the assignment atomic across bean instances, so
    // concurrent setContext calls create one getter.
    synchronized (CommonBean.class)
    {
      // init the connection getter if it's the first context
      if (DlRpc.s_connectionGetter == null) 
      {
        String       name = null;
        ContainerContext.getInstance();
		Properties   prop = ContainerContext.getProperties();

        try {
          
          name = prop.getProperty("mellano.system.ConnectionGetterClass");
      
          if (name == null) {
            name = DefaultConnectionGetter.class.getName();
          }

          // On failure the getter stays null, so the next setContext tries again.
          DlRpc.s_connectionGetter = (ConnectionGetter)(Class.forName(name)).newInstance();
        } catch(Exception ex) {
           Log.log(getSessionId(), "ejbInfra_CAN_NOT_INSTANTIATE_JTS_ENABLE_GETTER", null, null, ex);
        }
      }
    }
  }

  protected String getSessionId() {
	String id = "UNKNOWN_SESSION";
	if (context != null) {

		// return caller's name
		 try {
			Principal principal = context.getCallerPrincipal();
			id = (principal == null ? "UNKNOWN_SESSION" : principal.getName());
		 } catch (IllegalStateException ie) {
      		id = "UNKNOWN_SESSION";
    	 }
	 }
		
	return id;
  }
	
  protected final boolean isCallerInRole( String roleId ) {
	// Throws NullPointerException if setContext has not supplied a context.
	return context.isCallerInRole( roleId );
  }
}
