package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.cache.ObjectCache;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
*  This class represents the context objects which is passed to the mapper, it
*  is used for conducting information during the different stages of the
*  service invocation though the different mapper mappings.
*/
public class Invoker implements BeanData
{
  /** List of fields - contents of the Invoker. */
  private Hashtable fields = new Hashtable();

  /** Service Output. */
  private Hashtable entitiesServiceOutput = null;

  /** version. */
  private String version = null;

  /** primary key of the BeanData object. */
  private Object primaryKey = new NoEntityPK( );

  /** ObjectCache that the Invoker is using in order to communicate with it. */
  private ObjectCache objCache = null;

  /** ChunkDefinition object. */
  private ChunkDefinition chunkDefinition = null;


  /**
   * Every response passed to handleBackendResponse is also posted to this cache.
   */
  public Invoker( ObjectCache objCache )
  {
    this.objCache = objCache;
  } 

  public Object getPrimaryKey()
  {
    return primaryKey;
  }

  public void setPrimaryKey( Object primaryKey )
  {
    this.primaryKey = primaryKey;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion( String version )
  {
    this.version  = version;
  }

  /**
  *  Returns the value of the field specified.
  *
  *  @param field The name of the field.
  *  @return The value of the field.
  */
  public Object  getValue( String field )
  {
    // Values set through setValue win. Only when none is stored is a same-named field read from
    // the primary key by reflection. getDeclaredField sees only fields declared on the key's own
    // class, and any failure yields null.
    Object ret = fields.get( field );
    if ( ret  == null )
    {
      try
      {
        Class classPK          = getPrimaryKey().getClass();
        Field fieldValue       = classPK.getDeclaredField( field );
        ret                    = fieldValue.get( getPrimaryKey() );
      }
      catch ( Exception e ) {}
    }
    return ret;
  }

  /**
  *  Sets the value of the specified field.
  *
  *  @param field The field requested to be set.
  *  @param value The value of the field.
  */
  public void  setValue( String field, Object value )
  {
    // Hashtable rejects null keys and values, so a null here throws NullPointerException.
    fields.put( field, value );
  }

  /**
  * Handles backend response.
  * @param resp The backend's service output.
  */
  public void handleBackendResponse( Hashtable resp )
  {
    // The cache is notified before the table is kept, and both hold the same table.
    objCache.postBackendResponse( resp );
    entitiesServiceOutput = resp;
  }

  /**
  *  Puts the data from BackendResponse into an other destination.
  *
  *  @param entity The other destination
  */
  public void  sendDataToEntity( BeanData entity )
  {
    // Requires a prior handleBackendResponse. The entry is removed, so each output goes to one
    // entity only, wrapped in a one-entry table keyed by that entity's primary key.
    Object pk = entity.getPrimaryKey();
    Object so = entitiesServiceOutput.remove( pk );
    if ( so != null )
    {
      Hashtable tab =  new Hashtable();;
      tab.put( pk,  so );
      entity.handleBackendResponse( tab );
    }
    return;
  }

  /**
  * Returns the ChunkDefinition object that is set in the Invoker.
  * @return cunkDefinition The chunkDefinition object.
  */
  public ChunkDefinition  getChunkDefinition()
  {
    return chunkDefinition;
  }

  /**
  * Sets the ChunkDefinition object in the Invoker.
  * @param chunk The Chunk Definition to be set.
  */
  public void  setChunkDefinition( ChunkDefinition chunk )
  {
    chunkDefinition = chunk;
  }

  /**
  *   Current service output.
  *   @param primaryKey - The class of the primary key thats need whose service output is required.
  *   @return The service output.
  */
  public Enumeration getServiceOutput( Class primaryKey )
  {
    Vector ret = new Vector();
    Object key = null;

    Enumeration keys = entitiesServiceOutput.keys();
    while ( keys.hasMoreElements() )
    {
      key = keys.nextElement();
      // isInstance also matches subclasses of the given key class.
      if ( primaryKey.isInstance( key ) )
      {
        ret.addElement( entitiesServiceOutput.get( key ) );
      }
    }
    return ret.elements();
  }

  /**
  *  overrides the finalize() method of the Object class
  *  called by the garbage collector
  */
  protected void finalize() throws Throwable
  {
    // Outputs still held go back to their pool. Those passed on by sendDataToEntity were removed
    // and are not released here. Every value must be a ServiceOutputResource.
    Enumeration keys = entitiesServiceOutput.keys();
    while ( keys.hasMoreElements() )
    {
      Object currKey  = keys.nextElement();
      ServiceOutputResource output = (ServiceOutputResource)entitiesServiceOutput.remove( currKey );
      output.release();
    }
  }

}
