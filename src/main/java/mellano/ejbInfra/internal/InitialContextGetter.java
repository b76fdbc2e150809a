package mellano.ejbInfra.internal;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Gives the JNDI context of the server the code runs in
 * (java:comp/env, java:comp/UserTransaction, the homes).
 */
public class InitialContextGetter {

	public static Context getInitialContext() throws NamingException {
		return new InitialContext();
	}
}
