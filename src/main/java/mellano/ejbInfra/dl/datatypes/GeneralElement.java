/*
 * Holds project-wide settings and turns the service generator's configuration into a sorted list
 * of available services. updateProjectParser builds a buffered parser from either a repository
 * source or a JSL admin session, chosen by the on field. setAvailableServices then reads services
 * from that parser for each service group, narrows them by package and by service name, wraps each
 * in a MapperJoltService and sorts the result. It does nothing until a parser exists, so
 * updateProjectParser or setProjectBufferedParser must run first. Session failures in both steps
 * are rethrown as BackendNotAccessibleException.
 */
package mellano.ejbInfra.dl.datatypes;

import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.jolt.BufferedParser;
import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltPackage;
import mellano.ejbInfra.jolt.JoltParser;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;

import bea.jolt.SessionException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

  public class GeneralElement {

    public boolean readOnly = false;
    public String xmlFileName = null;
    /**
     * Source selector: exactly "jrepository" (case-sensitive) picks the repository, and any other
     * value, including null, picks the JSL session.
     */
    public String on = "jrepository";
    public ServiceGeneratorElement serviceGenerator = null;
    private Vector availableServices = new Vector();
    private BufferedParser  projectBufferedParser = null;
    private String customizedServiceCreator = null;

    public BufferedParser getProjectBufferedParser() {
      return projectBufferedParser;
    }

    public void setProjectBufferedParser( BufferedParser bufferedParser ) {
      projectBufferedParser = bufferedParser;
    }

    public void setCustomizedServicesCreator(String className){
      customizedServiceCreator = className;
    }

    public String getCustomizedServicesCreator(){
      return customizedServiceCreator;
    }

      /**
       * Sets projectBufferedParser to null when there is no generator, no service groups, or the
       * source chosen by on has a null or empty location; for example, on="jrepository" with an
       * empty jrepository does not fall back to jsl.
       */
      public void updateProjectParser() throws Exception {
        JoltParser   projectParser = null;

        if(serviceGenerator == null || serviceGenerator.serviceGroups == null) {
          projectBufferedParser = null;
          return;
        }

          try{
          boolean isJrepositoryOn = true;

          if(!"jrepository".equals(on)){
            isJrepositoryOn = false;
          }

          if(serviceGenerator.jrepository != null && serviceGenerator.jrepository.length() > 0 && isJrepositoryOn){
            projectParser = new JrepositoryParser(serviceGenerator.jrepository,null, null);
            if(projectParser == null) {
              projectBufferedParser = null;
              return;
            }
          }
            else if(serviceGenerator.jsl != null && serviceGenerator.jsl.length() > 0 && !isJrepositoryOn){
            projectParser = new JSLParser(new JoltAdminSession(serviceGenerator.jsl, serviceGenerator.userName ,serviceGenerator.userRoll, serviceGenerator.userPasswd, serviceGenerator.appPasswd), null, null);
            if(projectParser == null) {
                projectBufferedParser = null;
              return;
            }
            }
            else {
            projectBufferedParser = null;
            return;
            }

          // Wraps whichever parser was built; it is reached only when one of the two branches
          // created one.
          projectBufferedParser = new BufferedParser(projectParser);
        }catch(SessionException se){
          throw new BackendNotAccessibleException("The jolt services are not available due to: " + se.getMessage(), se);
          }
          catch(Exception e){
          throw e;
        }
      }

      /**
       * Precondition: serviceGenerator and its serviceGroups must be non-null whenever the parser
       * is set, because they are read here without checks.
       */
      public void setAvailableServices() throws Exception {
        JoltService[] joltServicesTemp = null;
        JoltService[] joltServices = null;
        int i,gSize;
        Vector packages = null;
        Vector services = null;

        if(projectBufferedParser == null)
          return;

          try{
          // Cleared first so that repeated calls rebuild the list rather than append duplicates;
          // if an exception occurs, the list keeps whatever was added before it.
          availableServices.clear();

              for( i = 0, gSize = serviceGenerator.serviceGroups.size(); i < gSize; i++){
                 services = ((ServiceGroup)serviceGenerator.serviceGroups.elementAt(i)).joltServices;
                 packages = ((ServiceGroup)serviceGenerator.serviceGroups.elementAt(i)).joltPackages;

                 // A group with a package list but no matching services is skipped; a group
                 // without one takes every service the parser knows.
                 if (packages != null){
                  joltServicesTemp = getServicesOfListedPackages(projectBufferedParser, packages);
                  if(joltServicesTemp == null)
                      continue;
                 } else
                    joltServicesTemp = projectBufferedParser.getServices();

                 // Name filter, applied after the package filter; a null list keeps all services.
                 if (services != null){
                  joltServices = getConfirmServices(joltServicesTemp, services);
                  if(joltServices == null)
                      continue;
                 }
                 else
                    joltServices = joltServicesTemp;

                 addToAvailableServices(joltServices);
          }
              // Sorted once after all groups, so services from several groups are interleaved by
              // name; duplicates across groups are kept.
              Collections.sort(availableServices, new GeneralElement.ServicesComperator());

         }catch(SessionException se){
          throw new BackendNotAccessibleException("The jolt services are not available due to: " + se.getMessage(), se);
          }
          catch(Exception ex){
          ex.printStackTrace();
          throw ex;
        }
      }

      private void addToAvailableServices(JoltService[] services){
        int i, length;
        MapperJoltService mapperJoltService = null;

        // Null or empty input adds nothing.
        if (services == null || services.length <= 0) return;

        for (i = 0, length = services.length; i < length; i++){
          mapperJoltService = new MapperJoltService(services[i]);
          availableServices.addElement(mapperJoltService);
      }
      }

      /**
       * Collects the services of packages whose names appear in packages, matched with equals;
       * returns null rather than an empty array when nothing matches.
       */
      public JoltService[] getServicesOfListedPackages (BufferedParser pareser, Vector packages) throws Exception {
        Vector joltServices = new Vector();
        int i, size, j, servSize;
        JoltService[] services = null;
        JoltService serv = null;
        JoltPackage[] joltPackages = null;

        joltPackages = pareser.getPackages();
        for (i = 0, size = joltPackages.length; i < size; i++){
          if (packages.contains(joltPackages[i].getName())){
            services = joltPackages[i].getServices();
            for (j = 0, servSize = services.length; j < servSize; j++){
              serv = services[j];
              joltServices.addElement(serv);
            }
          }

    }

        if (joltServices.size() > 0){
          JoltService[] retServs =new JoltService[joltServices.size()];
          retServs = (JoltService[]) joltServices.toArray(retServs);
        return retServs;
}
        else
          return null;
}

      // Keeps only the services named in the list; falls back to all given services if none match
      private JoltService[] getConfirmServices(JoltService[] joltServicesTemp, Vector services){
        Vector returnServices = new Vector();
        int size = services.size();
        int i, tempSize;


        // An empty name list, like a list with no matches, returns the input array unchanged; for
        // example, services A, B, C with names B and X give just B.
        if (size > 0){
          for (i = 0, tempSize = joltServicesTemp.length; i < tempSize; i++){
            if (services.contains(joltServicesTemp[i].getName())){
              returnServices.addElement(joltServicesTemp[i]);
}

    }
}

        if (returnServices.size() > 0){
          JoltService[] retServs =new JoltService[returnServices.size()];
          retServs = (JoltService[]) returnServices.toArray(retServs);
        return retServs;
        }

        return joltServicesTemp;
      }

      public Vector getAvailableServices(){
        return this.availableServices;
      }


      /**
       * Puts MapperJoltService instances before other objects and otherwise orders by name
       * ignoring case, so "alpha" comes before "Beta".
       */
      class ServicesComperator implements Comparator {
      public int compare(Object o1,Object o2)  {
        boolean joltServ1 = (o1 instanceof MapperJoltService);
        boolean joltServ2 = (o2 instanceof MapperJoltService);

        if (joltServ1 == joltServ2)
           return (((JoltService)o1).getName()).compareToIgnoreCase(((JoltService)o2).getName());
        else if (joltServ1)
           return -1;
        else
           return 1;
      }
    }
    }
