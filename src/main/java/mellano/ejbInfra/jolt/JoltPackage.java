/*
 * Holds a package name and its services as given to the constructor; getServices returns that same
 * array, and toString returns the name.
 */
package mellano.ejbInfra.jolt;

/**
 * Jolt repository package: a named group of services.
 * 
 */
public class JoltPackage {

	private String name = null;
	private JoltService[] services = null;

	public JoltPackage(String name, JoltService[] services) {
		this.name = name;
		this.services = services;
	}

	public String getName() {
		return name;
	}

	public JoltService[] getServices() {
		return services;
	}

	public String toString() {
		return name;
	}
}
