package mellano.ejbInfra.dl.datatypes;

  /**
   * Map entry that listens to its key and value attributes. It removes itself from the parent map
   * when either of them is deleted.
   */
  public class DynamicMapEntry implements BaseAttributeElementListener,BaseTreeElement {

  private String keyDisplayName = null;
  private String valueDisplayName = null;

  private BaseAttributeElement keyElement = null;
  private BaseAttributeElement valueElement = null;

  private BaseTreeElement parent = null;

  public String getKeyDisplayName(){
    return keyDisplayName;
  }

  public String getValueDisplayName(){
    return valueDisplayName;
  }

  public void setKeyDisplayName(String name){
    keyDisplayName = name;
  }

  public void setValueDisplayName(String name){
    valueDisplayName = name;
  }

  public BaseAttributeElement getKeyElement(){
    return keyElement;
  }

  public BaseAttributeElement getValueElement(){
    return valueElement;
  }

  /**
   * The display name is copied from fullAccessName at this moment. Later renames of the element do
   * not update it.
   */
  public void setKeyElement(BaseAttributeElement element){
    keyElement = element;
    if (keyElement != null)
      keyDisplayName = keyElement.fullAccessName;
  }

  public void setValueElement(BaseAttributeElement element){
    valueElement = element;
    if (valueElement != null){
      valueDisplayName = valueElement.fullAccessName;
    }
  }

  public BaseTreeElement getParent(){
    return parent;
  }

  public void setParent(BaseTreeElement parent){
    this.parent = parent;
  }

  // Change and add events are ignored
  public void onChange(BaseAttributeElement base){
  }

  public void onAdd(BaseAttributeElement base){
  }

  /*******************************************************************
   * Method Name:
   *      onDelete
   *
   * Functionality:
   *      Automatically deletes the entry if the source of the
   *      event is one of the attributes in the map entry
   *
   * Arguments:
   *      BaseAttribute element (element that was deleted)
   *
   * Return Value:
   *      None 
   *******************************************************************/
  public void onDelete(BaseAttributeElement base){

    //When the key or value attribute is deleted, this entry removes
    //itself from the parent's attributes and stops listening.
    if (base.equals(keyElement) || base.equals(valueElement))
      if (parent != null)
        if (((CompoundAttributeElement)parent).attributes != null) {
          ((CompoundAttributeElement)parent).attributes.remove(this);

          // Listeners are dropped only after a successful removal. With a null parent or null
          // attribute list, the entry stays registered. This removal during notification relies on
          // the backward loop in notifyListeners. The parent must be a CompoundAttributeElement or
          // the cast fails.
          if (keyElement != null) keyElement.removeListener(this);
          if (valueElement != null) valueElement.removeListener(this);
        }
  }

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
   * An entry without a key shows the literal text "null".
   */
  public String toString() {
    if (keyElement != null)
      return keyElement.toString();
    else
      return "null";
  }

}
