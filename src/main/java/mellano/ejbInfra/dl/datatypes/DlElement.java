/*
 * Tree node for a class-level definition whose tree children are the entries of methods; toString
 * shows the last dotted segment of name.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

  public class DlElement implements BaseTreeElement{

    private BaseTreeElement parent = null;

    public boolean readOnly = false;
    public String xmlFileName = null;
    public String name = null;
    public Vector dlImport = null;
    public String dlExtends = null;
    public Vector dlImplements = null;
    public Vector methods = null;

    public boolean isSingleton = false;


    public BaseTreeElement getParent(){
      return parent;
    }

    public void setParent(BaseTreeElement parent){
      this.parent = parent;
    }

  public int indexOfChild(Object child) {
    if (methods != null)
      return methods.indexOf( (MethodElement) child);
    else
      return -1;
  }

  public Object getChildAt(int index) {
    if (methods != null) {
      return (MethodElement) methods.elementAt(index);
    }

    else
      return null;
  }

  public int getChildCount() {
    if (methods != null)
      return methods.size();

    else
      return 0;
  }

    /**
     * "a.b.Orders" displays as "Orders"; a null name shows "DlClass", and a name whose only dot is
     * at position 0 is shown unchanged.
     */
    public String toString() {
      String displayName = "DlClass";

      if ( name != null)
        {
          if (name.lastIndexOf(".")>0)
            displayName = name.substring(name.lastIndexOf(".")+1);
          else
           displayName = name;
        }
      return displayName;
    }
}
