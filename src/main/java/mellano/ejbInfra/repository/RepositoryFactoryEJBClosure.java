/*
 * Declares an empty package-private class with no members.
 */
package mellano.ejbInfra.repository;

class RepositoryFactoryEJBClosure {}
