package mellano.ejbInfra.repository;

import mellano.ejbInfra.util.Log;

import javax.naming.Context;

/**
 * Entry point for Mellano repository implementation.
 * Each repository implementation is supposed to provide its own
 * RepositoryFactory and specify it here.
 * One can override this behavior by defining the System property
 * "mellano.repository.factory" with fully qualified class name of the
 * desired repository implementation. This implementation should
 * implement mellano.ejbInfra.repository.RepositoryFactory interface.
 * <br>
 * Repository Manager is implemented as a singleton.<br>
 * The default repository implementation uses EJBs to store the
 * repository data.
 * 
 * @see RepositoryFactory
 */
public class RepositoryManager {

    protected static final String PROP_REPOSITORY_FACTORY =
        "mellano.repository.factory";
    
    protected static final Class DEF_REPOSITORY_FACTORY =
        mellano.ejbInfra.repository.RepositoryFactoryEJB.class;
    
    /**
     * JNDI context to be used for lookup operations.
     * Repository implementations are free to ignore this array
     */
    public static final String[] JNDI_PATH = RepositoryFactoryEJB.JNDI_PATH;
    
    /**
     * This stays null if the static block fails, and getRepository then throws
     * NullPointerException.
     */
    protected static RepositoryFactory repositoryFactory;
    
    static {
        try {
            String clsName = System.getProperty(PROP_REPOSITORY_FACTORY);
            Class cls = null;
            if (clsName != null) {
                try {
                    // If the named class cannot be loaded, for any reason, the default factory is
                    // used instead.
                    cls = Class.forName(clsName);
                }
                catch (Throwable t) {
                    Log.ERROR(null, "Warning! Cannot instantiate repository factory. Cannot load "
                              + clsName + ". Using default factory.", t);
                }
            }
            if (cls == null) {
                cls = (DEF_REPOSITORY_FACTORY);
            }
            // The class needs an accessible no-argument constructor and must implement
            // RepositoryFactory. A custom class that loads but fails here gets no fallback to the
            // default factory. The error is only logged and repositoryFactory stays null.
            repositoryFactory = (RepositoryFactory)cls.newInstance();
        }
        catch (Throwable e) {
            Log.ERROR(null, "Warning! Cannot instantiate repository factory.", e);
        }
    }
    
    /** 
     * Has no effect.
     */
    public static void setRegistryURL(String registryURL) throws Exception
    {
    }
    
    /**
     * Set a new InitialContext for the repository.
     * The default context implementation will drop the connection to
     * an existing registry
     */
    public static void setContext(Context ctx) throws Exception
    {
        // Other factories never receive the context.
        if (repositoryFactory instanceof RepositoryFactoryEJB) {
            ((RepositoryFactoryEJB)repositoryFactory).setContext(ctx);
        }
        //ignore in the case of alternative repository factory
    }
    
    public static Repository getRepository() throws Exception
    {
        return repositoryFactory.getRepository();
    }
    
}
