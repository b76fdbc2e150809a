/*
 * Looks up the user-message bean's home in JNDI, using a new initial context on every call.
 */
package mellano.ejbInfra.entity;

import mellano.ejbInfra.infraBeans.interfaces.UserMessagesHome;
import mellano.ejbInfra.internal.InitialContextGetter;

/**
 * JNDI lookups of the homes of the infrastructure beans.
 */
public class EntityHomes {

    public static final String USER_MESSAGES_HOME = "mellanoBeans.UserMessagesHome";

    public static UserMessagesHome getUserMessagesHome() throws Exception {
        // A missing binding throws NamingException; an object of another type throws
        // ClassCastException.
        return (UserMessagesHome) InitialContextGetter.getInitialContext().lookup(USER_MESSAGES_HOME);
    }
}
