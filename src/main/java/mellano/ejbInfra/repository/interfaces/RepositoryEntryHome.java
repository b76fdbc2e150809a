/*
 * EJB home interface with two create methods that each make a RepositoryEntry for an id; one of
 * them also takes an EJBListener.
 */
package mellano.ejbInfra.repository.interfaces;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of RepositoryEntryBean (JNDI mellanoBeans.RepositoryEntryHome).
 */
public interface RepositoryEntryHome
  extends EJBHome
{
  public RepositoryEntry create(Object id, EJBListener l)
    throws CreateException, RemoteException;

  public RepositoryEntry create(Object id)
    throws CreateException, RemoteException;
}
