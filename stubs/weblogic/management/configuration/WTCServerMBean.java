/*
 * Stand-in for WebLogic's management API (weblogic.management.configuration),
 * which can't be had. Here: the type of a WTC server's configuration (WebLogic 7
 * branch of WTCBackendConnection, only compiled).
 */
package weblogic.management.configuration;

public interface WTCServerMBean {
}
