/*
 * Holds one object reference as a persistent field, reporting each read through onGet and each
 * change through onSet.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public class ObjectWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private Object value = null;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final Object getObject() throws UnknownValueException {
      onGet();
      return value;
   }

   public final void setObject(Object value) {
      // Compares by reference, not with equals. onSet runs only for a different object, or for the
      // same reference while the field is still unknown.
      if (value != this.value || isUnknown()) {
	 onSet();
	 this.value = value;
      }
   }
}
