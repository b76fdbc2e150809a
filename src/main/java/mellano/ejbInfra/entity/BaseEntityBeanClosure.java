/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package mellano.ejbInfra.entity;

class BaseEntityBeanClosure {}
