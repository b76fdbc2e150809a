package mellano.ejbInfra.entity;

import mellano.ejbInfra.bean.PersistentBean;
import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.exceptions.LockException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.EntityEnvironment;
import mellano.ejbInfra.internal.InitialContextGetter;
import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.NewEntityPK;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;
import mellano.ejbInfra.util.Log;
import mellano.jutil.general.ReflectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * ExtendedEntityBean is an implementation of the {@link javax.ejb.EntityBean} interface
 * built on top of {@link PersistentBean}.<BR>
 * In the first call for a bean class the variable s_subclasses is filled.<BR>
 * The variable s_subclasses:<BR>
 * - key is the name of the bean class. There is an entry for each bean class.<BR>
 * - value is an instance of EntitySubclassInfo.<BR>
 * The class EntitySubclassInfo contains the instance of the data layer class (DlEntity)
 * and the grouped fields.<BR>
 *
 * The environment entry 'mellano.DlEntity.class' gives the name of the data layer class.<BR>
 * The environment entry 'mellano.DlMethods.groups' gives the data layer methods that load
 * groups of fields.
 */

public abstract class ExtendedEntityBean extends PersistentBean implements EntityBean, BeanData {

    // This variable is protected so it can be accessed by the entity's subclass
    protected static Hashtable s_subclasses = new Hashtable();

    protected Hashtable inputParameters = new Hashtable();
    private Object primaryKey = null; // EntityPK instance
    private boolean invalid = false;

    public void setEntityContext(EntityContext ctx) {
        setContext(ctx);
        initialize();
    }

    /**
     * (1) Checks if the bean class has already been registered before.
     * (2) If not, looks up the name of the DlEntity class for this bean and instantiates it.
     * (3) Looks for the group definitions in the deployment descriptor.
     *     It fails on exception
     * (4) Creates primary key
     *
     *
     * The entries in "mellano.DlMethods.groups" are in the deployment descriptor as follows:
     * <pre>
     *            <env-entry>
     *                <env-entry-name>mellano.DlMethods.groups</env-entry-name>
     *                    <env-entry-type>java.lang.String</env-entry-type>
     *                    <env-entry-value>dl_group1=field1|dl_group2=field2,field3,field4|dl_group3=field5,field6</env-entry-value>
     *            </env-entry>
     * </pre>
     * <ul>
     * <li>the group name is the name of a data layer method.</li>
     * <li>the fields after "=" are loaded together by that method. If a field is
     * assigned to more than one group, the last group wins.</li>
     * </ul>
     * Groups are separated by "|", fields by ",".
     */
    private void initialize() {
        Class sub = this.getClass();
        String name = sub.getName();

        EntitySubclassInfo info = null;
        Context initialContext = null;

        try {
			// Any failure to reach java:comp/env becomes a RuntimeException without the cause.
			initialContext = (Context) InitialContextGetter.getInitialContext().lookup("java:comp/env");
        }
        catch (Exception ne) {
            String text = "Got an Exception on get initial context";
            throw new RuntimeException(text);
        }

        // The lock on the class makes the lookup, the parse and the put one step, so each bean
        // class is parsed and registered by one thread only.
        synchronized (ExtendedEntityBean.class) {
        	
            info = (EntitySubclassInfo)s_subclasses.get(name);

            // Nothing was found: bean class has not been locally registered yet.
            if (info == null) {
                info = new EntitySubclassInfo();

                String ptyName = "mellano.DlEntity.class";
                String className = null;

                try {
                    className = (String)initialContext.lookup(ptyName);
                } catch (NameNotFoundException nnf) {
                    Log.log(this.getSessionId(), "ejbInfra_MELLANO_DLENTITY_CLASS_MISSING" , null , null , nnf );
                }
                catch (NamingException ne) {
                    String text = "Got an Exception when trying to get mellano.DlEntity.class ";
                    throw new RuntimeException(text);
				}

                if (className == null) {
                    String text = "Property '" + ptyName + "' not defined in deployment descriptor.";
                    throw new RuntimeException(text);
                }

                // Instantiation of the bean data layer object.

                String groupsInfo;
                try {
                    Class dlClass = Class.forName(className);
                    info.dlObject = (DlEntity)dlClass.newInstance();
                    groupsInfo = null;
                }
                catch (Exception ex) {
                     String text = "Failed to instantiate data layer object for " + name
                                    + "The exception message: ";
                     throw new RuntimeException(text + ex.getMessage());
                }

                // Looks for group definitions in the deployment descriptor.
                try {
                    // The groups entry is optional: without it groupedFields stays empty, and
                    // every unknown field loads the whole entity.
                    groupsInfo = (String)initialContext.lookup("mellano.DlMethods.groups");
                } catch (NameNotFoundException nnf) {
                }
                catch (NamingException ne) {
                    String text = "Got an Exception when trying to get mellano.DlMethods.groups ";
                    throw new RuntimeException(text + ne.getMessage());
                }

                info.groupedFields = new Hashtable();

                if (groupsInfo != null){
                    try {
                        StringTokenizer grps = new StringTokenizer(groupsInfo,"|");

                        while (grps.hasMoreTokens()) {
                            // A group with no "=" or with no fields makes nextToken throw, which
                            // the outer catch reports as a parse failure.
                            StringTokenizer group = new StringTokenizer(grps.nextToken() , "=");
                            String groupName = group.nextToken();
                            StringTokenizer fields = new StringTokenizer(group.nextToken() , ",");
                            Method dlMethod = null;

                            try {
                                // The group method must be public and take (BeanData,
                                // ActiveEntities); it is later invoked with this bean and an
                                // EntityEnvironment.
                                Class[] dlParams = {BeanData.class, ActiveEntities.class};
                                dlMethod = info.dlObject.getClass().getMethod(groupName,dlParams);
                            }
                            catch (Exception ex) {
                                String text = "Failed to find dl method " + groupName;
                                throw new RuntimeException(text);
                            }

                            while (fields.hasMoreTokens()) {
                                String field = fields.nextToken();
                                info.groupedFields.put(field,dlMethod);
                            }
                        }
                    }
                    catch (Exception ex) {
                        String text = "Failed to parse DlMethods groups";
                        throw new RuntimeException(text);
                    }
                }

                // Store the bean class in the class's list of already known classes.
                s_subclasses.put(name, info);
            }
        }

        // Fields and the primary key are set up for every instance, outside the lock; the class
        // registry is shared.
        initFields();
        createPrimaryKey();
    }

