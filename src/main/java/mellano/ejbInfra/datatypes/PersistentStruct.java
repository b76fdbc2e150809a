package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.exceptions.UnknownValueException;
import mellano.jutil.general.ReflectionCache;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Copies and compares through the fields ReflectionCache reports; primitive fields take no part in
 * either.
 */
public abstract class PersistentStruct implements Serializable {


   /**
   * Constructs a new PersistentStruct clone of the current
   * PersistentStruct
   */
   public PersistentStruct get() {
      // Needs a no-argument constructor that leaves every wrapper and nested struct field
      // non-null, otherwise copy throws.
      try {
	 PersistentStruct newStruct = (PersistentStruct) getClass().newInstance();
	 copy(this, newStruct);
	 return newStruct;
      } catch (Throwable e) {
	 // Checked exceptions and errors are wrapped in EJBInfraRuntimeException; runtime exceptions
	 // pass through unchanged.
	 if (!(e instanceof RuntimeException)) {
	    throw new EJBInfraRuntimeException(e);
	 } else {
	    throw (RuntimeException) e;
	 }
      }
   }

   /**
   * Caller can use this method to set the values from the given PersistentStruct
   * into the current PersistentStruct
   */
   public void set(PersistentStruct fromStruct) {
      try {
	 // Writes into this struct's existing field objects instead of replacing them, so their hosts
	 // stay attached.
	 copy(fromStruct, this);
      } catch (Throwable e) {
	 if (!(e instanceof RuntimeException)) {
	    throw new EJBInfraRuntimeException(e);
	 } else {
	    throw (RuntimeException) e;
	 }
      }
   }

   /**
   * A utility method used by the get() and set() methods to copy all the persistent
   * fields from the given fromStruct to the given toStruct
   */
   private void copy(PersistentStruct fromStruct, PersistentStruct toStruct) throws Throwable {
      if (fromStruct == toStruct) {
	 // no need to copy
	 return;
      }

      // Requires exactly the same class; a subclass instance on either side is rejected.
      if (toStruct.getClass() != fromStruct.getClass()) {
	 throw new EJBInfraRuntimeException("Attempt to copy from diffrent struct type");
      }

      Class persistentClass = fromStruct.getClass();

      Field fields[] = ReflectionCache.getInstance().getFields(persistentClass);
      Class type = null;

      Object fromStructFieldObject = null;
      Object toStructFieldObject = null;

      for (int i = 0;i < fields.length;i++) {
	 type = fields[i].getType();

	 // Object fields that are neither PersistentField nor PersistentStruct are read and
	 // null-checked but not copied.
	 if (!type.isPrimitive()) {
	    // get the object from the fromStruct
	    fromStructFieldObject = fields[i].get(fromStruct);

	    if (fromStructFieldObject == null) {
	       // can't handle null objects here
	       throw new EJBInfraRuntimeException("Error in PersistentStruct.copy() - null field in source PersistentStruct");
	    }

	    // get the object from the toStruct
	    toStructFieldObject = fields[i].get(toStruct);

	    if (toStructFieldObject == null) {
	       // can't handle null objects here
	       throw new EJBInfraRuntimeException("Error in PersistentStruct.copy() - null field in target PersistentStruct");
	    }

	    if (fromStructFieldObject instanceof PersistentField) {
	       PersistentField fromPersistentField = (PersistentField) fromStructFieldObject;

	       // get all the required objects
	       Method theGetter = fromPersistentField.getter();
	       Method theSetter = fromPersistentField.setter();

	       // perform the copy
	       // copy the PersistentField

	       boolean isUnknown = false;
	       Object retObject = null;
	       // The slot is overwritten with the getter's result before the setter uses it.
	       Object[] args = new Object[]{ retObject };

	       // Reading the source notifies its host. An UnknownValueException arrives wrapped in
	       // InvocationTargetException and is unwrapped; any other cause is rethrown as is.
	       try {
		  // invoke the getter; an UnknownValueException means the source value is unknown
		  retObject = theGetter.invoke(fromStructFieldObject, null);
		  args[0] = retObject;
	       } catch (InvocationTargetException ite) {
		  Throwable target = ite.getTargetException();
		  if (target instanceof UnknownValueException) {
		     isUnknown = true;
		  } else {
		     throw target;
		  }
	       }

	       // An unknown source makes the target unknown without notifying the target's host. A
	       // known value goes through set, which notifies only when the value changes.
	       if (isUnknown) {
		  ((PersistentField) toStructFieldObject).setUnknown();
	       } else {
		  theSetter.invoke(toStructFieldObject, args);
	       }
	    } else if (fromStructFieldObject instanceof PersistentStruct) {
	       PersistentStruct to = (PersistentStruct) toStructFieldObject;
	       PersistentStruct fr = (PersistentStruct) fromStructFieldObject;
	       // Recurses, and the nested pair passes through the same class check.
	       copy(fr, to);
	    }
	 }
      }
   }

   /**
   * used to compare two PersistentStructs, false only if not same class or any
   * PersistentField or nested PersistentStruct is not equal
   */
   public boolean equals(PersistentStruct equalsToStruct) {

      // This overloads rather than overrides equals(Object), so it is chosen only when the
      // argument's static type is PersistentStruct; a null argument throws NullPointerException at
      // getClass().
      if (this == equalsToStruct) {
	 return true;
      }

      if (getClass() != equalsToStruct.getClass()) {
	 return false;
      }

      Class persistentClass = getClass();
      Field fields[] = ReflectionCache.getInstance().getFields(persistentClass);

      Object thisFieldObject = null;
      Object equalsToFieldObject = null;

      for (int i = 0;i < fields.length;i++) {

	 try {
	    // get the object from from this
	    thisFieldObject = fields[i].get(this);
	    // get the object from the equalsToStruct
	    equalsToFieldObject = fields[i].get(equalsToStruct);

	    if ((thisFieldObject == null) || (equalsToFieldObject == null)) {
	       // can't handle null objects here
	       throw new EJBInfraRuntimeException("Error in PersistentStruct.equals() - null field");
	    }
	 } catch (IllegalAccessException e) {
	    throw new EJBInfraRuntimeException(e);
	 }

	 // Delegates to the wrapper's equals(Object), which reads both values and so notifies their
	 // hosts; two unknown fields compare equal.
	 if (thisFieldObject instanceof PersistentField) {
	    PersistentField thisPersistentField = (PersistentField) thisFieldObject;

	    // perform the equal
	    if (!thisPersistentField.equals((PersistentField) equalsToFieldObject)) {
	       // not equal
	       return false;
	    }
	 } else if (thisFieldObject instanceof PersistentStruct) {
	    PersistentStruct to = (PersistentStruct) thisFieldObject;
	    PersistentStruct fr = (PersistentStruct) equalsToFieldObject;
	    if (!to.equals(fr)) {
	       return false;
	    }
	 }
      }

      // made it thru all the fields and found them all equal
      return true;

   }

}
