/*
 * Supplies pooled ServiceOutput objects, which ServiceOutput.getInstance borrows and release
 * returns after clearing their loaded and updated tables.
 */
package mellano.ejbInfra.map;

import mellano.jutil.resourcePool.ResourcePool;

public class ServiceOutputPool extends ResourcePool
{
  public ServiceOutputPool()
  {
    super.init( null );
  }

  protected boolean validateResource( Object resorce )
  {
    return true;
  }

  protected Object createResource()
  {
    // Uses the package-private constructor, so each new object starts with empty loaded and
    // updated tables sized 100.
    return new ServiceOutput(); 
  }

  protected void expireResource( Object resource )
  {
    resource = null;
  }
}
