/*
 * Declares an empty package-private class with no members at all.
 */
package mellano.ejbInfra.backend.jdbc;

class MellanoConnectionClosure {
}
