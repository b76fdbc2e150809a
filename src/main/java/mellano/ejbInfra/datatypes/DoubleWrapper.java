package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public final class DoubleWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private double value = 0;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public DoubleWrapper() { }

   public DoubleWrapper(double value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final double get() throws UnknownValueException {
      onGet();
      return value;
   }

   public final double get(double defaultValue) {
      double value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final double getDef() {
      double value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 // Returns 0 when unknown, so callers cannot tell an unknown value from a stored 0.
	 return 0;
      }

      return value;
   }

   public final void set(double value) {
      // Uses ==, so set(NaN) always counts as a change, and 0.0 against -0.0 counts as no change.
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
   * 1. obj is a DoubleWrapper, and
   * 2. this.value == ((DoubleWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof DoubleWrapper) {
	 try {
	    double myValue = get();
	    double theirValue = ((DoubleWrapper) obj).get();
	    // With ==, 0.0 equals -0.0, and NaN equals nothing, not even NaN.
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Either side may have thrown; only both unknown counts as equal.
	    if (isUnknown() && ((DoubleWrapper) obj).isUnknown()) {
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
