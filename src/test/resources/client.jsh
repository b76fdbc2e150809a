// A client of the project's beans, run by jshell (see README): its JVM hosts the embedded OpenEJB.
var repository = mellano.ejbInfra.repository.RepositoryManager.getRepository();
repository.put("color", "blue");
System.out.println("repository: " + mellano.ejbInfra.repository.RepositoryManager.getRepository().getAll());
var home = (mellano.ejbInfra.wl.cluster.ServerInfoHome) new javax.naming.InitialContext().lookup("mellanoBeans.ServerInfoHome");
System.out.println("server: " + home.create().getServerName());
/exit
