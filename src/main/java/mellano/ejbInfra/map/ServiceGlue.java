package mellano.ejbInfra.map;

/**
*  Maps one backend service to the data layer: builds the request object from
*  the values of the invoker, names the backend procedure that runs the
*  service and turns the response into service outputs that it posts to the
*  active entities. Implementations are registered in the ServiceMap.
*/
public interface ServiceGlue
{
  /**
  *  @param invoker The invoker of the service chain
  *  @return The object given to the service as its input parameter
  */
  public Object buildRequestObject( BeanData invoker ) throws Exception;

  /**
  *  @return The class name of the backend procedure, given to Connection.prepareCall
  */
  public String getServiceClassname();

  /**
  *  Turns the response of the service into service outputs, posted to entities.
  *
  *  @param out The output object of the service
  *  @param entities The active entities of the chain
  *  @param in The request object that was sent
  */
  public void treatResponseObject( Object out, ActiveEntities entities, Object in ) throws Exception;
}
