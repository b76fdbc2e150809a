package mellano.ejbInfra.dl.datatypes;

/**
 * Listener to the changes of an attribute (a parameter or one of its
 * attributes). A dynamic map entry listens to its key and value attributes
 * and removes itself when one of them is deleted.
 */
public interface BaseAttributeElementListener {

  public void onDelete(BaseAttributeElement e);

  public void onAdd(BaseAttributeElement e);

  public void onChange(BaseAttributeElement e);
}
