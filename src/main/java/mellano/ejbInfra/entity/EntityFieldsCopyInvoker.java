package mellano.ejbInfra.entity;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.map.BeanData;

import java.util.Hashtable;

/**
 * This insures that an entity invoked gets all fields from the defined object.
 * This is typically used in returning query results where all results are known in advance
 */
public class EntityFieldsCopyInvoker  implements BeanData
{
    private Hashtable fields = null;
    private Object primaryKey = null;
	private ChunkDefinition chunkDefinition = null;

    /**
     * The table is stored as passed, so later changes the caller makes to it show up in
     * getValue().
     */
    public EntityFieldsCopyInvoker(Object primaryKey,Hashtable fields)
    {
    	this.primaryKey = primaryKey;
		this.fields = fields;
    }

    public Object getPrimaryKey() {return primaryKey;}
    public java.lang.String getVersion() {
 		return null;
	}
    public Object getValue(String field) {
        // Throws NullPointerException if the object was built with a null table; a missing field
        // yields null.
        return fields.get(field);
    }
    /**
     * This should do nothing as we getValues do not depend on current entity values
     * @param resp Hashtable
     */
    public void handleBackendResponse(Hashtable resp) {}
    
	/**
	 * Null until setChunkDefinition() is called.
	 */
	public ChunkDefinition getChunkDefinition() { return chunkDefinition;}
	public void setChunkDefinition(ChunkDefinition chunk)
	{
		chunkDefinition = chunk;
	}
}
