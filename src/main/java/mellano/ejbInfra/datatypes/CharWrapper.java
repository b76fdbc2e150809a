package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public final class CharWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private char value = 0;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public CharWrapper() { }

   public CharWrapper(char value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final char get() throws UnknownValueException {
      onGet();
      return value;
   }

   public final char get(char defaultValue) {
      char value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final char getDef() {
      char value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 // Returns char 0 when unknown, so callers cannot tell an unknown value from a stored char 0.
	 return 0;
      }

      return value;
   }

   public final void set(char value) {
      // Setting the current known value again is skipped, so the host is not notified and the
      // field is not marked modified.
      if (value != this.value || isUnknown()) {
	 // Runs before the assignment, so host callbacks still see the old value.
	 onSet();
	 this.value = value;
      }
   }

   /**
   * Overrides Object's implementation of equals()
   *
   * returns true if:
   * 1. obj is a CharWrapper, and
   * 2. this.value == ((CharWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof CharWrapper) {
	 try {
	    char myValue = get();
	    char theirValue = ((CharWrapper) obj).get();
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Either side may have thrown; only both unknown counts as equal.
	    if (isUnknown() && ((CharWrapper) obj).isUnknown()) {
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
