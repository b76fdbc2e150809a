package mellano.ejbInfra.infraBeans.interfaces;

import java.io.Serializable;

/**
 * One message for the user-message service (ContainerContext.putUserMessage).
 */
public class UserMessage implements Serializable {
}
