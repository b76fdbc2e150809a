/*
 * Holds a named short for a Jolt call: store passes it to the procedure's remote service at an
 * occurrence index, and retrieve replaces it with that occurrence, passing the held value as
 * default.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

public class JoltShort extends JoltParamField {

  public JoltShort(String fieldName, short value) {
    setFieldName(fieldName);
    set(value);
  }

  /**
   * Empty still stores the value, so getDefValue can supply it as the retrieve default even though
   * getValue throws.
   */
  public JoltShort(String fieldName, short value, boolean empty) {
    this(fieldName, value);
    if (empty) {
      setEmpty();
    }
  }

  public void set(short value) {
    setValue(new Short(value));
  }

  public short get() {
    Object obj = getValue();
    return ((Short) obj).shortValue();
  }

  public void store(Object dst, int itemNum) throws Exception {
    JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
    if (service != null) {
      try {
        service.setShortItem(getFieldName(), itemNum, get());
      }
      catch (Throwable t) {
        throw new Exception("Failed to store " + getFieldName());
      }
    }
  }

  public void retrieve(Object src, int itemNum) throws Exception {
    if (src instanceof JoltBackendProcedure) {
      JoltRemoteService service = ((JoltBackendProcedure)src).getJoltRemoteService();
      if (service != null) {
        // getDef reads through getDefValue, which ignores the empty flag; set then clears that
        // flag.
        short res = service.getShortItemDef(getFieldName(), itemNum, getDef());
        set(res);
      }
    }
    else {
      String text = "Retrieve failed : procedure isn\'t instance of JoltBackendProcedure"; //$NON-NLS-1$
      throw new Exception(text);
    }
  }

  protected short getDef() {
    Object obj = getDefValue();
    return ((Short)obj).shortValue();
  }
}
