package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.util.Log;

/**
*  Output of a list service: the chunks of the list that were read, kept in
*  a ChunkSequence. Instances come from a pool and go back to it on release,
*  as ServiceOutput does.
*/
public class ListServiceOutput extends ServiceOutputResource
{
  private static ListServiceOutputPool ms_pool = null;

  /** The chunks read so far. */
  private ChunkSequence chunks = null;

  /**
   *  get an instance of ListServiceOutput, out of my pool
   */
  public static ListServiceOutput getInstance( Object primaryKey )
  {
    ListServiceOutput output = null;

    if( ms_pool == null )
    {
      ms_pool = new ListServiceOutputPool();
    }

    try
    {
      output = ( ListServiceOutput ) ms_pool.getIndividualResource();
      output.primaryKey = ( ( CloneablePK )primaryKey ).clone();
    }
    catch( Exception e )
    {
      Log.log( null, "ejbInfra_FAILED_OBTAIN_RESOURCE", null, null , e );
    }

    return output;
  }// end getInstance

  ListServiceOutput()
  {
    chunks = new ChunkSequence();
  }

  /**
  *  Adds a chunk of the list.
  *
  *  @param list The rows, an array
  *  @param start The first row of the chunk
  *  @param end The last row of the chunk
  *  @param hasMore hasMoreResults indication
  *  @param sort field by which the data is sorted
  *  @param total the number of actual rows in the database
  */
  public void setSublist( Object list, int start, int end, boolean hasMore, String sort, int total )
  {
    Sublist sublist = new Sublist();
    sublist.sublist = list;
    sublist.start = start;
    sublist.end = end;
    chunks.setSublist( sublist, hasMore, sort, total );
  }

  /**
  *  @param in The requested chunk definition (null: the first chunk).
  *  @return The rows of the requested chunk.
  */
  public Object getSubList( ChunkDefinition in )
  {
    return chunks.getSubList( in );
  }

  /**
  *  Mark the object as invalid, and clear its contents.
  */
  public void invalidate( int status )
  {
    this.status = status;
    chunks.clear();
  }

  /**
  *  Joins the chunks of another list output into this one.
  */
  public void joinAll( ServiceOutputResource src )
  {
    ListServiceOutput add = ( ListServiceOutput )src;

    //If the incoming object is invalid, this object becomes invalid as well
    if ( add.isInvalid() )
      invalidate( add.getStatus() );

    if( ! isInvalid() )
      chunks.concat( add.chunks );
  }

  /**
   *  Release - back to pool
   */
  public void release()
  {
    chunks.clear();
    status = ServiceOutputResource.STATUS_OK;
    ms_pool.releaseResource( this );
  }
}
