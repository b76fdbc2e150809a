package mellano.ejbInfra.jolt;

import java.util.Vector;

/**
 * Jolt repository parsing utility.
 * 
 */
public abstract class JoltParser implements Parser {

	/**
	 * Package filter.
	 */
	protected Vector packageFilter = null;

	/**
	 * Service filter.
	 */
	protected Vector serviceFilter = null;

	/**
	 * Constructor.
	 * 
	 * @param packageFilter
	 *            Packages to parse. May be null, in this case all repository
	 *            packages will be parsed.
	 * @param serviceFilter
	 *            Services to parse. May be null, in this case all repository
	 *            services will be parsed.
	 */
	public JoltParser(Vector packageFilter, Vector serviceFilter) {
		this.packageFilter = packageFilter;
		this.serviceFilter = serviceFilter;
	}

	/**
	 * Obtains Jolt services filtered by packages and service names.
	 * 
	 * @return Filtered Jolt services
	 */
	public JoltService[] getServices() throws Exception {
		// A service is kept only if both its package name and its own name pass the filters.
		Vector matched = new Vector();
		JoltPackage[] packages = getPackages();
		for (int i = 0; i < packages.length; i++) {
			String packageName = packages[i].getName();
			if (contains(packageFilter, packageName)) {
				JoltService[] services = packages[i].getServices();
				for (int j = 0; j < services.length; j++) {
					String serviceName = services[j].getName();
					if (contains(serviceFilter, serviceName))
						matched.addElement(services[j]);
				}
			}
		}
		// collection to array
		JoltService[] res = new JoltService[matched.size()];
		matched.copyInto(res);
		return res;
	}

	/**
	 * A null filter accepts everything, while an empty filter accepts nothing. A null value
	 * matches only a null element; otherwise equals decides, so string matching is case-sensitive.
	 */
	private boolean contains(Vector v, Object o) {
		// if vector is not defined then allow to add it to filtered vector
		if (v == null)
			return true;
		int sz = v.size();
		if (o == null) {
			for (int i = 0; i < sz; i++)
				if (v.elementAt(i) == null)
					return true;
		} else {
			for (int i = 0; i < sz; i++) {
				Object element = v.elementAt(i);
				if (element != null && element.equals(o))
					return true;
			}
		}
		return false;
	}

	/**
	 * This method should implement repository specific parsing.
	 * 
	 * @return Array of Jolt packages found in the repository
	 */
	public abstract JoltPackage[] getPackages() throws Exception;
}
