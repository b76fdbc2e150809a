package mellano.ejbInfra.jolt;

/**
 * Source of Jolt service definitions for the generators
 * (a jrepository file or a Jolt Session Listener).
 * 
 */
public interface Parser {

	/**
	 * @return Jolt services, filtered by the parser's package and service filters
	 */
	public JoltService[] getServices() throws Exception;
}
