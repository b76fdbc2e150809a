package mellano.ejbInfra.map;

import java.util.Hashtable;

/**
*  Collects the outputs of the services of one chain, keyed by primary key,
*  and hands them to the invoker of the chain when the chain is finished.
*/
public interface ActiveEntities
{
  /**
  *  Adds the output of a service. Outputs of the same primary key are joined.
  *
  *  @param resp The output of a service
  */
  public void post( ServiceOutputResource resp );

  /**
  *  Hands the collected outputs to the invoker of the chain.
  */
  public void finishServiceChain();

  /**
  *  @return The outputs collected so far: primary key -> ServiceOutputResource
  */
  public Hashtable getServiceOutputs();
}
