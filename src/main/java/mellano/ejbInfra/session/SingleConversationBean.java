package mellano.ejbInfra.session;

import mellano.ejbInfra.bean.CommonBean;
import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.InitialContextGetter;
import mellano.ejbInfra.util.Log;
import mellano.jutil.exceptions.ValidationException;

import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.transaction.UserTransaction;

/**
 * A stateful session bean that can be used to managed a single business
 * transaction ("conversation") 
 * 
 */  
public abstract class SingleConversationBean extends CommonBean implements SessionBean {
    /**
     * Suffix of the env entry name; the full name looked up is "mellano.transactionTimeout" under
     * java:comp/env.
     */
    private static final String TRANSACTION_TIMEOUT = "transactionTimeout";
    /**
     * Stays null when the env entry is absent, and then the container's default transaction
     * timeout is left in place.
     */
    private Integer transactionTimeout = null;
    /**
     * Primary keys held by this conversation. Each transaction gets them through
     * startClientTransaction, and they are emptied by unload() and ejbCreate().
     */
    private Hashtable keys = new Hashtable();

    /**
     * Persists the information that is currently in memory. This method calls
     * the getStoreCommand method and thus if the default implementation is used,
     * executes the StoreCommand of this conversation.
     * 
     */
    public void store() throws ValidationException, EJBInfraApplicationException {
        // A null command skips the transaction, but the conversation is still unloaded.
        store(getStoreCommand());
    };

    /**
     * Implementing method must return the store command for this conversation.
     */
    protected abstract Command getStoreCommand();

    /**
     * Used to execute a given store command (sub-class logic if needed). When
     * subclass wants to change the transaction management logic. e.g. for case
     * transaction is temporarily suspended by client.
     * 
     * @param command -
     *            Store command to be executed.
     */
    public final void store(Command command) throws ValidationException, EJBInfraApplicationException {
        Log.TRACE(getSessionId(), "SingleConversationBean.store()", getClass().getName());

        try {
            if (command != null) {
                transactionWrapper(command);
            }
            // Runs only after the command committed. If the command throws, unload is skipped and
            // the in-memory state is kept.
            unload();

        } catch (EJBInfraApplicationException ae) {
            // Application and validation exceptions pass through unchanged. Any other failure,
            // including a failed commit, is wrapped.
            throw ae;
        } catch (ValidationException ve) {
            throw ve;
        } catch (Exception e) {
            throw new EJBInfraApplicationException("SingleConversationBean - Store failed", e);
        }
    }

    /**
     * Used to execute a given load command.
     * @param command - Load command to be executed.
     */
    protected final void load(Command command) throws ValidationException, EJBInfraApplicationException {
        Log.TRACE(getSessionId(), "SingleConversationBean.load()", getClass().getName());
        try {

            if (command != null) {
                transactionWrapper(command);
            }

        } catch (EJBInfraApplicationException ae) {
            throw ae;
        } catch (ValidationException ve) {
            throw ve;
        } catch (Exception e) {
            throw new EJBInfraApplicationException("SingleConversationBean - Load failed", e);
        }
    }

    /**
     * Runs one command in its own bean-managed transaction: begin, execute, then commit, or roll
     * back and rethrow. The client transaction context is ended in the finally block on every path
     * that reached the try.
     */
    private final void transactionWrapper(Command command) throws Exception {
        UserTransaction transaction = null;
        // Obtain the user transaction and begin transaction
        transaction = ((SessionContext) context).getUserTransaction();

        // Must come before begin(), because the timeout only applies to transactions started
        // afterwards.
        if (transactionTimeout != null) {
            transaction.setTransactionTimeout(transactionTimeout.intValue());
        }
        transaction.begin();

        // Read after begin(). The same id is later used to end the context in the finally block.
        Object transactionId = ContainerContext.getInstance().getTransactionId();
        // Create TX context
        ContainerContext.getInstance().getTransactionContext().startClientTransaction(transactionId, keys);
        try {
            // Execute command
            command.execute();
            // On success commit
            transaction.commit();
        } catch (Exception ex) {
            // On failure rollback
            transaction.rollback();
            throw ex; // re-throw exception
        } finally {
            // Destroy TX context
            ContainerContext.getInstance().getTransactionContext().endClientTransaction(transactionId);
        }
    }

    /**
     * Unloads information that is in memory from the memory (frees up
     * allocated space). Calling load of store commands should occur after
     * this method was called to obtain the up to date information from the
     * database.
     */
    protected final void unload() {
        keys.clear();
        unloadConversation();
    }

    /**
     * The container invokes this method on the instance after the instance has
     * been created. This method is called before the ejbCreate method.
     * Preferably invoke super.setSessionContext in order to initialize the
     * session context.
     * 
     */
    public void setSessionContext(SessionContext ctx) {
        try {
            // The context is stored first, because transactionWrapper casts it to SessionContext.
            setContext(ctx);
            Context initialContext = null;
            Integer property = null;

            // Init configurable properties.

            initialContext = (Context) InitialContextGetter.getInitialContext().lookup("java:comp/env");
            // Only a missing entry is tolerated. Any other lookup failure, or a value that is not
            // an Integer, becomes an EJBException.
            try {
                transactionTimeout = (Integer) initialContext.lookup("mellano." + TRANSACTION_TIMEOUT);
            } catch (NameNotFoundException nnf) {
                // In case property 'mellano.transactionTimeout' is missing, do nothing.
            }
        } catch (Exception ne) {
            throw new javax.ejb.EJBException(ne);
        }
    }

    /**
     * A container invokes this method when the session object is created.
     * Clears the loaded keys, resets and then creates the conversation.
     * 
     */
    public void ejbCreate() throws javax.ejb.CreateException {
        Log.TRACE(getSessionId(), "SingleConversationBean.ejbCreate()", getClass().getName());
        // A new conversation starts with no keys. resetConversation always runs before
        // createConversation.
        keys.clear();

        resetConversation();
        createConversation();
    }

    /**
     * A container invokes this method before it removes the session object.
     */
    public void ejbRemove() {
        Log.TRACE(toString(), "SingleConversationBean.ejbRemove()", getClass().getName());
    }

    /**
     * A container invokes this method when the instance is activated.
     */
    public void ejbActivate() {
        Log.TRACE(toString(), "SingleConversationBean.ejbActivate()", getClass().getName());
    }

    /**
     * A container invokes this method on an instance before the instance
     * is passivated.
     * 
     */
    public void ejbPassivate() {
        Log.TRACE(toString(), "SingleConversationBean.ejbPassivate()", getClass().getName());
    }

    /**
     * Removes the key of a given entity from the keys held by this conversation.
     * 
     */
    public void unloadEntity(EJBObject entity) throws Exception {
        // Declared to throw Exception, since getPrimaryKey on a remote object can throw
        // RemoteException.
        keys.remove(entity.getPrimaryKey());
    }

    /**
     * Called when conversation is unloaded - usually after store / load is called.
     * Override this method to unload all information of the conversation from memory.
     * USE METHOD unloadEntity(EJBOject entity) to unload entities from memory.
     */
    protected abstract void unloadConversation();
    
    /**
     * Called by ejbCreate in order to initialize data of the conversation.
     * Note ejbCreate should not be overridden by users of this class.
     */
    protected abstract void createConversation() throws CreateException;

    /**
     * Called within the start of ejb create in order to reset all data elements 
     * that relate to the conversation, such as the data entities, etc.
     */
    protected void resetConversation() {
        // default implementation does nothing! 
    }

}
