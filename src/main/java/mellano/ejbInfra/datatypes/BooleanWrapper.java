/*
 * Holds a boolean persistent field: reads and writes go through the PersistentField hooks, which
 * track the unknown state and notify any host container.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

public final class BooleanWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private boolean value = false;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public BooleanWrapper() { }

   public BooleanWrapper(boolean value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final boolean get() throws UnknownValueException {
      // onGet tells any host about the read and throws while unknown, so a fresh wrapper's stored
      // false is never returned.
      onGet();
      return value;
   }

   public final boolean get(boolean defaultValue) {
      boolean value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final boolean getDef() {
      boolean value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return false;
      }

      return value;
   }

   public final void set(boolean value) {
      // Re-setting an unchanged known value skips onSet, so the host sees no modification; while
      // unknown, any value passes and clears the flag.
      if (value != this.value || isUnknown()) {
	 onSet();
	 this.value = value;
      }
   }

   /**
   * Overrides Object's implementation of equals()
   *
   * returns true if:
   * 1. obj is a BooleanWrapper, and
   * 2. this.value == ((BooleanWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof BooleanWrapper) {
	 try {
	    boolean myValue = get();
	    boolean theirValue = ((BooleanWrapper) obj).get();
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Reached when either side is unknown; an unknown wrapper never equals a known one, even
	    // with matching stored booleans.
	    if (isUnknown() && ((BooleanWrapper) obj).isUnknown()) {
	       return true;
	    } else {
	       return false;
	    }
	 }
      } else {
	 return false;
      }
   }
}
