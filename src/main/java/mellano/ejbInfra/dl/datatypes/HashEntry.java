package mellano.ejbInfra.dl.datatypes;

/**
 * One entry (key name and value type) of a fixed Map parameter, as edited in
 * the hash panel. order -1 marks a new entry. A type ending in "[]" is kept
 * without it, with isArray set.
 */
  public class HashEntry {

    public String name = null;
    public String type = null;
    public int order = -1;
    public boolean isArray = false;

    public HashEntry(String name, String type, int order){
      this.name = name;
      this.order = order;
      if (type != null && type.endsWith("[]")){
        this.type = type.substring(0, type.lastIndexOf("[]"));
        isArray = true;
      }
      else
        this.type = type;
    }
}
