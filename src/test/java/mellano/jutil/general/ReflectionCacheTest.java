/*
 * Tests that ReflectionCache gives a class's public fields, its parameterless get method and its
 * declared methods. Each second request must return the identical array or Method object, which
 * shows the results are kept per class.
 */
package mellano.jutil.general;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class ReflectionCacheTest {

  /** Inner (non-static) class: has a synthetic this$0 field besides its own. */
  public class Wrapper {
    public int value;
    private int hidden;
    public int get() { return value; }
    public void set(int v) { value = v; }
  }

  @Test
  public void cachesPublicFieldsMethodsAndGetter() throws Exception {
    ReflectionCache cache = ReflectionCache.getInstance();
    Field[] fields = cache.getFields(Wrapper.class);
    assertEquals(1, fields.length);              // public fields only: no hidden, no this$0
    assertEquals("value", fields[0].getName());
    // assertSame, not assertEquals: the second lookup must hand back the very array from the
    // cache, not an equal new one.
    assertSame(fields, cache.getFields(Wrapper.class));

    Method getter = cache.getGetterMethod(Wrapper.class);
    assertEquals("get", getter.getName());
    assertEquals(0, getter.getParameterTypes().length);
    assertSame(getter, cache.getGetterMethod(Wrapper.class));
    // String has no method named get, so the lookup must throw NoSuchMethodException instead of
    // returning null.
    try {
      cache.getGetterMethod(String.class);
      fail("String has no get()");
    } catch (NoSuchMethodException e) {
    }

    Method[] methods = cache.getDeclaredMethods(Wrapper.class);
    boolean hasSet = false;
    for (int i = 0; i < methods.length; i++) {
      hasSet |= methods[i].getName().equals("set");
    }
    assertTrue(hasSet);
    assertSame(methods, cache.getDeclaredMethods(Wrapper.class));
  }
}
