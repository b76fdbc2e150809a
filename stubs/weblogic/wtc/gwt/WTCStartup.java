/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.gwt), which can't be had.
 * Here: the startup class of the WTC gateway (WebLogic 6). The remote Tuxedo
 * domain is the bea.jolt.JoltServer domain at the address given by the startup
 * argument "serverAddress" ("//host:port", as the Mellano JDBC driver passes
 * it from jdbc:mellano:wtc:@//host:port). startup binds the
 * TuxedoConnectionFactory in JNDI at "tuxedo.services.TuxedoConnection".
 */
package weblogic.wtc.gwt;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class WTCStartup {

	static final String JNDI_NAME = "tuxedo.services.TuxedoConnection";

	/** The context the factory is bound in, while the gateway runs. */
	static Context context = null;

	private Object services;

	public static synchronized boolean isInitialized() {
		return context != null;
	}

	public void setServices(Object services) {
		this.services = services;
	}

	public String startup(String name, Hashtable args) throws NamingException {
		String address = (String) args.get("serverAddress");
		Context ctx = new InitialContext();
		ctx.bind(JNDI_NAME, new TuxedoConnectionFactory(address));
		synchronized (WTCStartup.class) {
			context = ctx;
		}
		return name + ": WTC gateway to " + address + " started";
	}
}
