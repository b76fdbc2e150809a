package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public final class FloatWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private float value = 0;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public FloatWrapper() { }

   public FloatWrapper(float value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final float get() throws UnknownValueException {
      onGet();
      return value;
   }

   public final float get(float defaultValue) {
      float value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final float getDef() {
      float value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 // Returns 0 when unknown, so callers cannot tell an unknown value from a stored 0.
	 return 0;
      }

      return value;
   }

   public final void set(float value) {
      // Uses ==, so set(NaN) always counts as a change, and 0.0f against -0.0f counts as no
      // change.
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
   * 1. obj is a FloatWrapper, and
   * 2. this.value == ((FloatWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof FloatWrapper) {
	 try {
	    float myValue = get();
	    float theirValue = ((FloatWrapper) obj).get();
	    // With ==, 0.0f equals -0.0f, and NaN equals nothing, not even NaN.
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Either side may have thrown; only both unknown counts as equal.
	    if (isUnknown() && ((FloatWrapper) obj).isUnknown()) {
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
