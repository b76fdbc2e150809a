package mellano.jutil.general;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Caches, per class, the results of the reflection calls made on every
 * bean and service call: the public fields, the declared methods and the
 * no-argument getter <code>get()</code> of the data wrappers.
 */
public class ReflectionCache {

  private static ReflectionCache ms_instance = new ReflectionCache();

  private Hashtable fields = new Hashtable();
  private Hashtable declaredMethods = new Hashtable();
  private Hashtable getters = new Hashtable();

  public static ReflectionCache getInstance() {
    return ms_instance;
  }

  /**
   * @return the public fields of the class (Class.getFields()).
   */
  public Field[] getFields(Class c) {
    Field[] result = (Field[]) fields.get(c);
    if (result == null) {
      result = c.getFields();
      fields.put(c, result);
    }
    return result;
  }

  /**
   * @return the methods declared by the class (Class.getDeclaredMethods()).
   */
  public Method[] getDeclaredMethods(Class c) {
    Method[] result = (Method[]) declaredMethods.get(c);
    if (result == null) {
      result = c.getDeclaredMethods();
      declaredMethods.put(c, result);
    }
    return result;
  }

  /**
   * @return the public method <code>get()</code> of the class.
   * @exception NoSuchMethodException if the class has no such method.
   */
  public Method getGetterMethod(Class c) throws NoSuchMethodException {
    Method result = (Method) getters.get(c);
    if (result == null) {
      result = c.getMethod("get", new Class[0]);
      getters.put(c, result);
    }
    return result;
  }
}
