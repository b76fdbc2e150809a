package mellano.ejbInfra.map;

import java.io.Serializable;

/**
*  Base of the keys of service outputs. A ServiceOutput keeps a copy of the
*  key it is built for, so every key can be cloned.
*/
public abstract class CloneablePK implements Cloneable, Serializable
{
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
