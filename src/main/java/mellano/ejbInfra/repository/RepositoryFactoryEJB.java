package mellano.ejbInfra.repository;

import mellano.ejbInfra.repository.interfaces.EJBDefaultListener;
import mellano.ejbInfra.repository.interfaces.EJBListener;
import mellano.ejbInfra.repository.interfaces.RepositoryEntry;
import mellano.ejbInfra.repository.interfaces.RepositoryEntryBean;
import mellano.ejbInfra.repository.interfaces.RepositoryEntryHome;
import mellano.ejbInfra.repository.interfaces.RepositoryIndex;
import mellano.ejbInfra.repository.interfaces.RepositoryIndexHome;
import mellano.ejbInfra.util.Log;

import java.rmi.RemoteException;

import javax.ejb.EnterpriseBean;
import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Mellano EJB repository management.<br>
 * A single instance of {@link mellano.ejbInfra.repository.Repository repository} is
 * created per user session. User session is identified according to principal name.
 * <br>
 * In clustered mode the repository instance is stored in a special Mellano
 * {@link mellano.ejbInfra.repository.interfaces.RepositoryEntry RepositoryEntry} EJB.
 * The handle of this EJB is bound to JNDI and can be accessed by any of the cluster members.
 * An event listener unbinds the entry from JNDI when the Entry EJB is removed.
 * <br>
 * Otherwise the repository entry is obtained from the RepositoryIndex EJB, which keeps
 * the entries of the local JVM per user session.<br>
 * Clustered mode is enabled by the system property -Damdocs.repository.isCluster=true
 */
public class RepositoryFactoryEJB implements RepositoryFactory
{
  protected static final String PROP_IS_CLUSTER = "mellano.repository.isCluster";
  /**
   * Boolean.getBoolean reads the system property named by PROP_IS_CLUSTER once, at class load.
   * Only "true" (any case) enables clustered mode; an absent or other value means local mode.
   */
  protected static final boolean IS_CLUSTER = Boolean.getBoolean(PROP_IS_CLUSTER); //defaults to false
  
  /**
   * JNDI context to be used for lookup operations.
   * Default repository registry root for JNDI = 'mellanoBeans.repository'.
   */
  public static final String[] JNDI_PATH =	new String[] 
  {		  
	    "mellanoBeans"
	  , "repository"
  };

  /** InitialContext used for repository objects lookup */
  private static Context context = null;
  /** RepositoryIndex EJB */
  private static RepositoryIndex index = null;
  /** Mellano EJB listener */
  private static EJBListener listener = new MyEJBListener();

  /**
   * Set a new InitialContext for the repository.
   * A value of null means default context.<br>
   * Once this operation is performed, the connection to
   * an existing registry is dropped.
   */
  public void setContext(Context ctx) throws Exception
  {
    // A null argument while no context is set is a no-op. A null argument over a set context
    // reverts to the default context.
    if (ctx == null)
    {
      // null means default context
      if (context == null)
      {
        return;
      }
    }
    else
    {
      //bypass unnecessary operation
      if (ctx.equals(context))
      {
        return;
      }
    }
    context = ctx;
    // Dropping the cached index makes the next getRepository look up RepositoryIndexHome again
    // through the new context.
    index = null;
  }

  protected Context getContext() throws Exception
  {
    Context ctx = context;
    // null means default context
    if (ctx == null)
    {
      // With no context set, a new InitialContext is built on every call and is never cached.
      ctx = new InitialContext();
    }
    return ctx;
  }

  /**
   * Get a Repository instance per user session.
   * @return a new repository instance
   */
  public Repository getRepository() throws Exception
  {
	  if (IS_CLUSTER) {
		  return getClusterableRepository();
	  }
	  //The local repository approach stores repository info in the JVM memory
	  //The repository is still maintained per user session if both of these conditions apply:
	  //1. RepositoryIndexBean EJB exists
	  //2. Caller's principal info is available
	  RepositoryIndex i = index;
	  // The index is created once and kept in a static field that every caller of this class
	  // shares.
	  if (i == null)
	  {
		  Context ctx = getContext();
		  Object rawHome = ctx.lookup("mellanoBeans.RepositoryIndexHome");
		  RepositoryIndexHome home = (RepositoryIndexHome)rawHome;
		  i = home.create();
		  index = i;
	  }
	  // Passing true creates an entry when the caller's session has none yet.
	  return i.getEntry(true);
  }

