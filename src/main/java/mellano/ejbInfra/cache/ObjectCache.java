package mellano.ejbInfra.cache;

import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceOutput;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Cache of entity data, shared by the entity beans of the container.
 */
public interface ObjectCache {

    /**
     * Gives the data of the invoker's entity, loading it through the entity's
     * data layer when the cache has no valid copy.
     * @param invoker gives the primary key of the entity
     * @return the entity's data
     */
    public ServiceOutput getEntityData(BeanData invoker) throws Exception;

    /**
     * Takes the outputs of a service chain into the cache.
     * @param data primary key -> ServiceOutputResource
     */
    public void postBackendResponse(Hashtable data);

    /**
     * Sets the cache properties of one entity class (property BEAN_PK names
     * the primary key class).
     */
    public void addEntityProp(Properties data);

    /**
     * Invalidates the content of the cache.
     */
    public void invalidate();
}
