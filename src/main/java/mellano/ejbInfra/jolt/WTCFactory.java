package mellano.ejbInfra.jolt;

import mellano.ejbInfra.internal.InitialContextGetter;

import javax.naming.NamingException;

import weblogic.wtc.gwt.TuxedoConnectionFactory;

/**
 * Gives the WTC connection factory that WebLogic binds in JNDI,
 * for the services written by JoltServiceCreator -am wtc.
 */
public class WTCFactory {

	private static final String TUXEDO_CONNECTION_NAME = "tuxedo.services.TuxedoConnection";

	/**
	 * Looks up the Tuxedo connection factory of WTC.
	 *
	 * @return the factory bound at "tuxedo.services.TuxedoConnection"
	 */
	public static TuxedoConnectionFactory getTuxedoConnectionFactory() throws NamingException {
		return (TuxedoConnectionFactory) InitialContextGetter.getInitialContext().lookup(TUXEDO_CONNECTION_NAME);
	}
}
