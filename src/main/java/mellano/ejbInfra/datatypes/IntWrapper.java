package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public final class IntWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private int value = 0;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public IntWrapper() { }

   public IntWrapper(int value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final int get() throws UnknownValueException {
      onGet();
      return value;
   }

   public final int get(int defaultValue) {
      int value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final int getDef() {
      int value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 // Returns 0 when unknown, so callers cannot tell an unknown value from a stored 0.
	 return 0;
      }

      return value;
   }

   public final void set(int value) {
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
   * 1. obj is a IntWrapper, and
   * 2. this.value == ((IntWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof IntWrapper) {
	 try {
	    int myValue = get();
	    int theirValue = ((IntWrapper) obj).get();
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Either side may have thrown; only both unknown counts as equal.
	    if (isUnknown() && ((IntWrapper) obj).isUnknown()) {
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
