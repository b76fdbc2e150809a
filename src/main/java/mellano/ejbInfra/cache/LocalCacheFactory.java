/*
 * Builds one InMemoryCache per factory and hands out that same instance.
 */
package mellano.ejbInfra.cache;

import java.util.Properties;

public class LocalCacheFactory implements CacheFinder {
	
	private InMemoryCache inMemoryCache = null;
	
	public LocalCacheFactory(){
	    inMemoryCache = new InMemoryCache();
	}

	public ObjectCache getCache() {
		return inMemoryCache;
	}

	public void initialize(Properties prop) {
	      // Timeout is in seconds; both settings default to 5, and a non-numeric value throws
	      // NumberFormatException.
	      inMemoryCache.setExpirationTimeout(new Integer (prop.getProperty("EXPIRATION_TIMEOUT_SECOND", "5")).intValue() );
	      inMemoryCache.setMaxEntityInstances(new Integer (prop.getProperty("MAX_ENTITY_INSTANCES", "5")).intValue());
	}

}
