package mellano.ejbInfra.cache;

import mellano.ejbInfra.entity.DlEntity;
import mellano.ejbInfra.entity.PartialEntityPK;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.internal.EntityEnvironment;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.CloneablePK;
import mellano.ejbInfra.map.NoEntityPK;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;
import mellano.ejbInfra.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Entries live in one shared table with a shared LRU list, unless the key's class name was
 * registered through addEntityProp. In that case the entry goes to that class's own table, LRU
 * list, size limit and expiration.
 */
public class InMemoryCache implements ObjectCache {
    public static final String PROPS = "cacheDlMapping.properties";
    public static final String TRACE_LEVEL = "cache";

    private Hashtable cache = new Hashtable();
    private Vector lruChain = new Vector();
    private Hashtable entityClassTable = new Hashtable();
    private EntityProperties entityProperties = null;
    private int maxEntityInstances;
    private int expirationTimeout;
    private Hashtable dlEntities = new Hashtable();
    private Properties properties = null;

    /**
     * A null mellano.system.home makes the File resolve PROPS against the working directory. A
     * missing file falls back to the classpath.
     */
    public InMemoryCache() {
        try {
            properties = new Properties();
            InputStream is = null;
            try {
                String path = System.getProperty("mellano.system.home");
                File f = new File(path, PROPS);
                is = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                is = ClassLoader.getSystemResourceAsStream(PROPS);
            }
            // A missing file is only traced. The mapping is then empty, and any load in
            // getEntityData fails with "can't find dlEntity".
            if (is != null) {
                properties.load(is);
            } else {
                Log.TRACE(null, "The '" + PROPS + "' is not found", TRACE_LEVEL);
            }
            // Every failure here aborts construction, including an unknown class name in the
            // mapping.
            getDlEntities(properties);
        } catch (Exception ex) {
            String text = "Failed to initialize InMemoryCache.";
            Log.TRACE(null, text, TRACE_LEVEL, ex);
            throw new EJBInfraRuntimeException(text, ex);
        }
    }

    /**
	 * Get the entity data for this invoker
	 * @return ServiceOutput null if no data found 
	 */
    public ServiceOutput getEntityData(BeanData invoker) throws Exception {
        // Creates an empty entry if none exists, then reloads it under that entry's lock when
        // needsReload says so.
        Log.TRACE(
            null,
            "ObjectCache.getEntityData(" + invoker.getPrimaryKey() + ")",
            TRACE_LEVEL);
        InMemoryCacheStruct struct = null;
        struct = getFromCache(invoker.getPrimaryKey());
        if (struct == null) {
            struct = new InMemoryCacheStruct(invoker.getPrimaryKey());
            try {
                // the entry is cached under a copy of the invoker's key
                putInCache(((CloneablePK) invoker.getPrimaryKey()).clone(), struct);
            } catch (CloneNotSupportedException e) {
                String text =
                    "Could not update the cache from the data retrived, cloneable problem";
                Log.TRACE(null, text, TRACE_LEVEL, e);
                throw new EJBInfraRuntimeException(
                    text,
                    e);
            }
        }
        // The lock is per entry, so concurrent callers for one key load it once. Once
        // loadedByCache is set and the entry is not expired, later callers skip the reload.
        synchronized (struct) {
            if (struct.needsReload()) {
                if (struct.serviceOutput != null) {
                    struct.serviceOutput.release();
                    struct.serviceOutput = null;
                }
                struct.serviceOutput = ServiceOutput.getInstance(invoker.getPrimaryKey());
                // Cleared while loading. A response arriving through the CacheInvoker then finds
                // an output holding no fields, and overrides it rather than joining into it.
                struct.loadedByCache = false;
                struct.setExpiration(expirationTimeout);
                // TODO - need to find if we've got context here to use
                DlEntity dlObject =
                    (DlEntity) dlEntities.get(invoker.getPrimaryKey().getClass());
                if (dlObject == null) {
                    String text =
                        "can't find dlEntity for key " + invoker.getPrimaryKey().getClass();
                    Log.TRACE(null, text, TRACE_LEVEL);
                    throw new EJBInfraRuntimeException(text);
                }
				CacheInvoker cacheInvoker = new CacheInvoker(invoker, this);
				cacheInvoker.setVersion("1.0");
				EntityEnvironment entityEnvironment = new EntityEnvironment(cacheInvoker);
                dlObject.loadEntity(cacheInvoker,entityEnvironment);
                // Set only after loadEntity returns. If loadEntity throws, the flag stays false.
                struct.loadedByCache = true;
            }
        }
        return struct.serviceOutput;
    }

