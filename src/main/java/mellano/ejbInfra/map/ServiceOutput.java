package mellano.ejbInfra.map;

import mellano.ejbInfra.util.Log;
import mellano.jutil.general.EntrySyncHashtable;

import java.util.Enumeration;
import java.util.Vector;

/**
*  ServiceOutput class is the data deliverer from the backend system into the map.
*  ServiceOutput has two collections within it, the first holds fields which
*  are only loaded from the persistent store, while the second holds only
*  updated fields.
*/

public class ServiceOutput extends ServiceOutputResource
{

  /**
   * Created on the first getInstance call and shared by all instances. release returns objects to
   * it.
   */
  private static ServiceOutputPool ms_pool = null;

  /**
  *  NULL_OBJECT is used for referencing cmp fields the value of which is null.
  */
  private static final Object NULL_OBJECT  = new Object();

  /**
  *  Holds the persisted attributes that the bean held at the service invocation time.
  */
  private EntrySyncHashtable  loaded  = null;

  /**
  *  Holds information about the attributes that the bean changed during the
  *  service invocation.
  */
  private EntrySyncHashtable updated = null;

  /**
   *  get an instance of ServiceOutput, out of my pool
   */
  public static ServiceOutput getInstance( Object primaryKey )
  {
    ServiceOutput service = null;

    if( ms_pool == null )
    {
      ms_pool = new ServiceOutputPool();
    }

    try
    {
      service =( ServiceOutput ) ms_pool.getIndividualResource();
      // The key must be a CloneablePK. A clone is stored so the pooled object does not share the
      // caller's key. Failures are logged, not thrown.
      service.primaryKey =( ( CloneablePK )primaryKey ).clone();
    }
    catch( Exception e )
    {
      Log.log( null, "ejbInfra_FAILED_OBTAIN_RESOURCE", null, null , e );
    }

    return service;
  }// end getInstance

  /**
  *  Default constructor, creates the loaded and updated collections.
  */
  ServiceOutput()
  {
    // Package-private, so objects come from ServiceOutputPool.
    loaded = new EntrySyncHashtable( 100 );
    updated = new EntrySyncHashtable( 100 );
  }//end ServiceOutput

  /**
   *  Release - back to pool
   */
  public void release()
  {
    // Data and status are reset before the object returns to the pool. The key stays until the
    // next getInstance overwrites it.
    loaded.clear();
    updated.clear();

    //reset his status
    status = ServiceOutputResource.STATUS_OK;

    //return to pool
    ms_pool.releaseResource( this );
  }// end release

  /**
  *  This method joins ( union ) data updated by the bean when serving
  *  the service into the data of one of the mappers.
  *
  *  @param add The source of the data to join
  */
  public void joinUpdated( ServiceOutput add )
  {
    //If the incoming object is invalid, this object becomes invalid as well
    if ( add.isInvalid() )
      invalidate( add.getStatus() );

    // An invalid object, including one just invalidated by add, receives no data.
    if( ! isInvalid() ) {
      String field = null;
      Enumeration update = add.getUpdatedFields();
      while ( update.hasMoreElements() ) {
        field = (String)update.nextElement();
        // getValue prefers loaded values, so a field that add holds both loaded and updated is
        // copied in with its loaded value.
        valueUpdated( field, add.getValue( field ) );
      }
    }
  }//end joinUpdated

  /**
  *  This method joins data updated by the bean when serving the
  *  service into the data of one of the mappers.
  *
  *  @param src The source of the data to join
  */
  public void joinAll( ServiceOutputResource src ) {

    ServiceOutput add = null;

    Log.TRACE( null , "joinAll - the src class is : " + src.getClass().getName() , this.getClass().getName() );
    // Any other ServiceOutputResource throws ClassCastException here.
    add = (ServiceOutput)src;

    //If the incoming object is invalid, this object becomes invalid as well
    if ( add.isInvalid() )
      invalidate( add.getStatus() );

    if( ! isInvalid() ) {

      // add all updated fields from add into this as updated attributes
      String field = null;
      Enumeration update = add.getUpdatedFields();
      while( update.hasMoreElements() )
      {
        field = (String)update.nextElement();
        valueUpdated( field, add.getValue( field ) );
      }

      // add all loaded fields from add into this as loaded attributes
      Enumeration loaded = add.getLoadedFields();
      while( loaded.hasMoreElements() ) {
        field = (String)loaded.nextElement();
        Object val = add.getValue( field );
        Object currentVal = getValue( field );

        // The incoming sequence absorbs the first sublist of the current one and then replaces it.
        // The ChunkSequence of add is changed and becomes shared with this object.
        if( ( val instanceof ChunkSequence ) && ( currentVal != null ) ) {
          ((ChunkSequence)val).concat( (ChunkSequence)currentVal );
          valueLoaded( field, val );
        } else
          valueLoaded( field, val );
      }

    }

  }//end joinAll


