package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

/**
* Complex (by reference) data type wrapping
*/
public final class ByteWrapper extends PersistentField {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private byte value = 0;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public ByteWrapper() { }

   /**
    * Marks the value known at construction; no host is attached yet, so nothing is notified.
    */
   public ByteWrapper(byte value) {
      set(value);
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   public final byte get() throws UnknownValueException {
      onGet();
      return value;
   }

   public final byte get(byte defaultValue) {
      byte value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 return defaultValue;
      }

      return value;
   }

   public final byte getDef() {
      byte value;

      try {
	 value = get();
      } catch (UnknownValueException uve) {
	 // Returns 0 when unknown, so callers cannot tell an unknown value from a stored 0.
	 return 0;
      }

      return value;
   }

   public final void set(byte value) {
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
   * 1. obj is a ByteWrapper, and
   * 2. this.value == ((ByteWrapper) obj).get(), or
   * 3. obj and this both have unknown values.
   *
   */
   public boolean equals(Object obj) {
      if (obj instanceof ByteWrapper) {
	 try {
	    byte myValue = get();
	    byte theirValue = ((ByteWrapper) obj).get();
	    return myValue == theirValue;
	 } catch (UnknownValueException e) {
	    // Either side may have thrown; only both unknown counts as equal.
	    if (isUnknown() && ((ByteWrapper) obj).isUnknown()) {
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
