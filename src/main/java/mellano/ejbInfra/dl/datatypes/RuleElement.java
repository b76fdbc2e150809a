package mellano.ejbInfra.dl.datatypes;

/**
 * A rule of a Jolt service of a method: a boolean expression (rule) with a
 * name (id). Links use it to decide whether a value is moved; useElse makes
 * the link apply when the rule does not hold.
 */
  public class RuleElement {

    public String rule = null;
    public String id = null;
    public boolean useElse = false;
    /** Position in the rules table; -1 marks a new rule */
    public int position = -1;

    public RuleElement(){
    }

    public RuleElement(String rule, String id){
      this.rule = rule;
      this.id = id;
    }

    public boolean equals(Object o){
      if (!(o instanceof RuleElement))
        return false;
      RuleElement other = (RuleElement) o;
      return useElse == other.useElse
          && (id == null ? other.id == null : id.equals(other.id))
          && (rule == null ? other.rule == null : rule.equals(other.rule));
    }

    public int hashCode(){
      return (id == null) ? 0 : id.hashCode();
    }

    public String toString(){
      return id;
    }
}
