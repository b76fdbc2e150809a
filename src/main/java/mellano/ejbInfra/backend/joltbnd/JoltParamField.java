/*
 * Base state for a named Jolt parameter: a value plus an empty flag, where setting a value clears
 * the flag and reading an empty field through getValue throws NoSuchFieldError.
 */
package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.ParamField;

public abstract class JoltParamField implements ParamField{
	
  private String fieldName = null;
  private Object value = null;
  private boolean empty = false;
  /**
   * <b>Definition:</b> Mutator method for setting the FieldName property 
   */
  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  /**
   * <b>Definition:</b> Accessor method for FieldName property 
   */
  public String getFieldName() {
    return fieldName;
  }

  public void setValue(Object value) {
    this.value = value;
    empty = false;
  }

  public void setMandatoryValue(Object value) {
    // Rejects null up front, unlike setValue, which accepts it.
    if (value == null) {
      String text = "fieldName : " + fieldName + " is mandatory can\'t be set to null"; //$NON-NLS-1$
      throw new RuntimeException(text);
    }
    this.value = value;
    empty = false;
  }
  public Object getValue() {
    if (empty) {
      throw new NoSuchFieldError(
        "Trying to get value of empty Jolt field. Field name: " + getFieldName());
    }
    return value;
  }

  /**
   * The value is left in place, so getDefValue still returns it.
   */
  public void setEmpty() {
    empty = true;
  }

  public boolean isEmpty() {
    return empty;
  }

  /**
   * Bypasses the empty check, letting subclasses use the held value as a retrieve default.
   */
  protected Object getDefValue() {
    return value;
  }
}
