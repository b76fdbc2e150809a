package mellano.ejbInfra.dl.datatypes;

/**
 * A field of a class as found by reflection: a public field, or a property
 * reached through its get/set methods (then isFieldPublic is false).
 */
  public class MapperField {

    public boolean isFieldPublic = true;

    private String name = null;
    private Class type = null;
    private String getAccessMethod = null;
    private String setAccessMethod = null;

    public String getName(){
      return name;
    }

    public void setName(String name){
      this.name = name;
    }

    public Class getType(){
      return type;
    }

    public void setType(Class type){
      this.type = type;
    }

    public String getGetAccessMethod(){
      return getAccessMethod;
    }

    public void setGetAccessMethod(String getAccessMethod){
      this.getAccessMethod = getAccessMethod;
    }

    public String getSetAccessMethod(){
      return setAccessMethod;
    }

    public void setSetAccessMethod(String setAccessMethod){
      this.setAccessMethod = setAccessMethod;
    }
}
