/*
 * Exposes the parent wrapper's stored object as an Object array, either throwing while the value
 * is unknown or returning a caller-supplied default instead.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public class ArrayWrapper extends ObjectWrapper {

   public final Object[] get() throws UnknownValueException {
      // A stored object that is not an Object array raises ClassCastException here.
      return (Object[]) getObject();
   }

   public final Object[] get(Object [] defaultValue) {
      Object [] value = new Object[0];

      try {
	 value = (Object[]) getObject();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final void set(Object [] value) {
      setObject(value);
   }

}
