/*
 * Declares an empty package-private class with no fields or methods.
 */
package mellano.ejbInfra.backend.wtc;

class WTCBackendConnectionClosure
{
}
