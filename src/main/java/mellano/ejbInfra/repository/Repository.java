/*
 * Declares a key/value store in which every operation can throw RemoteException, so callers must
 * handle remote failure on each put, get, remove, clear and getAll.
 */
package mellano.ejbInfra.repository;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * The per-user key/value store of the application.
 * @see RepositoryManager#getRepository()
 */
public interface Repository
{
  public void put(Object key, Object data) throws RemoteException;

  public Object get(Object key) throws RemoteException;

  public Object remove(Object key) throws RemoteException;

  public void clear() throws RemoteException;

  public Hashtable getAll() throws RemoteException;
}
