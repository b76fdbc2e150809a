package mellano.jutil.resourcePool;

import java.util.Properties;
import java.util.Vector;

/**
 * Pool of reusable objects. A subclass says how to create, validate and
 * expire its resources; <code>getIndividualResource</code> hands out a free
 * resource that is still valid (expiring the invalid ones it meets) or
 * creates a new one, and <code>releaseResource</code> takes a resource back.
 * The pool has no size limit.
 */
public abstract class ResourcePool {

  private Vector freeResources = null;

  /**
   * Prepares the pool.
   * @param config settings of the pool; none are read, null is accepted.
   */
  protected void init(Properties config) {
    freeResources = new Vector();
  }

  /**
   * @return a free valid resource, or a new one if there is none.
   */
  public synchronized Object getIndividualResource() throws Exception {
    while (!freeResources.isEmpty()) {
      Object resource = freeResources.lastElement();
      freeResources.removeElementAt(freeResources.size() - 1);
      if (validateResource(resource)) {
        return resource;
      }
      expireResource(resource);
    }
    return createResource();
  }

  /**
   * Returns a resource to the pool.
   */
  public synchronized void releaseResource(Object resource) {
    freeResources.addElement(resource);
  }

  /**
   * @return true if the resource may be handed out again.
   */
  protected abstract boolean validateResource(Object resource);

  protected abstract Object createResource() throws Exception;

  /**
   * Destroys a resource that failed validation.
   */
  protected abstract void expireResource(Object resource);
}
