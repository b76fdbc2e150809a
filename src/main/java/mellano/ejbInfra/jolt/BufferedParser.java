/*
 * Reads every package from a JoltParser once and flattens their services into one array. Later
 * service and field lookups are linear scans over this cached data and make no further parser
 * calls.
 */
package mellano.ejbInfra.jolt;

import java.util.Vector;

public class BufferedParser {
  private JoltPackage [] packages = null ;
  private JoltService [] services = null ;

  public BufferedParser(JoltParser parser) throws Exception {
    packages = parser.getPackages();
    Vector sv = new Vector();
    //iterate packages
    for (int i=0; i<packages.length; i++) {
      //iterate services
      JoltService [] sa = packages[i].getServices();
      for (int j=0; j<sa.length; j++) {
        sv.addElement(sa[j]);
      }
    }
    // Services keep package order, then their order within each package. A name found in two
    // packages appears twice, and getService returns the first match.
    services = new JoltService[sv.size()];
    sv.copyInto(services);
  }

  public JoltService[] getServices() throws Exception {
    return services;
  }

  public JoltPackage[] getPackages() throws Exception {
    return packages;
  }
  
  public JoltService getService(String serviceName) {
    //iterate services
    for (int i=0, length=services.length; i<length; i++) {
      JoltService serv = services[i];
      if (serviceName.equals(serv.getName()))
        return serv;
    }
    return null;
  }

  public JoltField getJoltField(String serviceName, String fieldName) {
    // A null name returns null instead of throwing; an unknown service, or a field name not in
    // that service, also returns null.
    if ( (serviceName == null) || (fieldName == null) )
      return null;

    JoltService service = getService(serviceName);
    if (service != null) {
      JoltField [] fields = service.getFields();
      //iterate fields
      for (int i=0, length=fields.length; i<length; i++) {
        if (fields[i].getName().equals(fieldName))
          return fields[i];
      }
    }
    return null;
  }
}
