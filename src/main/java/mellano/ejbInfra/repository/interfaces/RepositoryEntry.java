package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of RepositoryEntryBean: the repository of one user session.
 */
public interface RepositoryEntry
  extends EJBObject, Repository
{
  /**
   * The id of this entry, as its bean holds it.
   */
  public Object getId() throws RemoteException;
}
