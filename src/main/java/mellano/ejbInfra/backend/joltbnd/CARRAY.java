/*
 * Binds one named byte-array field of a Jolt service call. store writes the value into item
 * itemNum of the procedure's JoltRemoteService, and retrieve reads it back using the field's
 * default value. Both do nothing when the procedure has no service.
 */
package mellano.ejbInfra.backend.joltbnd;

import bea.jolt.JoltRemoteService;

/**
 * Jolt carray field: holds the byte[] that the DL side wraps in a
 * mellano.ejbInfra.jolt.CArray.
 */
public class CARRAY extends JoltParamField {

  public CARRAY(String fieldName, byte[] value) {
    setFieldName(fieldName);
    set(value);
  }

  public void set(byte[] value) {
    setValue(value);
  }

  public byte[] get() {
    Object obj = getValue();
    return (byte[])obj;
  }

  public void store(Object dst, int itemNum) throws Exception {
    JoltRemoteService service = ((JoltBackendProcedure)dst).getJoltRemoteService();
    if (service != null) {
      try {
        byte[] value = get();
        // A null value fails at value.length. That failure and any Jolt error come back as an
        // Exception naming the field.
        service.setBytesItem(getFieldName(), itemNum, value, value.length);
      }
      catch (Throwable t) {
        throw new Exception("Failed to store " + getFieldName());
      }
    }
  }

  public void retrieve(Object src, int itemNum) throws Exception {
    // Unlike store, retrieve checks the type first, so a wrong src gives a named Exception instead
    // of a ClassCastException.
    if (!(src instanceof JoltBackendProcedure)) {
      throw new Exception("Retrieve failed : procedure isn\'t instance of JoltBackendProcedure"); //$NON-NLS-1$
    }
    JoltRemoteService service = ((JoltBackendProcedure)src).getJoltRemoteService();
    if (service != null) {
      set(service.getBytesItemDef(getFieldName(), itemNum, getDef()));
    }
  }

  protected byte[] getDef() {
    Object obj = getDefValue();
    return (byte[])obj;
  }
}