    public void setMaxEntityInstances(int number) {
        maxEntityInstances = number;
    }

    public void setExpirationTimeout(int time) {
        expirationTimeout = time;
    }

    /**
	 * TODO - this method also handles PartialEntity primary keys.
	 * it: 
	 * 1. iterates over the cached entities 
	 * 2. update the object that are identifiable by
	 * the partial key
	 * 3. search for the object itself using the full key 
	 * Should probably be split into different methods for different
	 * primary key types
	 */
    public void postBackendResponse(Hashtable data) {
        ServiceOutputResource newServiceOutputRes = null;
        ServiceOutput newServiceOutput = null;
        Object key = null;
        InMemoryCacheStruct struct = null;
        Enumeration values = data.elements();
        while (values.hasMoreElements()) {
            newServiceOutputRes = (ServiceOutputResource) values.nextElement();
            if (!(newServiceOutputRes instanceof ServiceOutput)) {
                continue; // request caching of only an attribute, we can't handle them at the moment
            }
            newServiceOutput = (ServiceOutput) newServiceOutputRes;
            key = newServiceOutput.getPrimaryKey();
			// data regarding an empty key is not cached
			if (key instanceof NoEntityPK) {
				continue;
			}
            // Partial keys never get an entry of their own. Their data is joined into every cached
            // entry the partial key identifies.
            if (key instanceof PartialEntityPK) {
                refreshServiceOutputs(newServiceOutput);
            } else {
                // Unlike getEntityData, the new entry is stored under the response's key object
                // itself, not a clone.
                struct = null;
                struct = getFromCache(key);
                if (struct == null) {
                    struct = new InMemoryCacheStruct(key);
                    putInCache(key, struct);
                }
                // An entry needing reload has its output replaced wholesale and its expiration
                // restarted. A current entry only merges in the new fields.
                if (struct.needsReload()) {
                    struct.loadedByCache = false;
                    struct.serviceOutput.overrideAll(newServiceOutput);
                    struct.setExpiration(expirationTimeout);
                } else {
                    struct.serviceOutput.joinAll(newServiceOutput);
                }
            }
        }
    }

    /**
     * Each property name is a primary key class name. Its value names a DlEntity class with a
     * public no-argument constructor.
     */
    private void getDlEntities(Properties properties) throws Exception {
        Enumeration propertyKeys = properties.propertyNames();
        while (propertyKeys.hasMoreElements()) {
            String primaryKey = (String) propertyKeys.nextElement();
            Class pkClass = Class.forName(primaryKey);
            String dlEntityStr = (String) properties.get(primaryKey);
            Class dlClass = Class.forName(dlEntityStr);
            Object value = dlClass.newInstance();
            dlEntities.put(pkClass, value);
        }

    }

    /** 
	 * This method checks the cache for an entry corresponding to the specified 
	 * key and return it.
	 * @param key The key to search for.
	 * @return The entry saved with the specified key, or null if such an entry was not found.
	 */
    private InMemoryCacheStruct getFromCache(Object key) {
        // The table is picked by the key's class name, matching the BEAN_PK given to
        // addEntityProp. The lookup runs outside the lock; only the LRU update is synchronized.
        EntityProperties entityProperties = (EntityProperties) entityClassTable.get(key.getClass().getName());
        InMemoryCacheStruct struct;
        if (entityProperties == null) {
            struct = (InMemoryCacheStruct) cache.get(key);
            if (struct != null) {
                synchronized (cache) {
                    updateLruVector(key);
                }
            }
        } else {
            //          Entity has it's own configuration for cache.
            Hashtable t = entityProperties.getEntityCacheTable();
            struct = (InMemoryCacheStruct) t.get(key);
            if (struct != null) {
                synchronized (t) {
                    entityProperties.updateEntityLru(key);
                }
            }
        }
        return struct;

    }

