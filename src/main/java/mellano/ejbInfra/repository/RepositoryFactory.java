package mellano.ejbInfra.repository;

/**
 * Makes the repository of the calling user. The implementation is chosen by
 * the system property mellano.repository.factory.
 * @see RepositoryManager
 */
public interface RepositoryFactory
{
  public Repository getRepository() throws Exception;
}
