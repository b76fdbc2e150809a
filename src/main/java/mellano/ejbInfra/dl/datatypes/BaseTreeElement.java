package mellano.ejbInfra.dl.datatypes;

/**
 * A node of the DL Mapper's trees (project - DL class - method - parameters,
 * and services - fields). The tree models read the trees through these
 * methods only.
 */
public interface BaseTreeElement {

  public BaseTreeElement getParent();

  public void setParent(BaseTreeElement parent);

  public int indexOfChild(Object child);

  public Object getChildAt(int index);

  public int getChildCount();
}
