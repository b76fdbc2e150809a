/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.gwt), which can't be had.
 * Here: made by WTCStartup and bound in JNDI at "tuxedo.services.TuxedoConnection";
 * hands out connections to the gateway's remote domain.
 */
package weblogic.wtc.gwt;

import weblogic.wtc.jatmi.TPException;

public class TuxedoConnectionFactory {

	private String address;

	TuxedoConnectionFactory(String address) {
		this.address = address;
	}

	public TuxedoConnection getTuxedoConnection() throws TPException {
		return new TuxedoConnection(address);
	}
}