    /** 
	 * This method saves the InMemoryCacheStruct instance and associates 
	 * it with the specified key, the InMemoryCacheStruct contains the cache
	 * meta-data and a ServiceOutput.
	 *
	 */
    private void putInCache(Object key, InMemoryCacheStruct struct) {
        EntityProperties props = (EntityProperties) entityClassTable.get(key.getClass().getName());
        if (props != null) {
            //      Entity has it's own configuration for cache.
            Hashtable t = props.getEntityCacheTable();
            synchronized (t) {
                // When the table is full, the tail of the LRU list is evicted before adding.
                // Example: with a limit of 5 and five entries, a sixth key drops the one touched
                // longest ago, leaving five.
                if (t.size() >= props.getMaxEntities()) {
                    Vector lru = props.getEntityLru();
                    Object lruKey = lru.lastElement();
                    t.remove(lruKey);
                    lru.removeElement(lruKey);
                }
                t.put(key, struct);
                props.updateEntityLru(key);
            }
        } else {
            synchronized (cache) {
                if (cache.size() >= maxEntityInstances) {
                    Object lruKey = lruChain.lastElement();
                    lruChain.removeElement(lruKey);
                    cache.remove(lruKey);
                }
                cache.put(key, struct);
                updateLruVector(key);
            }
        }
    }

    /**
     * The most recent key sits at index 0, so the tail is the eviction candidate. removeElement
     * matches by equals.
     */
    private void updateLruVector(Object key) {
        lruChain.removeElement(key);
        lruChain.insertElementAt(key, 0);
    }