  /**
   * Get a Repository instance per user session.<br>
   * This is done by using an Entry EJB that is accessed through JNDI.
   * @return a new/existing repository instance
   */
  private Repository getClusterableRepository() throws Exception
  {
    Context ic = getContext();
    RepositoryIndex i = index;
    if (i == null)
    {
      Object rawHome = ic.lookup ("mellanoBeans.RepositoryIndexHome");
      RepositoryIndexHome home = (RepositoryIndexHome)rawHome;
      i = home.create();
    }
    index = i;
    
    String sessionId = i.getSessionId();
    RepositoryEntry entry = null;
    
    String subcontext = (JNDI_PATH[0] + '.' + JNDI_PATH[1]);
    // The session id is hex-encoded so the last name component holds no '.' or other separators. A
    // null session id throws NullPointerException in encode.
    String jndiName = subcontext + '.' + encode(sessionId);
    
    try {
      Object h = ic.lookup(jndiName);
      // The bound object is an EJB Handle, so any cluster member can reconnect to the same entry
      // bean.
      entry = (RepositoryEntry)((Handle)h).getEJBObject();
    }
    catch (NameNotFoundException e) {
      // A missing binding means this session has no entry yet.
      entry = null;
    }
    if (entry == null)
    {
      Object rawHome = ic.lookup ("mellanoBeans.RepositoryEntryHome");
      RepositoryEntryHome home = (RepositoryEntryHome)rawHome;
      // The shared listener unbinds this JNDI name when the entry bean is removed.
      entry = home.create(sessionId, listener);
      try
      {
        // note: the following line throws if the context does not exist and
        // a context is not created by the following lines
        ic.rebind(jndiName, entry.getHandle()); // normal case
      }
      catch (NamingException e)
      {
        // add the context and rebind
        try {
          // this might throw if the Mellano repository context
          // does not exist at all.
          ic.createSubcontext(subcontext);
        }
        catch (NameAlreadyBoundException e2)
        {
          // don't care -> some other JVM in the cluster might have created
          // this context. Just make sure the following line succeeds
        }
        // This is the second attempt, made after creating the subcontext. If it fails, the
        // exception reaches the caller and the new entry stays unbound.
        ic.rebind(jndiName, entry.getHandle());
      }
    }
    return entry;
  }
  
  /**
   * Duplicate the input string as HEX (2 characters per 1) string
   * @param s string to encode
   * @return modified string
   */
  private static String encode(String s)
  {
    int l = s.length();
    int x = 0;
    // The output is twice the input length. Only the low 8 bits of each char are written, as two
    // lowercase hex digits. For example, "ab" (0x61, 0x62) becomes "6162".
    char[] chars = new char[l << 1];
    for (int i = 0; i < l; i++)
    {
      char ch = s.charAt(i);
      
      int ch1 = ((ch >> 4) & 0xf);
      chars[ x++ ] = (char)( ch1 < 10 ? '0' + ch1 : ( 'a' + ( ch1 - 10 ) ));
      
      int ch2 = (ch & 0xf);
      chars[ x++ ] = (char)( ch2 < 10 ? '0' + ch2 : ( 'a' + ( ch2 - 10 ) ));
    }
    return new String(chars);
  }
  
  /**
   * Clears the JNDI binding of a RepositoryEntryBean as that bean is being removed.
   */
  private static class MyEJBListener extends EJBDefaultListener
  {
    @Override
    public void onEjbRemove(EnterpriseBean ejb)
      throws RemoteException
    {
      try {
        // we reach here only for RepositoryEntryBean from within it's
        // ejbRemove() phase
        InitialContext ic = new InitialContext();
        try {
          // Any other bean type throws ClassCastException here, and that exception is only logged
          // below.
          RepositoryEntryBean re = (RepositoryEntryBean)ejb;
          String id = String.valueOf(re.getId());
          String jndiName = (JNDI_PATH[0] + '.' + JNDI_PATH[1]) + '.'
          + encode(id);
          
          ic.unbind(jndiName);
        }
        finally {
          // The context is closed even when unbind fails.
          ic.close();
        }
      }
      catch (Throwable e)
      {
        // Failures are logged, not rethrown, so the bean's removal still goes ahead.
        Log.ERROR(null, "Failed to remove Repository entry from JNDI", e);
      }
    }
  }
}
