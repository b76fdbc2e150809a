/*
 * Wraps another BeanData so that a cache can load an entity through it, passing the primary key
 * through while keeping its own version and chunk definition. Field values come from the wrapped
 * object first and then, if that gives null, from the primary key itself. A backend response goes
 * to the ObjectCache first, and afterwards each entry is removed from the table and released, so
 * the caller's table ends up empty.
 */
package mellano.ejbInfra.cache;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceOutputResource;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheInvoker implements BeanData {
    private String version = null;
    private BeanData invoker = null;
    private ObjectCache objectCache = null;
    private ChunkDefinition chunkDefinition = null;

    public CacheInvoker(BeanData invoker, ObjectCache cache) {
        this.invoker = invoker;
        objectCache = cache;
    }

    public Object getPrimaryKey() {
        return invoker.getPrimaryKey();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Object getValue(String field) {
        Object ret = invoker.getValue(field);
        // On null, a declared field of the primary key's class with the same name is read by
        // reflection; any exception, such as no such field or no access to it, is swallowed and
        // null is returned.
        if (ret == null) {
            try {
                Class classPK = invoker.getPrimaryKey().getClass();
                Field fieldValue = classPK.getDeclaredField(field);
                ret = fieldValue.get(invoker.getPrimaryKey());
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public void handleBackendResponse(Hashtable resp) {
        Log.TRACE(null, "CacheInvoker.handleBackendResponse ", this.getClass().getName());
        // The cache merges the outputs before they are released below; the cast on each removed
        // value assumes every entry is a ServiceOutputResource.
        objectCache.postBackendResponse(resp);
        Enumeration keys = resp.keys();
        while (keys.hasMoreElements()) {
            Object currKey = keys.nextElement();
            ServiceOutputResource output = (ServiceOutputResource) resp.remove(currKey);
            output.release();
        }
    }

    public ChunkDefinition getChunkDefinition() {
        return chunkDefinition;
    }

    public void setChunkDefinition(ChunkDefinition chunk) {
        chunkDefinition = chunk;
    }
}
