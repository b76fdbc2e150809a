/*
 * Holds a named float for a Jolt call: store writes it to the procedure's remote service at an
 * occurrence index, and retrieve reads that occurrence back, defaulting to the value already held.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

public class JoltFloat extends JoltParamField {

  public JoltFloat(String fieldName, float value) {
    setFieldName(fieldName);
    set(value);
  }

  /**
   * The value is kept when marked empty, so getValue throws yet getDefValue still yields it as the
   * retrieve default.
   */
  public JoltFloat(String fieldName, float value, boolean empty) {
    this(fieldName, value);
    if (empty) {
      setEmpty();
    }
  }

  public void set(double value) {
    // The double is narrowed to float; setValue also clears the empty flag.
    setValue(new Float(value));
  }

  public float get() {
    Object obj = getValue();
    return ((Float) obj).floatValue();
  }

  public void store(Object dst, int itemNum) throws Exception {
    JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
    if (service != null) {
      try {
        service.setFloatItem(getFieldName(), itemNum, get());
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
        // With no service nothing is read; otherwise set clears any empty flag.
        float res = service.getFloatItemDef(getFieldName(), itemNum, getDef());
        set(res);
      }
    }
    else {
      String text = "Retrieve failed : procedure isn\'t instance of JoltBackendProcedure"; //$NON-NLS-1$
      throw new Exception(text);
    }
  }

  protected float getDef() {
    Object obj = getDefValue();
    return ((Float)obj).floatValue();
  }
}
