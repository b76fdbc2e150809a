package mellano.ejbInfra.dl.datatypes;

/**
 * Records whether a rule is used by in links, by out links or by both.
 */
  public class RuleDirection {

    private boolean in = false;
    private boolean out = false;

    public RuleDirection(boolean in, boolean out){
      this.in = in;
      this.out = out;
    }

    public void setIn(){
      in = true;
    }

    public void setOut(){
      out = true;
    }

    public boolean isIn(){
      return in;
    }

    public boolean isOut(){
      return out;
    }
}
