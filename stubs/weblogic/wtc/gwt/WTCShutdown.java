/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.gwt), which can't be had.
 * Here: the shutdown class of the WTC gateway (WebLogic 6): unbinds what
 * WTCStartup bound.
 */
package weblogic.wtc.gwt;

import java.util.Hashtable;

import javax.naming.NamingException;

public class WTCShutdown {

	private Object services;

	public void setServices(Object services) {
		this.services = services;
	}

	public String shutdown(String name, Hashtable args) throws NamingException {
		synchronized (WTCStartup.class) {
			if (WTCStartup.context != null)
				WTCStartup.context.unbind(WTCStartup.JNDI_NAME);
			WTCStartup.context = null;
		}
		return name + ": WTC gateway stopped";
	}
}
