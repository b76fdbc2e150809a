package mellano.ejbInfra.repository.interfaces;

import mellano.ejbInfra.repository.Repository;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of RepositoryIndexBean: hands out the caller's entry.
 */
public interface RepositoryIndex
  extends EJBObject, Repository
{
  /**
   * Gives the caller's entry; create says whether one may be made.
   */
  public RepositoryEntry getEntry(boolean create) throws RemoteException;

  /**
   * The id of the caller's session.
   */
  public String getSessionId() throws RemoteException;
}
