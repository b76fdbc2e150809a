/*
 * Stand-in for WebLogic's RMI cluster extensions (weblogic.rmi.extensions), which can't be had.
 * Here: the call router interface that a clustered stub asks for the servers of a call
 * (null: the default load balancing). Nothing in this stand-in calls it.
 */
package weblogic.rmi.extensions;

import java.io.Serializable;
import java.lang.reflect.Method;

public interface CallRouter extends Serializable {

    public String[] getServerList(Method m, Object[] params);
}
