/*
 * Holds a named int for a Jolt call: store writes it through the procedure's remote service at an
 * occurrence index, and retrieve reads that occurrence back with the held value as default.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

public class JoltInt extends JoltParamField {

  public JoltInt(String fieldName, int value) {
    setFieldName(fieldName);
    set(value);
  }

  /**
   * Marking empty keeps the value, so it still serves as the default on retrieve while getValue
   * throws.
   */
  public JoltInt(String fieldName, int value, boolean empty) {
    this(fieldName, value);
    if (empty) {
      setEmpty();
    }
  }

  public void set(int value) {
    setValue(new Integer(value));
  }

  public int get() {
    Object obj = getValue();
    return ((Integer) obj).intValue();
  }

  public void store(Object dst, int itemNum) throws Exception {
    JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
    // A procedure without a remote service stores nothing and raises no error; any service failure
    // becomes an Exception naming the field.
    if (service != null) {
      try {
        service.setIntItem(getFieldName(), itemNum, get());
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
        int res = service.getIntItemDef(getFieldName(), itemNum, getDef());
        set(res);
      }
    }
    else {
      String text = "Retrieve failed : Procedure isn\'t instance of JoltBackendProcedure"; //$NON-NLS-1$
      throw new Exception(text);
    }
  }

  protected int getDef() {
    Object obj = getDefValue();
    return ((Integer)obj).intValue();
  }
}
