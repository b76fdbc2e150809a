package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * A leaf (simple typed) parameter or attribute of a DL method, with its links
 * to the fields of the method's Jolt services.
 */
  public class AttributeElement extends BaseAttributeElement {

    /**
     * The links (LinkElement) of this attribute, null when it has none.
     */
    private Vector attLinks = null;

    public Vector getAttLinks(){
      return attLinks;
    }

    public void setAttLinks(Vector links){
      attLinks = links;
    }
}
