package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;

import java.util.Hashtable;

/**
*  The invoker of a service chain. It gives the glue the values of its
*  fields and receives, at the end of the chain, the outputs of the
*  services (primary key -> ServiceOutputResource).
*/
public interface BeanData
{
  /**
  *  @return The primary key of the object the chain works for.
  */
  public Object getPrimaryKey();

  /**
  *  @return The version of the glue to use for the services of the chain.
  */
  public String getVersion();

  /**
  *  @param field The name of the field.
  *  @return The value of the field.
  */
  public Object getValue( String field );

  /**
  *  Receives the outputs of a finished service chain.
  *
  *  @param resp primary key -> ServiceOutputResource
  */
  public void handleBackendResponse( Hashtable resp );

  /**
  *  @return The chunk of a list service that is asked for (null: the whole list).
  */
  public ChunkDefinition getChunkDefinition();

  public void setChunkDefinition( ChunkDefinition chunk );
}
