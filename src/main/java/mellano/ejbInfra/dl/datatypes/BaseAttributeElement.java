/*
 * Represents a single attribute as a leaf of the attribute tree: it stores type strings, accessor
 * names, a name and a dotted full access name, and it reports delete, add and change events to
 * registered listeners. The effective type used by the ancestor and parent-matching helpers is
 * componentType if set, else typeImp, else type, cut at the first "[]". Setting the name rebuilds
 * the full access name from its current prefix.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

  public class BaseAttributeElement implements BaseTreeElement {

    /**
     * Listeners called by notifyListeners; duplicates are kept, so a listener added twice is
     * notified twice and must be removed twice.
     */
    public Vector baseAttributeListeners = new Vector();

    private BaseTreeElement parent = null;

    public boolean isFieldPublic = true;
    public boolean usePublicOn = true;

    public String fullAccessName = null;

    private String name = null;

    public String type = null;
    public String typeImp = null;

    public String componentType = null;

    public String getAccessMethod = null;
    public String setAccessMethod = null;

    public String counterField = null;
    public String counterService = null;
    public boolean updatedCounter = false;
    public boolean updatedComponent = false;

    public boolean localParam = false;

    /**
     * Action codes accepted by notifyListeners; any other value notifies nobody.
     */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_ADD = 2;
    public static final int ACTION_CHANGE = 3;

    public String initialValue = null;

    public void addListener(BaseAttributeElementListener base){
      baseAttributeListeners.add(base);
    }

    public void removeListener(BaseAttributeElementListener base){
      baseAttributeListeners.remove(base);
    }

    public void notifyListeners(int action){
      int i, listenersSize;
      switch (action) {
        case ACTION_DELETE: {
          if (baseAttributeListeners.size() > 0){
            // Runs from last to first so that a listener which removes itself from the Vector
            // during its callback does not cause the next listener to be skipped.
            for (i = listenersSize = baseAttributeListeners.size()-1; i >= 0; i --)
              ((BaseAttributeElementListener) baseAttributeListeners.elementAt(i)).onDelete(this);
          }
          break;
      }
        case ACTION_ADD: {
          if (baseAttributeListeners.size() > 0){
            for (i = listenersSize = baseAttributeListeners.size()-1; i >= 0; i --)
              ((BaseAttributeElementListener) baseAttributeListeners.elementAt(i)).onAdd(this);
          }
          break;
      }
        case ACTION_CHANGE: {
          if (baseAttributeListeners.size() > 0){
            for (i = listenersSize = baseAttributeListeners.size()-1; i >= 0; i --)
              ((BaseAttributeElementListener) baseAttributeListeners.elementAt(i)).onChange(this);
          }
          break;
      }
    }
  }

    public BaseTreeElement getParent(){
      return parent;
    }

    public void setParent(BaseTreeElement parent){
      this.parent = parent;
  }

      /**
       * Walks up while the parent is also an attribute and returns the effective type of the
       * topmost attribute in that chain, so "Item[]" there yields "Item".
       */
      public String getAncestorParamType() {
      String st;
      if (!(parent instanceof BaseAttributeElement) )
        {
        if (componentType != null)
          st = componentType;
        else if (typeImp != null)
          st = typeImp;
        else
          st = type;
        if (st.endsWith("[]"))
          st = st.substring(0, st.indexOf("[]"));
        return st;
      } else
        return ((BaseAttributeElement) parent).getAncestorParamType();
    }

    /**
     * Uses the same type precedence as getAncestorParamType, then checks it against the attribute
     * ancestors.
     */
    public boolean isParentLikeSun()
    {
      String sunType = "";

      sunType = type;
      if (typeImp != null) {
        sunType = typeImp;
      }
      if (componentType != null) {
        sunType = componentType;
      }
      // Cuts at the first "[]", so "int[][]" becomes "int".
      if (sunType.endsWith("[]")) {
        sunType = sunType.substring(0, sunType.indexOf("[]"));
      }
      return this.isParentLikeSun(sunType);
    }

    /**
     * Compares sunType with each attribute ancestor's effective type, nearest first; returns true
     * on the first match and false once the chain reaches a null or non-attribute parent.
     */
    public boolean isParentLikeSun(String sunType)
    {
      String parentType = "";

      if (parent == null) return false;
      if ( parent instanceof BaseAttributeElement ) {

        parentType = ((BaseAttributeElement) parent).type;
        if (((BaseAttributeElement) parent).typeImp != null) {
          parentType = ((BaseAttributeElement) parent).typeImp;
        }
        if (((BaseAttributeElement) parent).componentType != null) {
          parentType = ((BaseAttributeElement) parent).componentType;
        }

        if (parentType.endsWith("[]")) {
          parentType = parentType.substring(0, parentType.indexOf("[]"));
        }

        if (parentType.equals(sunType))
          return true;
        else
          return ((BaseAttributeElement) parent).isParentLikeSun(sunType);

      } else {
        return false;
      }
    }

    public String getName(){
      return name;
    }

    public void setName(String name){
      this.name = name;
      this.updateFullAccessName();
    }

    /**
     * Replaces the last segment of the existing full name with the current name, e.g.
     * "order.items" with name "qty" becomes "order.qty" and a null name gives "order._". A value
     * with no dot past position 0 is replaced by the name alone, and with no value yet a null name
     * gives "RETURN".
     */
    public void updateFullAccessName() {
      if (fullAccessName != null) {
        if (fullAccessName.lastIndexOf(".") > 0) {
          if (name == null)
            fullAccessName = fullAccessName.substring(0, fullAccessName.lastIndexOf(".")) + "._";
          else
            fullAccessName = fullAccessName.substring(0, fullAccessName.lastIndexOf("."))+ "." + name;
        }
        else
          fullAccessName = name;
      }
      else {
        if (name == null)
          fullAccessName = "RETURN";
        else
          fullAccessName = name;
      }
    }

    /**
     * Builds the name under a prefix given by the parent: "order" and "qty" give "order.qty", and
     * a null name gives "order._".
     */
    public void updateFullAccessName(String parentFullName) {
      if (name == null)
        fullAccessName = parentFullName + "._";
      else
        fullAccessName = parentFullName + "." + name;
  }

  /**
   * Leaf node for the tree interface: index -1, no child, count 0.
   */
  public int indexOfChild(Object child) {
    return -1;
  }

  public Object getChildAt(int index) {
    return null;
  }

  public int getChildCount() {
    return 0;
  }

    /**
     * "RETURN" matches the default used for an unnamed element in updateFullAccessName.
     */
    public String toString() {
      if (name != null)
        return name;
      else
        return "RETURN";
    }

}
