package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;
import mellano.ejbInfra.util.Log;
import mellano.jutil.general.ReflectionCache;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
* This class wraps our simple persistent fields and provides the
* necessary hook that notifies the hosting container when a field
* is read or modified.
*/
public abstract class PersistentField implements Serializable {

   ///////////////////////////////////////////////////////////////////////////
   //
   // Instance members
   private boolean unknown;
   private String name = null;
   /**
    * Transient, so a deserialized field has no host: it sends no notifications, and isModified()
    * stays false until setHost is called again.
    */
   private transient PersistentFieldContainer host = null;

   ///////////////////////////////////////////////////////////////////////////
   //
   // Constructor
   public PersistentField() {
      // Every field starts unknown; get() throws until a value is set.
      unknown = true;
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Name Getter, Setter
   public String getName() {
      return name;
   }

   public void setName(String nm) {
      // Logs only when a field that already has a name is given a different name; the first naming
      // and same-name calls are silent.
      if ((name != null) && !(name.equals(nm))) {
	 Object[] params = new Object[2];
	 params[0] = name;
	 params[1] = nm;

	 Log.log(null, "ejbInfra_PERSISTENT_FIELD_SET", params, null, null);
      }

      name = nm;
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Getters and setters
   protected final void onGet() throws UnknownValueException {
      // The host hears about the read even when the value is unknown and the exception follows.
      if (host != null) {
	 host.onFieldGet(this);
      }

      if (unknown) {
	 throw new UnknownValueException();
      }
   }

   protected final void onSet() {
      // Cleared before the host callbacks so they see the field as known; fieldModified runs
      // before onFieldSet.
      unknown = false;

      if (host != null) {
	 host.fieldModified(this);
	 host.onFieldSet(this);
      }
   }

   /**
    * Does not notify the host, so this change is not recorded as a modification.
    */
   public final void setUnknown() {
      unknown = true;
   }

   public final boolean isUnknown() {
      return unknown;
   }

   public final boolean isModified() {
      if (host != null) {
	 return host.isFieldModified(this);
      } else {
	 return false;
      }
   }

   public final void setHost(PersistentFieldContainer host) {
      this.host = host;
   }

   ///////////////////////////////////////////////////////////////////////////
   //
   // Utility

   /**
   * @return the Method object that potentially holds the current primitive
   *         object "getter" method.  If none is found, returns null.
   */
   public final Method getter() {
      Method theGetter = null;
      try {
	 // Returns null, after logging, when the lookup throws NoSuchMethodException.
	 theGetter = ReflectionCache.getInstance().getGetterMethod(getClass());
      } catch (NoSuchMethodException e) {
	 Log.log(null, "ejbInfra_FAILED_TO_GET_GET_METHOD", new Object[] { getClass() }, null, e);
      }

      return theGetter;
   }

   /**
   * @return the Method object that potentially holds the current primitive
   *         object "setter" method.  If none is found, returns null.
   */
   public final Method setter() {
      Method theSetter = null;

      Method[] methods = ReflectionCache.getInstance().getDeclaredMethods(getClass());

      // Takes the first method named set that the class itself declares; returns null if there is
      // none.
      for (int i = 0; i < methods.length; i++) {
	 Method currMethod = methods[i];
	 String currName = methods[i].getName();
	 if (currName.equals("set")) {
	    theSetter = currMethod;
	    break;
	 }
      }

      return theSetter;
   }
}
