/*
 * Each build method returns a String of Java source for the generated service class, made for the
 * service name or JoltField it is given; startBuildService returns nothing and takes the creator,
 * class name and JoltService.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

/**
 * Adapts JoltServiceCreator to a way of reaching Tuxedo: each method
 * returns the piece of the generated service class that depends on it.
 */
public interface BackendAdaptor {

	public void startBuildService(JoltServiceCreator creator, String className, JoltService service);

	public String buildImports();

	/**
	 * Receives a base class name and returns the text to use in its place.
	 */
	public String overrideBaseClass(String baseClass);

	public String overrideInterfaces(String interfaces);

	public String buildMembers();

	public String buildStaticInitialization();

	public String buildConstructorImpl(String className, String serviceName);

	public String buildHelperMethods(String serviceName);

	public String buildSetterDefImpl(String serviceName, JoltField joltField);

	public String buildSetterIndImpl(String serviceName, JoltField joltField);

	public String buildSetterArrImpl(String serviceName, JoltField joltField);

	public String buildGetterDefImpl(String serviceName, JoltField joltField);

	public String buildGetterIndImpl(String serviceName, JoltField joltField);

	public String buildGetterArrImpl(String serviceName, JoltField joltField);

	/**
	 * The tx and debug flags are passed through as given; what they change in the returned text is
	 * up to the implementation.
	 */
	public String buildCallImpl(String serviceName, boolean tx, boolean debug);
}