    private void refreshServiceOutputs(ServiceOutput serviceOutput) {
        // the shared table and the tables of the entity classes with their own settings
        Vector all = new Vector(cache.keySet());
        Enumeration e = entityClassTable.elements();
        while (e.hasMoreElements()) {
            all.addAll(((EntityProperties) e.nextElement()).getEntityCacheTable().keySet());
        }
        Enumeration keys = all.elements();
        PartialEntityPK pk = (PartialEntityPK) serviceOutput.getPrimaryKey();
        InMemoryCacheStruct struct = null;
        Object key = null;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            if (pk.isPartialKey(key)) {
                struct = getFromCache(key);
                struct.serviceOutput.joinAll(serviceOutput);
            }
        }
    }

    /**
	 * Holds cache meta-data and a ServiceOutput instance.
	 */
    class InMemoryCacheStruct {
        public ServiceOutput serviceOutput = null;
        private boolean loadedByCache = false;
        private long expiration = 0;

        public InMemoryCacheStruct(Object key) {
            serviceOutput = ServiceOutput.getInstance(key);
        }

        /**
		 * Set the expired time period for the entity.
		 * This method is invoked after the fill of the cache and marks the time in ms the
		 * cache is valid.
		 * @param timeout in seconds
		 */
        private void setExpiration(int timeout) {
            // A per-class timeout overrides the argument. Example: a timeout of 5 at time T ms
            // gives an expiration of T + 5000.
            Object pk = serviceOutput.getPrimaryKey();
            String pkClass = pk.getClass().getName();
            EntityProperties props = (EntityProperties) entityClassTable.get(pkClass);
            long time = System.currentTimeMillis();
            if (props != null) {
                expiration = time + props.getEntityExpirationTimeout() * 1000;
            } else {
                expiration = time + timeout * 1000;
            }
        }

        /**
		 * Decides if the entity needs loading.
		 * @return true is there is no service output, or the entity expired, or if it's already invalidate
		 * or if the entity contains only the key. 
		 */
        public boolean needsReload() {
            boolean res =
                serviceOutput == null
                    || serviceOutput.isInvalid()
                    || (!loadedByCache && (outputContainsOnlyKey(serviceOutput)))
                    || isExpired();
            if (res)
                Log.TRACE(null, "Needs reload: " + serviceOutput, TRACE_LEVEL);
            return res;
        }
        /**
		 * Check if the output contains only the key fields.
		 * @return true if only the key values are present
		 */

        private boolean outputContainsOnlyKey(ServiceOutput serviceOutput) {
            // Returns true when every field name is a public field of the key class, since
            // getField sees only public fields. An output with no fields also returns true.
            Enumeration fields = serviceOutput.getFields();
            Class keyClass = serviceOutput.getPrimaryKey().getClass();
            try {
                while (fields.hasMoreElements()) {
                    String field = (String) fields.nextElement();
                    keyClass.getField(field);
                }
            } catch (NoSuchFieldException e) {
                return false;
            }
            return true;
        }

       
        private final boolean isExpired() {
            // A new entry's expiration is 0, so it counts as expired until setExpiration runs.
            return System.currentTimeMillis() > expiration;
        }

    }
    // This class is used to save the properties of each entity           
    class EntityProperties {
        private int entityExpirationTimeout = 0;
        private int maxEntities = 0;
        private Hashtable entityCacheTable = new Hashtable();
        private Vector entityLru = new Vector();

        public void setEntityExpirationTimeout(int number) {
            entityExpirationTimeout = number;
        }
        public void setMaxEntities(int number) {
            maxEntities = number;
        }
        public int getEntityExpirationTimeout() {
            return entityExpirationTimeout;
        }
        public int getMaxEntities() {
            return maxEntities;
        }
        public Hashtable getEntityCacheTable() {
            return entityCacheTable;
        }
        public Vector getEntityLru() {
            return entityLru;
        }
        public void updateEntityLru(Object key) {
            entityLru.removeElement(key);
            entityLru.insertElementAt(key, 0);
        }
    }
    /**
     * Missing settings take the current shared values, so the shared setters must run first for
     * those values to be inherited. Calling again for the same BEAN_PK replaces its settings and
     * drops its cached entries along with the old table.
     */
    public void addEntityProp(Properties data) {
        entityProperties = new EntityProperties();
        String property = data.getProperty("EXPIRATION_TIMEOUT_SECOND");
        int value;
        if (property != null) {
            value = Integer.parseInt(property);
        } else {
            value = expirationTimeout;
        }
        entityProperties.setEntityExpirationTimeout(value);
        property = data.getProperty("MAX_ENTITY_INSTANCES");
        if (property != null) {
            value = Integer.parseInt(property);
        } else {
            value = maxEntityInstances;
        }
        entityProperties.setMaxEntities(value);
        entityClassTable.put(data.getProperty("BEAN_PK"), entityProperties);
    }

    /**
	 * Invalidates the content of the cache
	 */
    public void invalidate() {
        // Empties every table and LRU list. The outputs are not released here.
        cache.clear();
        lruChain.removeAllElements();
        Enumeration e = entityClassTable.elements();
        while (e.hasMoreElements()) {
            EntityProperties eProps = (EntityProperties) e.nextElement();
            eProps.getEntityCacheTable().clear();
            eProps.getEntityLru().clear();
        }
    }

    /**
	 * Invalidate one entry in the cache
	 * @param key - The EJB primary key
	 */
    public void invalidate(Object key) {
        String pkObj = key.getClass().getName();
        EntityProperties eProps = (EntityProperties) entityClassTable.get(pkObj);
        if (eProps != null) {
            eProps.getEntityCacheTable().remove(key);
            eProps.getEntityLru().removeElement(key);
        } else {
            cache.remove(key);
            lruChain.removeElement(key);
        }
    }
}
