/*
 * EJB home that creates the RepositoryIndex remote objects through which a caller reaches its
 * repository entry.
 */
package mellano.ejbInfra.repository.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of RepositoryIndexBean (JNDI mellanoBeans.RepositoryIndexHome).
 */
public interface RepositoryIndexHome
  extends EJBHome
{
  public RepositoryIndex create()
    throws CreateException, RemoteException;
}
