package mellano.ejbInfra.map;

/**
*  Key of the outputs that belong to no entity. All instances are equal,
*  the cache does not keep their data.
*/
public class NoEntityPK extends CloneablePK
{
  public NoEntityPK()
  {
  }

  public boolean equals( Object obj )
  {
    return obj instanceof NoEntityPK;
  }

  public int hashCode()
  {
    return NoEntityPK.class.getName().hashCode();
  }

  public String toString()
  {
    return "NoEntityPK";
  }
}
