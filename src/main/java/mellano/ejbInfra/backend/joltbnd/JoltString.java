/*
 * Holds a named String for a Jolt call: store writes it through the procedure's remote service at
 * an occurrence index, and retrieve overwrites it with that occurrence, with the held string as
 * default.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

public class JoltString extends JoltParamField {

  public JoltString(String fieldName, String value) {
    setFieldName(fieldName);
    set(value);
  }

  /**
   * The string is set first and then flagged empty, so it remains available as the retrieve
   * default.
   */
  public JoltString(String fieldName, String value, boolean empty) {
    this(fieldName, value);
    if (empty) {
      setEmpty();
    }
  }

  public void set(String value) {
    // No boxing is needed here; a null value is kept as is, and the parser skips it when storing.
    setValue(value);
  }

  public String get() {
    Object obj = getValue();
    return (String)obj;
  }

  public void store(Object dst, int itemNum) throws Exception {
    JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
    if (service != null) {
      try {
      service.setStringItem(getFieldName(), itemNum, get());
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
        String res = service.getStringItemDef(getFieldName(), itemNum, getDef());
        set(res);
      }
    }
    else {
      String text = "Retrieve failed : procedure isn\'t instance of JoltBackendProcedure"; //$NON-NLS-1$
      throw new Exception(text);
    }
  }

  protected String getDef() {
    Object obj = getDefValue();
    return (String)obj;
  }
}
