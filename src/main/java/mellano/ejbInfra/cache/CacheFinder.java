package mellano.ejbInfra.cache;

import java.util.Properties;

/**
 * Gives the object cache of the container. The class is named by the property
 * mellano.cache.finderClass and initialized with mellano.cache.properties.
 */
public interface CacheFinder {

    public void initialize(Properties prop);

    public ObjectCache getCache();
}