  /**
  *  Register an attribute that was loaded from persistent store during the service
  *  invocation.
  *
  *  @param field The attribute's name
  *  @param value The attribute's value
  */
  public void valueLoaded( String field, Object value ) {

    if ( value == null ) // Null is not acceptable value in a hashtable
      loaded.put( field, NULL_OBJECT );
    else
      loaded.put( field, value );

  }//end valueLoaded

  /**
  *  Register an attribute that was modified during the service invocation.
  *
  *  @param field The attribute's name
  *  @param value The attribute's value
  */
  public void valueUpdated( String field, Object value )
  {
    updated.put( field, value );
  }//end valueUpdated

  /**
  *  Mark the object as invalid, and clear its contents.
  *
  *  @param status
  */
  public void invalidate( int status )
  {
    this.status = status;
    loaded.clear();
    updated.clear();
  }//end invalidate


  /**
  *  Get the primary key of the object that the bean represents.
  *
  *  @return The primary key
  */
  public Object getPrimaryKey()
  {
    return primaryKey;
  }//end getPrimaryKey

  /**
  *  Get an enumeration of the bean's attributes names, both loaded and modified.
  *
  *  @return Enumeration of fields.
  */
  public Enumeration getFields()
  {
    // A field that is both updated and loaded is listed twice.
    Vector fields = new Vector();
    String field = null;
    Enumeration update = getUpdatedFields();
    while ( update.hasMoreElements() ) {
      field = (String)update.nextElement();
      fields.addElement( field );
    }

    Enumeration loaded = getLoadedFields();
    while ( loaded.hasMoreElements() ) {
      field = (String)loaded.nextElement();
      fields.addElement( field );
    }
    return fields.elements();
  }//end getFields

  /**
  *  Get an enumeration of the bean's attributes names, which were
  *  loaded from persistent store.
  *
  *  @return Enumeration of fields specifically loaded.
  */
  private Enumeration getLoadedFields()
  {
    return loaded.keys();
  }//end getLoadedFields

  /**
  *  Get an enumeration of the bean's attributes names, which were
  *  modified during the service invocation.
  *
  *  @return Enumeration of fields specifically added.
  */
  public Enumeration getUpdatedFields()
  {
    return updated.keys();
  }//end getUpdatedFields

  /**
  *  Get the value of a specific bean's field. If the field was modified
  *  and loaded, the loaded value is returned.
  *
  *  @param field The name of the field to get the value of.
  */
  public Object getValue( String field )
  {
    Object value = null;

    // Loaded values win over updated ones.
    if ( ( value = loaded.get( field ) ) != null )
    {
      if ( value == NULL_OBJECT ) // Object with a null value is actually NULL_OBJECT
        return null;
      return value;
    }

    if ( ( value = updated.get( field ) ) != null )
    {
      return value;
    }

    return value;
  }//end getValue

  /**
   *  Overwrite all data to current ServiceOutput with data from src
   */
  public void overrideAll( ServiceOutputResource src )
  {
	// Status is not reset, so an object that is already invalid stays empty.
	loaded.clear();
	updated.clear();
	this.joinAll( src );
  }

  /**
   * Overridden to string
   */
  public String toString()
  {
    // Only loaded fields are printed. A stored null shows as the default string of NULL_OBJECT.
    String txt = "SO pk:" + primaryKey;
    Object key = null;

    Enumeration keys = loaded.keys();
    while ( keys.hasMoreElements() )
    {
      key = keys.nextElement();
      txt += "\n\t" + key + ":" + loaded.get( key );
    }
    return txt;
  }
}//end ServiceOutput
