/*
 * Adds no members of its own and only pairs CallRouterImpl with WebLogic's CallRouter interface.
 */
package mellano.ejbInfra.wl.cluster;

import weblogic.rmi.extensions.CallRouter;

public class SessionCallRouter_wl51 extends CallRouterImpl implements
		CallRouter {

}
