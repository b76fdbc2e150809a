/*
 * A serializable snapshot of an Enumeration. The constructor drains the source into an array.
 * Externalization writes only that array, so a deserialized copy restarts from the first element.
 */
package mellano.ejbInfra.bean;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

public class ExternalEnumeration
    implements Enumeration, Externalizable {

  private Object[] elements = null;

  private int index = 0;

  /**
   * Externalizable requires this public no-arg constructor; elements stays null until readExternal
   * runs.
   */
  public ExternalEnumeration() {
  }

  public ExternalEnumeration(Enumeration src) {
    Vector v = new Vector();
    while(src.hasMoreElements()) {
      v.addElement(src.nextElement());
    }
    elements = new Object[v.size()];
    v.copyInto(elements);
  }

  public boolean hasMoreElements() {
    return index < elements.length;
  }

  public Object nextElement() {
    // Past the end this throws ArrayIndexOutOfBoundsException.
    return elements[index++];
  }

  private void input(ObjectInput in) throws IOException, ClassNotFoundException {
    elements = (Object[])in.readObject();
    index = 0;
  }

  private void output(ObjectOutput out) throws IOException {
    out.writeObject(elements);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    input(in);
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    output(out);
  }
}