    public void ejbRemove() throws RemoveException {
        try {

            Log.TRACE( getSessionId(), "ejbRemove()", this.getClass().getName() );

            beforeRemove();
            getDlEntity().removeEntity(this, new EntityEnvironment(this));
            // Flags are cleared before cleanup so that a removed entity is not reported as a
            // modified instance being passivated.
            clearModifiedFlags();
            cleanup();
        } catch (RemoveException re) {
            throw re;
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

    private void createPrimaryKey() {

        try {
            // The primary key is null only on the first call from setEntityContext.

            if (this.primaryKey == null) {
                Context initialContext = (Context)InitialContextGetter.getInitialContext().lookup("java:comp/env");
                String className = (String)initialContext.lookup("mellano.primaryKeyClassName");
                Class PKClass = Class.forName(className);
                this.primaryKey = (EntityPK)PKClass.newInstance();
            } else {
                this.primaryKey = (EntityPK)this.primaryKey.getClass().newInstance();
            }

            return;
        }
        catch(Exception e) {
            String text = this.getClass().getName() + ": cannot create primary key. ";
            RuntimeException myException = new RuntimeException(text);
            throw new RuntimeException(text + e);
        }
    }

    public void unsetEntityContext() {
        context = null;
    }

    public void ejbPassivate() {

        Log.TRACE( this.toString(), "ejbPassivate()", this.getClass().getName() );

        cleanup();
    }

    public void ejbActivate() {

        Log.TRACE( this.toString(), "ejbActivate()", this.getClass().getName() );

        createPrimaryKey();
        setPKfields();
    }

    private void setPKfields(){

        Object key = ((EntityContext)context).getPrimaryKey();

        try {
            // The container's key class drives the copy; its public field names must match bean
            // fields and fields of this bean's key class.
            Field[] publicFields = ReflectionCache.getInstance().getFields( key.getClass() );

            String name = null;
            Object value = null;

            // Copies the key fields to the bean fields and to the bean's primary key.
            for (int i = 0; i < publicFields.length; i++) {

                name = publicFields[i].getName();
                value = publicFields[i].get(key);
                setFieldsValue(name,value);
                setPKValue (name,  value,  this.primaryKey);
            }

            // Values copied from the container's key are not changes, so activation alone does not
            // trigger a store.
            clearModifiedFields();
        }catch (Exception ex) {
            String text = "Failed to copy values from primary key " + key.getClass().getName()
                          + " to bean " + this.getClass().getName();
            throw new RuntimeException(text);
        }
    }

    private void setPKValue(String name, Object value, Object primaryKey ) {
        Field field = null;
        Class pkClass = primaryKey.getClass();
        try {
            field = pkClass.getField(name);
            field.set(primaryKey, value );
        } catch(Exception ex){
            Object[] info = {this.getClass().getName(), pkClass.getName(), name};
            Log.log (this.getSessionId(), "ejbInfra_FAILED_SET_FIELD_PK", info, null, ex);
        }
    }

    public void ejbLoad() {

        try {

            Log.TRACE( getSessionId(), "ejbLoad()", this.getClass().getName() );

            clearPersistentFieldsButPK();
            beforeLoad();
            ServiceOutput servOut = ContainerContext.getInstance().getObjectCache()
                                                    .getEntityData(new EntityFieldsCopyInvoker((EntityPK)this.getPrimaryKey(), inputParameters));
            acquireData(servOut);
            // invalid is cleared only after the data was acquired; a null output is only logged,
            // yet it still clears the flag.
            invalid = false;
            // A LockException from checkLock ends up wrapped in an EJBException.
            checkLock();
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

    /**
     * A hook for the application to do some work before the entity fileds are loaded.
     *
     * @throws Exception
     */

    protected void beforeLoad() throws Exception {
    }

    protected void beforeRemove() throws Exception {
    }

    protected void beforeStore() throws Exception {
    }

    /**
     * A hook for the application to do some work after the data is loaded.
     *
     * @throws Exception
     */

    protected void doLoad() throws Exception {
    }

    private void acquireData(ServiceOutput servOut) throws Exception {
        if( servOut != null ) {
            if (servOut.isInvalid()) {
                Exception e = new Exception("acquireData got servOut with status " + servOut.getStatus() );
                throw e;
            }
            Enumeration fields = servOut.getFields();
            StringBuffer message = new StringBuffer("acquireData ---> pk:" + servOut.getPrimaryKey());
            while (fields.hasMoreElements()) {
                String fieldName = (String)fields.nextElement();
                message.append("\n\t").append(fieldName).append(": ");
                PersistentField field = (PersistentField)persistFields.get(fieldName);

                // A field already changed in this instance keeps its local value and is not
                // overwritten by the backend value.
                if (!isFieldModified(field)) {
                    Object value = servOut.getValue(fieldName);
                    message.append(value);
                    setFieldsValue(fieldName, value);
                }
            }
            Log.TRACE( this.getSessionId(), String.valueOf(message), this.getClass().getName() );
            doLoad();
            // Flags are cleared after doLoad, so values that doLoad sets are not marked as
            // modified.
            clearModifiedFlags();
        }
        else {
            Log.TRACE( this.getSessionId(), "Warning!! acquireData got null servOut", this.getClass().getName() );
        }
    }

    /**
     * Checks the logical key of this entity against the one registered for its primary key
     * in the current transaction.
     */

    protected void checkLock() throws LockException {
        // Nothing is checked when the entity has no logical key, when there is no transaction, or
        // when nothing is registered for this primary key.
        LogicalKey localKey = getLogicalKey();
        if (localKey == null) {
            return;
        }

        ContainerContext containerContext = ContainerContext.getInstance();
        Object transactionId = containerContext.getTransactionId();
        if (transactionId == null) {
            return;
        }

        LogicalKey globalKey = containerContext.getTransactionContext().getLogicalKey(transactionId, (EntityPK)getPrimaryKey());
        if (globalKey == null) {
            return;
        }

        // A NoLogicalKey means the primary key is registered in this transaction without a logical
        // key, so this entity's key becomes the shared one; otherwise the entity adopts the key
        // already registered.
        if (globalKey instanceof NoLogicalKey) {
            containerContext.getTransactionContext().setLogicalKey(transactionId, (EntityPK)getPrimaryKey(), localKey);
        }
        else {
            setLogicalKey(globalKey);
        }
    }

    public void ejbStore() {
        try {
            // The trace checks modification before beforeStore; the check that decides the store
            // runs after it, so changes made by beforeStore are stored.
            Log.TRACE( this.getSessionId(), "ejbStore() - " + (isEntityModified() ? "store" : "no store"), this.getClass().getName() );

            beforeStore();

            if (isEntityModified()) {

                // While invalid, changes are neither stored nor cleared, so they stay marked until
                // ejbLoad or cleanup.
                if (invalid == false){
                    getDlEntity().storeEntity(this, new EntityEnvironment(this));
                    clearModifiedFlags();
                } else {

                    Log.TRACE( this.getSessionId(), "Warning!! ejbStore() Entity is modified but invalid is true therefore not storing", this.getClass().getName() );
                }
            }
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

    protected void clearModifiedFlags() {
        clearModifiedFields();
    }

    private void cleanup() {
        // A modified instance being passivated loses its changes; they are only traced, never
        // stored.
        if (isEntityModified()) {
            Log.TRACE( this.getSessionId(), "Passivation of a modified instance, please check what's going on. Ignoring...", this.getClass().getName() );
            clearModifiedFlags();
        }
        invalid = false;
        clearPersistentFields();
        inputParameters.clear();

        resetEntity();
    }

    /**
     * Clear all application internal data. Not related ot persistentFields
     */

    protected void resetEntity() {
    }

    private boolean isEntityModified() {
        return !modifiedFields.isEmpty();
    }

    protected DlEntity getDlEntity() {
        return getSubclassInfo().dlObject;
    }

    private EntitySubclassInfo getSubclassInfo() {
        EntitySubclassInfo sub = (EntitySubclassInfo)s_subclasses.get(this.getClass().getName());
        if (sub == null) {
            String text = "Subclass info not found for " + this.getClass().getName();
            RuntimeException ex = new RuntimeException(text);
            throw ex;
        }
        return sub;
    }

    public void fieldModified(PersistentField field) {

        modifiedFields.addElement(field);
    }

    public boolean isFieldModified(PersistentField field) {
        for (int i=0; i<modifiedFields.size(); i++) {
            // Fields are compared by identity, not equals; fieldModified adds duplicates, which
            // this check tolerates.
            if (modifiedFields.elementAt(i) == field) {
                return true;
            }
        }
        return false;
    }

    public void onFieldGet(PersistentField field) {

        // When checking the invalid flag, also need to make shure we can supply the value.
        invalid = ContainerContext.getInstance().getInvalidator().isInvalid(getPrimaryKey()) || invalid;

        try {
            if (invalid) {
                ejbLoad();
            }
            if (field.isUnknown()) {
                loadGroupedFields(field);
            }
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed to get field : " + field);
        } catch (Exception e) {
            String text = "Failed to get the field : " + field;
            throw new EJBInfraRuntimeException(text, e);
        }
    }

    /**
    * Called before a field is set. In case the field is unknown, its group
    * (or the whole entity) is loaded first.
    * @param field
    */

    public void onFieldSet(PersistentField field) {
        try {
            if (field.isUnknown()) {
                loadGroupedFields(field);
            }
        } catch (RuntimeException re) {
            throw new RuntimeException("Failed to set the field " + field);
        } catch (Exception e) {
            String text = "Failed to set the field " + field;
            throw new EJBInfraRuntimeException(text, e);
        }
    }

    private void loadGroupedFields(PersistentField field) throws Exception {
        // Making sure that we were requested to load grouped fields
        if (ContainerContext.getInstance().isExpansionGroupDisable()) {
            return;
        }

        Method dlMethod = (Method)getSubclassInfo().groupedFields.get(field.getName());

        if (dlMethod != null) {
            // Grouping is found for the specified field
            Vector modifiedBackup = (Vector)modifiedFields.clone();
            Object[] dlParams = {this, new EntityEnvironment (this)};
            beforeLoad();
            dlMethod.invoke(getDlEntity(), dlParams);
            modifiedFields = modifiedBackup;
        } else {
            // No group for the field: load the whole entity
            getDlEntity().loadEntity(this, new EntityEnvironment(this));
            // A field that is still unknown after a full load is only logged; the caller goes on
            // with whatever value it holds.
            if (field.isUnknown()) {
                Log.log (this.getSessionId(), "ejbInfra_FIELD_UNKNOWN", new Object[] {field.getName()}, null, null);
            }
        }
    }

    /**
     * @return the primary key of this bean
     */
    public Object getPrimaryKey() {
        return primaryKey;
    }

    /**
     * @return the version of the entity.
     */

    public abstract String getVersion();

    /**
     * Look at the value first in the persistent fields and if it is null there,
     * check if it is a custom input parameter.
     */

    public Object getValue(String field) {
        Object retObj = getFieldsValue(field);
        // A field whose value is null cannot be told apart from a missing one, so a null field
        // falls back to the input parameter of the same name.
        if (retObj == null) {
            retObj = inputParameters.get(field);
        }
        return retObj;
    }

    /**
    * Takes this entity's data out of a backend response and releases all outputs of the response.
    */

    public void handleBackendResponse(Hashtable resp) {

        ContainerContext.getInstance().getObjectCache().postBackendResponse(resp);
        ServiceOutput servOut;
        if (this.isActive()) {
            servOut = (ServiceOutput) resp.get(this.getPrimaryKey());
        } else {
            servOut = (ServiceOutput) resp.get(new NewEntityPK());
        }
        try {
            acquireData(servOut);

            checkLock();
        } catch (Exception ex) {
            invalid = true;
        }
        // Every entry is removed and released, including outputs for other keys, after the
        // response was posted to the object cache; the table is empty on return. Every value must
        // be a ServiceOutputResource.
        Enumeration keys = resp.keys();
        while (keys.hasMoreElements()) {
            Object currKey = keys.nextElement();
            ServiceOutputResource output = (ServiceOutputResource)resp.remove(currKey);
            output.release();
        }

        // The entity is not active yet: copy the field values into the primary key.
        if (!isActive()) {
            Field[] publicFields = ReflectionCache.getInstance().getFields( primaryKey.getClass() );

            String name = null;
            Object value = null;

            // Copies the fields to the primary key.
            for (int i = 0; i < publicFields.length; i++) {

                name = publicFields[i].getName();
                value = getFieldsValue(name);
                setPKValue( name, value, primaryKey);
            }
        }
    }

    protected final boolean isActive() {
        try {
            return ((EntityContext)context).getPrimaryKey() != null;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * If the bean is active, returns its primary key. Otherwise copies the given key
     * into a new primary key and checks that the entity exists.
     *
     * @param key the primary key to find
     * @return key
     */

    protected EntityPK findByPKImplementation(EntityPK key) throws FinderException{

        try {

            // An active bean returns its own key and ignores the argument.
            if (this.isActive()) {
                return (EntityPK)getPrimaryKey();
            }
            
            Object pk = null;

            pk = this.primaryKey.getClass().newInstance();

            Field[] publicFields = ReflectionCache.getInstance().getFields( this.primaryKey.getClass() );

            String name = null;
            Object value = null;

            // Copies the fields to the new object.
            for (int i = 0; i < publicFields.length; i++) {
                name = publicFields[i].getName();
                // The fields come from this bean's key class, so the argument must be an instance
                // of that class; otherwise Field.get fails and the caller gets an EJBException.
                value = publicFields[i].get(key);
                setPKValue( name,value, pk );
            }

            ServiceOutput servOut = ContainerContext.getInstance().getObjectCache().getEntityData(new EntityFieldsCopyInvoker(pk, inputParameters));

            // An invalid output or one with STATUS_NO_DATA means no such entity; a null output
            // ends in an EJBException.
            if (servOut.isInvalid()) {
                throw new FinderException();
            }
            if (servOut.getStatus() == ServiceOutputResource.STATUS_NO_DATA) {
                throw new FinderException();
            }
            // The argument is returned, not the copy used for the lookup.
            return key;
        } catch (FinderException fe) {
            throw fe;
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

    protected void setInputParameter(String name, Object value) {
        inputParameters.put(name, value);
    }

    protected void clearPersistentFieldsButPK() {
        clearPersistentFields();
        // The key fields are copied back from the context, which requires an active bean.
        setPKfields();
    }

    protected LogicalKey getLogicalKey() {
        // Default is no logical key
        return null;
    }

    protected void setLogicalKey(LogicalKey newKey) {
        // Default is no logical key
    }
}
