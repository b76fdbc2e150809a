package mellano.ejbInfra.session;

import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.jutil.exceptions.ValidationException;

/**
 * Interface for the command design pattern of the
 * SingleConversationBean 
 */  
public interface Command {
    /** 
     * Executes the command 
     */
    public void execute() throws ValidationException, EJBInfraApplicationException;
}
