/*
 * Extends the attribute to a node whose children are the elements of attributes; events and
 * full-name updates are applied to this element first and then pushed down to each child
 * recursively. When isDynamicMap is set, both leave the children alone, so only this element's own
 * listeners and name change. The attributes Vector is also exposed as the node's tree children.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

  public class CompoundAttributeElement extends BaseAttributeElement {

    public boolean isMap = false;
    public boolean isDynamicMap = false;
    /**
     * Children of this node; null means no children and is handled by every method here.
     */
    public Vector attributes = null;

    public void notifyListeners(int action) {
      int i, listenersSize, attSize;

      switch (action) {
        case ACTION_DELETE: {
          if (baseAttributeListeners.size() > 0) {
            // backwards: a dynamic map entry removes itself from the listeners
            for (i = baseAttributeListeners.size() - 1; i >= 0; i--) {
              ( (BaseAttributeElementListener) baseAttributeListeners.elementAt(i)).onDelete(this);
            }
          }

          // Children are notified after this element's own listeners, each through its own
          // notifyListeners, so nested compounds cascade depth-first.
          if (!isDynamicMap && attributes != null) {
            for (i = 0, attSize = attributes.size(); i < attSize; i++) {
              ( (BaseAttributeElement) attributes.elementAt(i)).notifyListeners(ACTION_DELETE);
            }
          }

          break;
        }
        case ACTION_ADD: {
          if (baseAttributeListeners.size() > 0) {
            // Add and change run forward over the size taken at the start, so listeners added
            // during the callbacks are not reached in this pass.
            for (i = 0, listenersSize = baseAttributeListeners.size(); i < listenersSize; i++) {
              ( (BaseAttributeElementListener) baseAttributeListeners.elementAt(i)).onAdd(this);
            }
          }

          if (!isDynamicMap && attributes != null) {
            for (i = 0, attSize = attributes.size(); i < attSize; i++) {
              ( (BaseAttributeElement) attributes.elementAt(i)).notifyListeners(ACTION_ADD);
            }
          }

          break;
        }
        case ACTION_CHANGE: {
          if (baseAttributeListeners.size() > 0) {
            for (i = 0, listenersSize = baseAttributeListeners.size(); i < listenersSize; i++) {
              ( (BaseAttributeElementListener) baseAttributeListeners.elementAt(i)).onChange(this);
            }
          }

          if (!isDynamicMap && attributes != null) {
            for (i = 0, attSize = attributes.size(); i < attSize; i++) {
              ( (BaseAttributeElement) attributes.elementAt(i)).notifyListeners(ACTION_CHANGE);
            }
          }

          break;
        }
      }
    }

    /**
     * Recomputes this element's name, then passes it as the prefix to each child, so renaming
     * "order" to "sale" turns child "order.qty" into "sale.qty" and grandchild "order.addr.zip"
     * into "sale.addr.zip".
     */
    public void updateFullAccessName() {
      int size, i;
      BaseAttributeElement attribute = null;

      super.updateFullAccessName();

      if (!isDynamicMap && attributes != null) {
      for (i = 0, size = attributes.size(); i < size; i++) {
          // Elements that are not attributes, and attribute types other than these two, keep their
          // current full name.
          if (attributes.elementAt(i) instanceof BaseAttributeElement) {
            attribute = (BaseAttributeElement) attributes.elementAt(i);
            if (attribute instanceof CompoundAttributeElement)
              ((CompoundAttributeElement)attribute).updateFullAccessName(fullAccessName);
            else if (attribute instanceof AttributeElement)
              ((AttributeElement)attribute).updateFullAccessName(fullAccessName);
          }

        }
      }
  }

    /**
     * Same cascade, but it starts from a prefix given by the parent rather than from this
     * element's own previous full name.
     */
    public void updateFullAccessName(String parentFullName) {
      int size, i;
      BaseAttributeElement attribute = null;

      super.updateFullAccessName(parentFullName);

      if (!isDynamicMap && attributes != null) {
        for (i = 0, size = attributes.size(); i < size; i++){
          if (attributes.elementAt(i) instanceof BaseAttributeElement) {
            attribute = (BaseAttributeElement) attributes.elementAt(i);
            if (attribute instanceof CompoundAttributeElement)
              ((CompoundAttributeElement)attribute).updateFullAccessName(fullAccessName);
            else if (attribute instanceof AttributeElement)
              ((AttributeElement)attribute).updateFullAccessName(fullAccessName);
          }

        }
      }
  }

    /**
     * Vector.indexOf compares with equals; the cast throws ClassCastException if child is not a
     * tree element.
     */
    public int indexOfChild(Object child) {
      if (attributes != null)
        return attributes.indexOf( (BaseTreeElement) child);
      else
        return -1;
    }

    public Object getChildAt(int index) {
      if (attributes != null) {
        // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException from elementAt.
        return (BaseTreeElement) attributes.elementAt(index);
      }

      else
        return null;
    }

    public int getChildCount() {
      if (attributes != null)
        return attributes.size();
      else
        return 0;
    }

}
