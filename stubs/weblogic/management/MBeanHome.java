/*
 * Stand-in for WebLogic's management API (weblogic.management), which can't be
 * had. Here: the admin MBean home looked up at "weblogic.management.adminhome"
 * (WebLogic 7 branch of WTCBackendConnection, only compiled; nothing binds one).
 */
package weblogic.management;

public interface MBeanHome {

	String getDomainName();

	Object getAdminMBean(String name, String type, String domain);
}
