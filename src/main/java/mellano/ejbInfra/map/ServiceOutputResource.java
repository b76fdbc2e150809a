package mellano.ejbInfra.map;

/**
 * ServiceOutputResource is an abstract class to be used in the resource pool
 * of ServiceOutput or ListServiceOutput objects
 */
public abstract class ServiceOutputResource
{
// ##############################  STATIC MEMBERS FOR STATUS ###############################
  public static final int STATUS_OK = 0;
  /**
   * ServiceOutput.invalidate stores one of these codes and empties its loaded and updated data.
   */
  public static final int STATUS_INVALID = 1;
  public static final int STATUS_NO_DATA = 2;
  public static final int STATUS_LOCKED  = 3; 
// ########################################################################################

  /**
   * The primary key of a resource
   */
  protected Object primaryKey=null;

  /**
   * The status of the resource
   */
  protected int status = STATUS_OK;

  /**
   * get primary key
   */
  public Object getPrimaryKey( )
  {
    return primaryKey;
  }
  
  /**
   *  gets the status of the resource
   */
  public int getStatus( )
  {
    return status;
  }
  
  /**
   * returns if the resource is defined as invalid, i.e. its status
   * differs from STATUS_OK
   */
  public boolean isInvalid( )
  {
    // Any non-zero status counts, so STATUS_NO_DATA and STATUS_LOCKED are also invalid.
    return status != STATUS_OK;
  }

  /**
   * invalidate resource
   */
  public abstract void invalidate( int status ) ;
  
  /**
   *  joins two resources into one object
   */
  public abstract void joinAll( ServiceOutputResource src );
  
  /**
   * release resource
   */
  public abstract void release();

}
