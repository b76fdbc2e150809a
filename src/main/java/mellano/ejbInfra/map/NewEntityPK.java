package mellano.ejbInfra.map;

/**
*  Key under which the services that create an entity post its output, while
*  its primary key is not known yet. All instances are equal.
*/
public class NewEntityPK extends CloneablePK
{
  public NewEntityPK()
  {
  }

  public boolean equals( Object obj )
  {
    return obj instanceof NewEntityPK;
  }

  public int hashCode()
  {
    return NewEntityPK.class.getName().hashCode();
  }

  public String toString()
  {
    return "NewEntityPK";
  }
}
