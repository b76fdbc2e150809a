/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.gwt), which can't be had.
 * Here: the WTC service of WebLogic 7, which deploys a WTCServer MBean. Only
 * compiled: the stand-in gateway is started with WTCStartup (WebLogic 6), which
 * WTCBackendConnection always finds first.
 */
package weblogic.wtc.gwt;

import weblogic.management.configuration.WTCServerMBean;

public class WTCService {

	private static WTCService service = new WTCService();

	public static boolean isInitialized() {
		return WTCStartup.isInitialized();
	}

	public static WTCService getService() {
		return service;
	}

	public void addDeployment(WTCServerMBean bean) {
		throw new UnsupportedOperationException("The stand-in WTC gateway is started by weblogic.wtc.gwt.WTCStartup");
	}
}
