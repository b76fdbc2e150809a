package mellano.ejbInfra.map;

import mellano.jutil.resourcePool.ResourcePool;

/**
 * General pool for ListServiceOutput objects
 */
public class ListServiceOutputPool extends ResourcePool
{
  public ListServiceOutputPool()
  {
    super.init( null );
  }

  /**
   * validate obj as resorce
   */
  protected boolean validateResource( Object resorce )
  {
    // Every pooled object is accepted for reuse without checks.
    return true;
  }
  /**
   * create new resource
   */
  protected Object createResource()
  {
    return new ListServiceOutput();
  }

  /**
   * required for destroy resource
   */
  protected void expireResource( Object resource )
  {
    // Clearing the parameter has no effect outside this method; the object is left to garbage
    // collection.
    resource = null;
  }

}//end ListServiceOutputPool
