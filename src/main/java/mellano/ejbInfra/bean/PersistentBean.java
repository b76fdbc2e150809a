/*
 * Holds a bean's persistent state, found by reflection. initFields walks the bean's fields and
 * recurses into PersistentStruct members. It registers each PersistentField under a dotted path in
 * persistFields and each struct in persistStructs, then points every field back at this bean.
 * setFieldsValue and getFieldsValue look a name up among fields first, then structs, and go
 * through the field's reflective setter or getter or the struct's set or get. Failures are logged
 * rather than thrown. clearPersistentFields resets each field's state, while clearModifiedFields
 * only empties the list.
 */
package mellano.ejbInfra.bean;

import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.datatypes.PersistentFieldContainer;
import mellano.ejbInfra.datatypes.PersistentStruct;
import mellano.ejbInfra.util.Log;
import mellano.jutil.general.EntrySyncHashtable;
import mellano.jutil.general.ReflectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PersistentBean extends CommonBean
    implements PersistentFieldContainer
{

  /**
   * Keyed by dotted path; a struct member addr holding field city is stored as addr.city.
   */
  protected EntrySyncHashtable persistFields = new EntrySyncHashtable(100);

  // contains all compound data structures
  protected EntrySyncHashtable persistStructs = new EntrySyncHashtable(100);

  protected Vector modifiedFields = new Vector() ;

  // the method adds the class own fields
  // an init function in a derived class should
  // call this function , if it changes the persistent fields data structure
  protected void initFields() {
    // An empty prefix keeps top-level fields under their bare names.
    addInnerPersistentFields("", this);

  	Enumeration fieldEnum = persistFields.elements();

    while (fieldEnum.hasMoreElements()) {
    	PersistentField nextField = (PersistentField) fieldEnum.nextElement();
	  	// persistFields also holds fields found inside structs, so nested fields point at this
	  	// bean too.
	  	nextField.setHost(this);
    }
  }

  // the functions add the data structure compound of PersistentField
  // variables to the persistFields hashtable
  // if a field is xxx of compound field yyy , then its name will be
  // yyy.xxx
  private void addInnerPersistentFields(String name ,Object m_object) {
	String fieldName;

    Class m_class = m_object.getClass();

    Field []fields = ReflectionCache.getInstance().getFields(m_class);
    
    for (int i=0;i<fields.length;i++)  {
      Class type = fields[i].getType();

      // add PersistentField type variables or PersistentStruct type variables
      if (PersistentField.class.isAssignableFrom(type) ||
          PersistentStruct.class.isAssignableFrom(type)) {
      	String point = ".";
      	// Avoids a leading dot: with name "" and field price the key is price, and with name order
      	// it is order.price.
      	if (name.equals("")) {
      		 point ="";
      	}

        fieldName = name + point + fields[i].getName();

        Object fieldObject = null;

        try {
          fieldObject = fields[i].get(m_object);

		  // A null member is replaced by a new instance of its declared type, which needs an
		  // accessible no-arg constructor.
		  if (fieldObject == null) {
        	Log.log(getSessionId(), "ejbInfra_FIELD_NOT_INITIALIZED", new Object[]{fieldName}, null, null);

			try {
   				fieldObject = fields[i].getType().newInstance();
			}
			catch( InstantiationException ex ) {
        		Log.log(getSessionId(), "ejbInfra_FAILED_TO_CREATE_FIELD", new Object[]{fieldName}, null, ex);
				// Returning here abandons the remaining fields at this level, not just this one.
				return;
			}
          }
        }
        catch (IllegalAccessException ex) {
          Log.log(getSessionId(), "ejbInfra_FAILED_GET_OBJ", null, null, ex);
          // IllegalAccessException from the inner newInstance also lands here, ending this level
          // the same way.
          return;
        }

        if (fieldObject instanceof PersistentField) {
          ((PersistentField) fieldObject).setName(fieldName);
          persistFields.put(fieldName, fieldObject);
        }
        else if (fieldObject instanceof PersistentStruct) {
          persistStructs.put(fieldName, fieldObject);
          // Recursion extends the prefix, so nested structs build multi-part paths such as a.b.c.
          addInnerPersistentFields(fieldName , fieldObject);
        }
      }
    }
  }

  protected void setFieldsValue(String name, Object value) {
    PersistentField field = null;
    PersistentStruct struct = null;

    // When both tables hold the same key, the field is used and the struct is ignored.
    field = (PersistentField)persistFields.get(name);

    if (field == null) {
      struct = (PersistentStruct)persistStructs.get(name);
    }

    if (field != null) {
      Method theSetter = field.setter();
      if (theSetter == null) {
        Log.log(getSessionId(), "ejbInfra_SET_FIELD_VALUE_FAILED_GET_SETTER", new Object[]{name}, null, null);
        return;
      }
      Object[] valueArr = {value} ;
      try {
        theSetter.invoke(field,valueArr);
      }
      catch (Exception e) {
        Log.log(getSessionId(), "ejbInfra_SET_FIELD_VALUE_FAILED_INVOKE_SETTER", new Object[]{name}, null, e);
      }
    }
    else if (struct != null) {
      try {
        // value must be a PersistentStruct; any other type raises ClassCastException, which is
        // caught and logged below.
        struct.set((PersistentStruct) value);
      }
      catch (Exception e) {
        Log.log(getSessionId(), "ejbInfra_SET_FIELD_VALUE_FAILED_INVOKE_SETTER", new Object[]{name}, null, e);
      }
    }
    else {
        String text = "setFieldsValue() - failed to get field/struct "+name; 
        // Unknown names are only traced; callers get no error.
        Log.TRACE(getSessionId(), text, getClass().getName());
    }
  }

  protected Object getFieldsValue(String name) {
    PersistentField field = null;
    PersistentStruct struct = null;
    Object result = null;

    field = (PersistentField)persistFields.get(name);
	
    if (field == null) {
    	struct = (PersistentStruct)persistStructs.get(name);
    }

    if (field != null) {
      Method theGetter = field.getter();
      if (theGetter == null) {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_GET_GETTER", new Object[]{name}, null, null);
        return null;
      }
      // Method.invoke accepts a null argument array for a no-arg getter.
      Object[] valueArr = null ;
      try {
        result = theGetter.invoke(field,valueArr);
      }
      catch (InvocationTargetException e) {
        // Exceptions thrown by the getter itself arrive wrapped in InvocationTargetException.
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_GET_GETTER", new Object[]{name}, null, e);
      }
      catch (IllegalAccessException e) {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_INVOKE_GETTER", new Object[]{name}, null, e);
      }
    }
    else if (struct != null) {
      try {
        result = (Object) struct.get();
      }
      catch (Exception e) {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_INVOKE_GETTER", new Object[]{name}, null, e);
      }
    }
    else {
      String text = "getFieldsValue() - failed to get field "+name; 
      Log.TRACE(getSessionId(), text, getClass().getName());

      return null;
    }

    return result;
  }

  // the method clears the list of modified fields
  // it does not change the state of each field
  // to change the state of each field the method
  // clearPersistentFields should be used
  protected void clearModifiedFields() {
    modifiedFields.removeAllElements();
  }

  // the method set the state of each field as unknown
  protected void clearPersistentFields() {
    // Only entries in persistFields are reset. Structs themselves are left alone, but their inner
    // fields are also registered there and get reset.
    Enumeration fields = persistFields.elements();
    while(fields.hasMoreElements()) {
      PersistentField field = (PersistentField) fields.nextElement();
      field.setUnknown();
    }
  }

}
