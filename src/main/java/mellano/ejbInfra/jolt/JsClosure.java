/*
 * Declares a package-private class with no members.
 */
package mellano.ejbInfra.jolt;

class JsClosure {
}
