package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public final class LongWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private long value = 0;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public LongWrapper() { }

   public LongWrapper(long value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final long get() throws UnknownValueException {
      onGet();
      return value;
   }

   public final long get(long defaultValue) {
      long value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final long getDef() {
      long value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 // Returns 0 when unknown, so callers cannot tell an unknown value from a stored 0.
	 return 0;
      }

      return value;
   }

   public final void set(long value) {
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
   * 1. obj is a LongWrapper, and
   * 2. this.value == ((LongWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof LongWrapper) {
	 try {
	    long myValue = get();
	    long theirValue = ((LongWrapper) obj).get();
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Either side may have thrown; only both unknown counts as equal.
	    if (isUnknown() && ((LongWrapper) obj).isUnknown()) {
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
