package mellano.ejbInfra.map;

import java.util.Hashtable;

/**
*  Registry of the service glue, keyed by service name and version.
*  The glue register classes named in the property
*  mellano.system.GlueRegisterClass are loaded by ContainerContext; each
*  registers its glue objects from its static initializer:
*  <pre>
*    static {
*      ServiceMap.addGlueObject( "GETCUSTOMER", "1.0", new GetCustomerGlue() );
*    }
*  </pre>
*  A later registration of the same service and version replaces the earlier one.
*/
public class ServiceMap
{
  /** Key used for glue registered without a version. */
  private static final String NO_VERSION = "";

  /** service -> ( version -> ServiceGlue ). */
  private static Hashtable ms_glues = new Hashtable();

  public ServiceMap()
  {
  }

  /**
  *  Registers the glue of a service.
  *
  *  @param service The name of the service
  *  @param version The version of the glue (may be null)
  *  @param glue The glue object
  */
  public static void addGlueObject( String service, String version, ServiceGlue glue )
  {
    synchronized( ms_glues )
    {
      Hashtable versions = (Hashtable)ms_glues.get( service );
      if ( versions == null )
      {
        versions = new Hashtable();
        ms_glues.put( service, versions );
      }
      versions.put( version == null ? NO_VERSION : version, glue );
    }
  }

  /**
  *  @param service The name of the service
  *  @param version The version of the glue (may be null)
  *  @return The glue registered for the service and version, or null
  */
  public ServiceGlue getGlueObject( String service, String version )
  {
    Hashtable versions = (Hashtable)ms_glues.get( service );
    if ( versions == null )
    {
      return null;
    }
    return (ServiceGlue)versions.get( version == null ? NO_VERSION : version );
  }
}
