package mellano.ejbInfra.entity;

import mellano.ejbInfra.bean.PersistentBean;
import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.exceptions.LockException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.InitialContextGetter;
import mellano.ejbInfra.internal.TransactionContext;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Base implementation of an entity bean.
 * <p>The data layer class is read from the deployment descriptor property
 * mellano.DlEntity.class and instantiated once per subclass. Loading, storing,
 * removing and finding the entity are delegated to this data layer object.
 * <p>The optional property mellano.cache.timeout sets how long loaded data stays
 * valid before ejbLoad() reloads it.
 * <p>A group of fields may be loaded as a group. The property mellano.DlMethods.groups
 * has the form group=FIELD1,FIELD2|group2=FIELD3,... where each group name is a method
 * of the data layer class taking (EntityPK, Object). The method is invoked the first
 * time one of the group's fields is read or set.
 *
 * @see mellano.ejbInfra.entity.BaseDlEntity
 * @see mellano.ejbInfra.bean.PersistentBean
 */
public abstract class BaseEntityBean extends PersistentBean
        implements EntityBean {

	/**
	 * Shared by every subclass and keyed by class name, so each entity class builds its data layer
	 * object, timeout and groups once.
	 */
	protected static final Hashtable subclassInfos = new Hashtable();

	private SubclassInfo subclassInfo = null;
	// inputs for EJBQL queries
	protected Hashtable inputParameters = new Hashtable();
	private long timestamp = 0;
	// the expansion groups loaded into this instance
	private Vector loadedGroups = new Vector();


    // EntityBean implementation

	public void setEntityContext(EntityContext ctx) {
        setContext(ctx);
		// Runs after setContext() so the context is set before any per-class lookup.
		initialize();
	}

	public void unsetEntityContext() {
		this.context = null;
	}
	private synchronized void initialize() {
		String className = this.getClass().getName();
		try {
			// Runs on every context assignment, even when the class settings are already cached.
			initFields();
			if (subclassInfo != null)
				return;
			subclassInfo = (SubclassInfo)subclassInfos.get(className);
			if (subclassInfo != null)
				return;
			SubclassInfo si = new SubclassInfo();
            Context ic = (Context)InitialContextGetter.getInitialContext().lookup("java:comp/env");
            Class dlClass = null;
            try
            {
				String dlClassName = (String)ic.lookup("mellano.DlEntity.class");
                dlClass = Class.forName(dlClassName);
				si.dl = (BaseDlEntity)dlClass.newInstance();
            } catch (Exception e) {
                // The data layer class is mandatory; any lookup, class loading or instantiation
                // failure stops the bean.
                throw new EJBInfraRuntimeException("Deployment descriptor error: property mellano.DlEntity.class. Failed to instantiate data layer object for entity "+
                                                   className,e);
            }
			String timeoutValue = null;
			try {
				try {
					timeoutValue = (String)ic.lookup("mellano.cache.timeout");
				} catch (NamingException e) {
					// no timeout defined
					timeoutValue = null;
				}
				// With no timeout property, or a value that fails to parse, timeout stays 0 and
				// every ejbLoad() reloads.
				if (timeoutValue != null)
					si.timeout = Integer.parseInt(timeoutValue);
			} catch (Exception e) {
                 Log.TRACE(null, "Warning! Invalid deployment descriptor property mellano.cache.timeout for entity "+className,this.getClass().getName(), e); 
			}
            String groupsInfo = null;
            try {
                groupsInfo = (String)ic.lookup("mellano.DlMethods.groups");
				if (groupsInfo != null)
				{
					// groupedFields stays null when the property is absent, which
					// loadGroupedField() treats as "no groups".
					si.groupedFields = new Hashtable();
					try
					{
						Class[] dlParams = new Class[]{EntityPK.class,Object.class};
						StringTokenizer grps = new StringTokenizer(groupsInfo,"|");
						while (grps.hasMoreTokens())
						{
							// Each token must be name=F1,F2; a token without "=" throws
							// NoSuchElementException, reported as a descriptor error.
							StringTokenizer group = new StringTokenizer(grps.nextToken(),"=");
							String groupName = group.nextToken();
							StringTokenizer fields = new StringTokenizer(group.nextToken(),",");
							// The method must be public for getMethod() to find it. A field listed
							// in two groups ends up mapped to the later one.
							Method dlMethod = dlClass.getMethod(groupName,dlParams);
							ExpansionGroup expansionGroup = new ExpansionGroup(dlMethod);
							while (fields.hasMoreTokens())
								si.groupedFields.put(fields.nextToken(),expansionGroup);
						}
					} catch (Exception e) {
						throw new EJBInfraRuntimeException("Deployment descriptor error: property mellano.DlMethods.groups. Failed to parse expansion groups property for entity "+
							className,e);
					}                  
				}
            } catch (NamingException e) {
				// no expansion groups defined
            }
			subclassInfo = si;
			subclassInfos.put(className, subclassInfo);
        } catch (EJBInfraRuntimeException e) {
			throw e;
        } catch (Exception e) {
            throw new EJBInfraRuntimeException("Failed to initialize entity "+className, e);
        }
	}

    public void ejbActivate() {
        Log.TRACE(this.toString(),"ejbActivate()",this.getClass().getName());
    }

	/**
	 * ejbPassivate is always invoked before instance is returned to pool - we set a field invalid
	 */
	public void ejbPassivate() {
		Log.TRACE(this.toString(),"ejbPassivate()",this.getClass().getName());
       // Forces a reload from the data layer when the instance is next used for any key.
       invalidate();
	}

    /**
     * This methods invalidates an object. This does not actually remove it from cache. We should use this method
     * to guarantee loading from store next time we read objects.
     *
     */
     public void invalidate()
     {
       // A zero timestamp makes isExpired() return true whatever the timeout.
       timestamp = 0;
     }


	// EntityBean implementation
	public void ejbLoad() {
		try {
			if (this.isExpired()) {
				Log.TRACE(getSessionId(),"ejbLoad()", this.getClass().getName());
				// Also forgets which groups were loaded, so groups are fetched again lazily after
				// a reload.
				this.clearPersistentFieldsButPK();
				//helf method for beforeLoad(), used by generated & extended classes.
				beforeLoad();
				this.subclassInfo.dl.loadEntity(this.getPrimaryKey(), this);
				// Runs after loadEntity(), so a logical key already recorded for this transaction
				// replaces the one just loaded.
				checkLock();
				// Loading marks fields as modified; clearing here stops ejbStore() from writing
				// back data that was only read.
				clearModifiedFields();
				// Set only after a successful load, so a failed load is retried on the next call.
				timestamp = System.currentTimeMillis();
			}
		} catch (RuntimeException e1) {
			throw e1;
		} catch (Exception e) {
			Log.ERROR(this.getClass().getName(), e.getMessage(), e);
			throw new EJBException(e);
		}
	}

	/**
	 * help method for generated classes
	 * called from ejbLoad(); called before dl.loadEntity(...)
	 */
	protected void beforeLoad() throws Exception{}

	/**
	 * help method for generated classes
	 */
	protected void doLoad() throws Exception{}

	/**
	 * check for lock. if this is the first time this bean is
	 * loaded in the transaction, the bean's key is stored as the transaction's key.
	 * Else, the key stored in first loading is set.
	 */
	protected void checkLock() throws LockException {
		// getLogicalKey() returns null here, so checkLock() does nothing unless a subclass
		// overrides it.
		LogicalKey localKey = getLogicalKey();
		if (localKey == null)
			return;
		ContainerContext cc = ContainerContext.getInstance();
		Object transactionId = cc.getTransactionId();
		if (transactionId == null)
			return;
		TransactionContext tc = cc.getTransactionContext();
		LogicalKey globalKey = tc.getLogicalKey(transactionId, getPrimaryKey());
		// A null global key means the transaction does not track this key; NoLogicalKey means this
		// is the first load in the transaction.
		if (globalKey == null)
			return;
		if (globalKey instanceof NoLogicalKey)
		{
			tc.setLogicalKey(transactionId, getPrimaryKey(), localKey);
		}
		else
		{
			setLogicalKey(globalKey);
		}
	}

	protected LogicalKey getLogicalKey()
	{
		return null;
	}

	protected void setLogicalKey(LogicalKey logicalKey)
	{
	}
    
    /**
     * returns true of at least one field was modified.
     * this method is intended for generated classes to override
     */
    protected boolean isEntityModified()
    {
        return !modifiedFields.isEmpty();
    }


	public void ejbStore() {
		try {
            // Decided before beforeStore(), so field changes made in beforeStore() do not by
            // themselves cause a store.
            boolean modified = isEntityModified();
			Log.TRACE(getSessionId(),"ejbStore() - "+(modified ? "store" : "no store"), this.getClass().getName());
			//help method for generated classes (beforeStore())
			beforeStore();
            if (modified)
            {                                
                this.subclassInfo.dl.storeEntity(this.getPrimaryKey(), this);
                // Cleared only after storeEntity() returns; if it throws, the fields stay marked
                // as modified.
                clearModifiedFields();
            }
		} catch (RuntimeException e1) {
			throw e1;
		} catch (Exception e) {
			Log.ERROR(this.getClass().getName(), e.getMessage(), e);
			throw new EJBException(e);
		}
	}

	/**
	 * help method for generated classes
	 * called from ejbStore(); called before dl.storeEntity(...)
	 */
	protected void beforeStore() throws Exception{}

	public void ejbRemove() throws RemoveException {
		try {
			Log.TRACE(getSessionId(),"ejbRemove()", this.getClass().getName());
			beforeRemove();
			this.subclassInfo.dl.removeEntity(this.getPrimaryKey());
            clearModifiedFields();
            // The instance may go back to the pool, so its cached data must not count as current.
            invalidate();
		} catch (RemoveException re) {
			throw re;
		} catch (RuntimeException e1) {
			throw e1;
		} catch (Exception e) {
			Log.ERROR(this.getClass().getName(), e.getMessage(), e);
			throw new EJBException(e);
		}
	}

	/**
	 * help method for generated classes
	 * called from ejbRemove(); called before dl.removeEntity(...)
	 */
	protected void beforeRemove() throws Exception{}


		public void fieldModified(PersistentField field) {
	     // Not deduplicated; isFieldModified() compares by identity, not equals().
	     modifiedFields.addElement(field);
		}
	    public boolean isFieldModified(PersistentField field) {
	        int sz = modifiedFields.size();
	        for (int i=0; i<sz; i++)
	            if (modifiedFields.elementAt(i) == field)
	                return true;
	        return false;
	    }

		public void onFieldGet(PersistentField field)
		{
			loadGroupedField(field);
		}
		public void onFieldSet(PersistentField field)
		{
			loadGroupedField(field);
		}
		private void loadGroupedField(PersistentField field)
		{
			try
			{
				if (subclassInfo.groupedFields == null)
					return;
				ExpansionGroup expansionGroup = (ExpansionGroup)subclassInfo.groupedFields.get(field.getName());
				// ExpansionGroup does not override equals(), so contains() matches the shared
				// per-class instance by identity.
				if (expansionGroup != null && !loadedGroups.contains(expansionGroup))
				{
					Object[] dlParams = new Object[]{getPrimaryKey(),this};
					// Marked before invoking, so the loader's own field gets and sets do not
					// trigger the same group again; removed on failure so the next access retries.
					loadedGroups.addElement(expansionGroup);
					try
					{
						// Restored even if the loader throws, so changes made before the group
						// load stay marked and loader writes are never stored.
						Vector modifiedBackup = (Vector)modifiedFields.clone();
						try
						{
							expansionGroup.method.invoke(subclassInfo.dl,dlParams);
						}
						finally
						{
							// invoking the loader sets all fields as if they are modified -
							// we do not want to store these fields 
							modifiedFields = modifiedBackup;
						}
					}
					catch (Exception e)
					{
						loadedGroups.removeElement(expansionGroup);
						throw e;
					}
				}
			}
			catch (RuntimeException re)
			{
				throw re;
			}
			catch (Exception e)
			{
				throw new EJBInfraRuntimeException(e);
			}
		}
	// internal methods

	   protected BaseDlEntity getDlEntity()
	    {
	        return this.subclassInfo.dl;
	    }

	    public EntityPK getPrimaryKey() {
	        return (EntityPK)((EntityContext)this.context).getPrimaryKey();
	    }
	    
        public abstract java.lang.String getVersion();
        
        /**
         * Gets a field value including fields from the entity bean and from the input parameters
         * used in the query.
         * @param field
         * @return Object
         */
		public Object getValue(String field)
		{
			Object retObj = getFieldsValue(field);
			// A field whose value is null also falls back to the input parameters.
			if (retObj == null)
			{
				// fall back to input parameters
				retObj = inputParameters.get(field);
			}
			return retObj;
		}
        
	    /**
	     * Finds the entity by primary key through the data layer object.
	     *
	     * @param key EntityPK
	     * @return EntityPK
	     * @exception FinderException
	     */
	    protected EntityPK findByPKImplementation(EntityPK key) throws FinderException
	    {
	        try {
				return this.subclassInfo.dl.findEntity(key);
		} catch (FinderException fe) {
			throw fe;
	        } catch (RuntimeException e1) {
				throw e1;
	        } catch (Exception e) {
	            Log.ERROR(this.getClass().getName(), e.getMessage(), e);
	            throw new EJBException(e);
	        }
	    }

	/**
	 * Sets inputParameter.
	 * Input parameters are used where the result of a query depends on a parameter.
	 * @param name
	 * @param value
	 */
	protected void setInputParameter(String name, Object value)
	{
		// keep inputs in a hashtable.
		inputParameters.put(name, value);
	}

   protected void clearPersistentFieldsButPK()
    {
        clearPersistentFields();
        loadedGroups.removeAllElements();
        clearModifiedFields();
    }


    /**
     * returns true if the data should be reloaded from the DB.
     * returns true if:<br>
     *  1) if timeout == 0 (currency is not required)<br>
     * 2) if timestamp == 0 (object wasn't loaded from DB yet)<br>
     * 3) if currency is required, and object expired.
     * 
     */
    protected boolean isExpired()
    {
		// Timeout is in milliseconds. For example, with a timeout of 5000, data loaded 3000 ms ago
		// is kept, and data loaded 5000 ms ago is reloaded.
		return subclassInfo.timeout == 0 ||
				timestamp == 0 ||
				subclassInfo.timeout <= System.currentTimeMillis() - timestamp;
    }

    /**
     * Per-subclass settings (data layer object, timeout and expansion groups),
     * cached in subclassInfos by class name.
     */
	private class SubclassInfo
	{
		BaseDlEntity dl = null;
		Hashtable groupedFields = null;
		long timeout = 0;
	}


	private class ExpansionGroup
	{
		boolean loaded = false;
		Method method = null;
		
		ExpansionGroup(Method method)
		{
			this.method = method;
		}
	}

}
