/*
 * Tree root labelled "Services" whose children are the services of one method element, read from
 * that element's services Vector on each call.
 */
package mellano.ejbInfra.dl.datatypes;

  public class JoltTreeRootElement  implements BaseTreeElement {

    private BaseTreeElement parent = null;

    private MethodElement methodElement = null;

    /**
     * Sets this root as the parent of each service present now; services added to the Vector later
     * keep whatever parent they had.
     */
    public JoltTreeRootElement (MethodElement method){
        methodElement = method;
        if(methodElement != null && methodElement.services != null){
          for (int i = 0, size = methodElement.services.size(); i < size; i++){
            ((MapperJoltService)methodElement.services.elementAt(i)).setParent(this);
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
   * A null method or services list means no children: index -1, child null, count 0.
   */
  public int indexOfChild(Object child) {
    if (methodElement != null && methodElement.services != null)
      return methodElement.services.indexOf( (MapperJoltService) child);
    else
      return -1;
  }

  public Object getChildAt(int index) {
    if (methodElement != null && methodElement.services != null) {
      return (MapperJoltService) methodElement.services.elementAt(index);
    }

    else
      return null;
  }

  public int getChildCount() {
    if (methodElement != null && methodElement.services != null)
      return methodElement.services.size();

    else
      return 0;
  }

    public String toString() {
      return    "Services";
  }


}
