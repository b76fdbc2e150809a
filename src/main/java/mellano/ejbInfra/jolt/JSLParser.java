package mellano.ejbInfra.jolt;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltParam;
import bea.jolt.JoltRemoteService;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class JSLParser extends JoltParser {
  private JoltAdminSession session = null;

  public JSLParser(String address, Vector packageFilter, Vector serviceFilter) {
    super(packageFilter, serviceFilter);
    session = new JoltAdminSession(address);
  }

  public JSLParser(JoltAdminSession session, Vector packageFilter, Vector serviceFilter) {
    super(packageFilter, serviceFilter);
    this.session = session;
  }
    
  public JoltAdminSession getSession() {
    return session;
  }

  public JoltPackage[] getPackages() throws Exception {
    JoltRemoteService keyService = new JoltRemoteService(".GETKEYS", session);
    JoltRemoteService getService = new JoltRemoteService(".GETREC", session);
    String s;
    Vector packages = new Vector();
    
    // get all packages
    keyService.clear();
    keyService.addString("PATTERN", "PKG/*");
    keyService.call(null); // shouldnt fail

    // REPNAME occurrences are read by index until the null default comes back past the last key.
    // The package name is the text after the first slash, so "PKG/abc" gives "abc".
    for (int i=0; (s = keyService.getStringItemDef("REPNAME", i, null)) != null; i++) {
      String packageName = s.substring(s.indexOf('/')+1);
      JoltService [] services = getServices(packageName, getService);
      packages.addElement(new JoltPackage(packageName, services));
    }
    keyService.clear();

    JoltPackage [] result = new JoltPackage[packages.size()];
    packages.copyInto(result);

    return result;
  }

  public JoltService[] getServices(String packageName, JoltRemoteService getService) throws Exception {
    getService.clear();
    getService.addString("REPNAME", "PKG/"+packageName);
    getService.call(null);  // shouldnt fail
    String s = getService.getStringDef("REPVALUE", null);

    // The first colon-separated token is the package head and the rest are service names, so
    // "head:A:B" gives c = 2 services, A and B.
    StringTokenizer tokenizer = new StringTokenizer(s, ":");
    int c = tokenizer.countTokens() -1;
    tokenizer.nextToken(); // skip package head;
    JoltService [] services = new JoltService[c];

    for (int i=0; i< services.length; i++) {
      String name = tokenizer.nextToken();
      services[i] = new JoltService(name, getFields(name, getService));
    }
    return services;
  }

  // preconditions: serviceName is valid, must exist as a service
  private JoltField[] getFields(String serviceName, JoltRemoteService getService) throws Exception {
    // The tokenizer in getServices already holds the package record's names, so clearing the
    // shared service here does not affect the names still to be read.
    getService.clear();
    getService.addString("REPNAME", "SVC/"+serviceName);
    getService.call(null); // shouldnt fail
    String s = getService.getStringDef("REPVALUE", null);
    // Each parameter in the service's definition becomes one JoltField, in enumeration order.
    JoltDefinition joltdefinition = new JoltDefinition(s);
    Enumeration enumeration = joltdefinition.getParams();
    Vector fv = new Vector();
    while (enumeration.hasMoreElements())
      fv.addElement(new JoltField((JoltParam)enumeration.nextElement()));
    JoltField [] fa = new JoltField[fv.size()];
    fv.copyInto(fa);
    return fa;
  }
}
