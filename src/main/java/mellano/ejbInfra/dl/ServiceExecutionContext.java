package mellano.ejbInfra.dl;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.backend.rpc.ListRequest;
import mellano.ejbInfra.backend.rpc.ListResponse;
import mellano.ejbInfra.exceptions.MellanoSQLException;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceGlue;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Context to be used when executing a chain of data layer services from a
 * business layer bean. It receives as input a BeanData object which is the
 * origin of the service chain and a connection to the database which will be
 * participating in the transaction
 */
public class ServiceExecutionContext {
    private Vector connections;
    private Connection con;

    private ActiveEntities cache;
    private ChainInvoker chainInvoker;

    /**
     * Constructor
     * 
     * @param The
     *            invoker of the service chain. The ServiceExecutionContext will
     *            be passing as parameter to the services the values that edit
     *            the ServiceGlue's buildRequestObject() methods
     * @param The
     *            active entities cache to read the responses from.
     * @param The
     *            conection being used in the transaction
     */

    public ServiceExecutionContext(BeanData anInvoker, ActiveEntities aCache, Connection aCon) {
        // Chaining first creates the connections vector, so the connection can then be added to
        // it.
        this(anInvoker, aCache);

        con = aCon;
        connections.addElement(con);
    }

    public ServiceExecutionContext(BeanData anInvoker, ActiveEntities aCache) {
        connections = new Vector();

        con = null;

        cache = aCache;

        chainInvoker = new ChainInvoker(anInvoker, cache);
    }

    /**
     * Method to start execution of a service chain
     * 
     * @param Array
     *            with the services to execute
     */

    public void executeServices(String[] services) throws Exception {
        // Only the constructor that takes a connection sets con, so this overload needs that
        // constructor.
        if (con == null) {
            throw new RuntimeException("No connection defined");
        }
        executeServices(services, con);
    }

    /**
     * Method to start execution of a service chain
     * 
     * @param Array
     *            with the services to execute
     * @param Conn
     *            where to execute the services. If the chain had been
     *            previously used in this object, the same transaction will be
     *            used
     */

    public void executeServices(String[] services, Connection aCon) throws Exception {
        // Every connection used here is recorded so that closeConnections closes it, including
        // ones passed in by callers. A connection already recorded is not added twice, so it is
        // closed only once.
        if (!connections.contains(aCon)) {
            connections.addElement(aCon);
        }
        ServiceGlue serviceGlue = null;
        // Read once per call. If a ListRequest meets a null definition, the default assigned below
        // stays in use for the later services in the same call.
        ChunkDefinition chunkDefinition = chainInvoker.getChunkDefinition();
        boolean retrieveChunks;
        boolean hasMoreResults;
        Object[] chunkToRetrieve;
        Object lastChunkRetrieved;
        int chunkCounter;
        Object in = null;
        Object out = null;

        try {
            String ver = chainInvoker.getVersion();
            for (int i = 0; i < services.length; i++) {

                serviceGlue = ContainerContext.getInstance().getServiceMap().getGlueObject(services[i],
                        ver);

                if (serviceGlue == null) {
                    String text = "No glue has been registered for service " + services[i] + " version "
                            + ver;
                    throw (new EJBInfraRuntimeException(text));
                }
                // hasMoreResults and retrieveChunks are used to enable an
                // easier implementation of the chunk fetch logic, working
                // together
                // with the serviceGlue method treatResponseObject

                retrieveChunks = false;
                hasMoreResults = false;

                chunkToRetrieve = null;
                lastChunkRetrieved = null;
                // counts the number of elements in the chunkToRetrieve array
                chunkCounter = 0;

                in = serviceGlue.buildRequestObject(chainInvoker);
                // if the input objet is an Liist Object the chunks retrieval
                // will be activated
                if (in instanceof ListRequest) {
                    Log.TRACE(null, "The input params type is ListRequest Object",
                            getClass().getName());
                    if (chunkDefinition == null) {
                        // a default object will be assigned (this object has
                        // the whole flag activated)
                        chunkDefinition = new ChunkDefinition();
                    }

                    // the user has sent an specific chunk to retrieve
                    if (!chunkDefinition.wholeList) {
                        Log.TRACE(null, "Retrieve a specific chunk with " + "start:="
                                + chunkDefinition.startRow + " and end:=" + chunkDefinition.endRow,
                                getClass().getName());
                        // translate the chunk defined by the start and end
                        // rows into
                        // consecutive UniqueChunk objects
                        chunkToRetrieve = ((ListRequest) in).translateChunkDefinition(chunkDefinition);
                        ((ListRequest) in).setChunk(chunkToRetrieve[chunkCounter++]);
                        // the user asked to retrieve the whole list, the
                        // UniqueChunk object has to be setted to null
                    } else {
                        Log.TRACE(null, "Not given param retrieve all", getClass().getName());
                        // Passing null asks for the first chunk of the list.
                        lastChunkRetrieved = ((ListRequest) in).getNextChunk(null);
                        ((ListRequest) in).setChunk(lastChunkRetrieved);
                    }
                    retrieveChunks = true;
                    // not an ListRequest object
                } else {
                    retrieveChunks = false;
                }
                // Making the call
                out = execServiceAndTreatResponse(in, aCon, serviceGlue);

                // hasMoreResults is only set from a ListResponse. For any other output it stays
                // false, so neither loop below runs.
                if (out instanceof ListResponse) {
                    Log.TRACE(null, "The output object type's is ListResponse",
                            getClass().getName());
                    // find out if the list has more elements
                    hasMoreResults = ((ListResponse) out).hasMoreResults();
                    if (!hasMoreResults) {
                        Log.TRACE(null, "No more elements in the list", getClass().getName());
                    }
                }
                // If these conditions are satisfied keep retriving
                // all the chunks in the list
                while (hasMoreResults && retrieveChunks && chunkDefinition.wholeList) {
                    Log.TRACE(null, "Retrieving the whole list", getClass().getName());
                    lastChunkRetrieved = ((ListRequest) in).getNextChunk(lastChunkRetrieved);
                    ((ListRequest) in).setChunk(lastChunkRetrieved);
                    // Making the call
                    out = execServiceAndTreatResponse(in, aCon, serviceGlue);
                    // find out if the list has more elements
                    hasMoreResults = ((ListResponse) out).hasMoreResults();
                    if (!hasMoreResults)
                        Log.TRACE(null, "No more elements in the list", getClass().getName());
                }
                // keep retriving all the chunks from 1 to n
                while (hasMoreResults && retrieveChunks && !chunkDefinition.wholeList
                        && (chunkCounter < chunkToRetrieve.length)) {
                    Log.TRACE(null, "retrieving a specific chunk", getClass().getName());
                    ((ListRequest) in).setChunk(chunkToRetrieve[chunkCounter++]);
                    // Making the call
                    out = execServiceAndTreatResponse(in, aCon, serviceGlue);
                    // find out if the list has more elements
                    hasMoreResults = ((ListResponse) out).hasMoreResults();
                    if (!hasMoreResults)
                        Log.TRACE(null, "No more elements in the list", getClass().getName());
                }
            }
        } catch (Exception e) {
            // A wrapped failure is unwrapped so callers see the nested exception. Without a nested
            // exception the original is rethrown.
            if (e instanceof MellanoSQLException) {
                Exception nested = ((MellanoSQLException) e).getNestedException();
                if (nested != null) {
                    throw nested;
                }
            }
            throw e;
        }
    }

    /**
     * Method to execute a unique service in the chain
     * 
     * @param The
     *            service to execute
     * @param The
     *            connection or transaction onto which to run the service It
     *            will add an element with the service name and the output of
     *            the service to the active entities cache
     */

    public void executeService(String service, Connection aCon) throws Exception {
        executeServices(new String[] { service }, aCon);
    }

    public void executeService(String service) throws Exception {
        executeServices(new String[] { service });
    }

    /**
     * Method to close all the conns involved in the service chain
     * 
     */
    public void closeConnections() {
        Connection connection = null;
        // Each connection is removed before it is closed, so a failed close is only logged and the
        // rest are still closed. The list ends empty, so a second call does nothing.
        while (connections.size() > 0) {
            connection = (Connection) connections.remove(0);
            try {
                connection.close();
            } catch (SQLException e) {
                Log.log(null, "ejbInfra_CON_CLOSE_FAILED", null, null, e);
            }
        }
    }

    /**
     * Method to finish the execution of the service
     * 
     */
    public void finishExecution() throws Exception {
        try {
            // The finally block closes connections even when finishing the cache chain throws.
            cache.finishServiceChain();
        } finally {
            closeConnections();
        }
    }

    /**
     * Method that excecutes the data layer service and gets the response. This
     * had to be made separate from the executeServices method for the iterative
     * retrieval in the list bean.
     * 
     * @param The
     *            input object to the service
     * @param The
     *            connection being used to run the service itself
     * @param The
     *            service glue object to find out the name of the service and to
     *            treat the response
     */

    private Object execServiceAndTreatResponse(Object in, Connection aCon, ServiceGlue serviceGlue)
            throws Exception {
        Object out;
        // Making the call
        CallableStatement cs = aCon.prepareCall(serviceGlue.getServiceClassname());
        // Sets the parameter 1 of the "stored procedure" with the input object;
        cs.setObject(1, in);
        // Registers the output type of the at the position 1
        cs.registerOutParameter(1, Types.OTHER);
        // Execute
        cs.execute();
        // Retrieves the output object
        out = cs.getObject(1);
        // End of the call
        // Sets the output element into the active entities cache
        serviceGlue.treatResponseObject(out, cache, in);

        try {
            // A failure to close is only logged, so a call that succeeded is not reported as
            // failed.
            cs.close();
        } catch (Exception ignore) {
            Log.log(null, "ejbInfra_FAILED_CLOSE_STATEMENT", new Object[] { serviceGlue
                    .getServiceClassname() }, null, ignore);
        }
        return out;
    }

    /**
     * Method that allows a client to get the outputs of the services of certain
     * primary key class
     * 
     * @param The
     *            class of the BeanData key to be asked for
     * @return Enumeration of all the service outputs for the given
     *         primary key class
     */
    public Enumeration getServiceOutput(Class primaryKey) {
        Vector ret = new Vector();
        Object key = null;

        Hashtable serviceOutputs = cache.getServiceOutputs();
        Enumeration keys = serviceOutputs.keys();
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            // isInstance matches keys of the given class and of its subclasses. The returned
            // enumeration is over a new vector built here.
            if (primaryKey.isInstance(key)) {
                ret.addElement(serviceOutputs.get(key));
            }
        }
        return ret.elements();
    }

    /**
     * Method to set the primary key to the service chain
     * 
     * @param Class
     *            of primary key
     */

    public void setPrimaryKey(Object primaryKey) {
        // This resets the explicitly set field values and the cached output, so setValue calls
        // must come after it.
        chainInvoker.setPrimaryKey(primaryKey);
    }

    /**
     * Method to set the value of a field within the context of the service
     * chain.
     * 
     * @param The
     *            Field to be setted
     * @param The
     *            Value to be setted
     */
    public void setValue(String field, Object value) {
        chainInvoker.setValue(field, value);
    }

    /**
     * Internal class to store the data and responses of a set of services, to
     * access them in an homogeneous way
     */
    class ChainInvoker implements BeanData {
        BeanData invoker;
        ActiveEntities cache;
        ServiceOutput servOut;
        Object primaryKey;
        Hashtable fields;

        public ChainInvoker(BeanData anInvoker, ActiveEntities aCache) {
            invoker = null;
            cache = null;
            servOut = null;
            primaryKey = null;
            fields = null;

            invoker = anInvoker;
            cache = aCache;
            // fields stays null until setPrimaryKey is called, so setValue fails on a new invoker.
            primaryKey = invoker.getPrimaryKey();
        }

        /** Returns the value of the field. */
        public final Object getValue(String field) {
            // The lookup order is the cached service output for the primary key, then explicitly
            // set values, then a field declared on the key's class, then the original invoker.
            Object val = getValueFromCache(field);
            if (val != null) { // if found, return immediately
                return val;
            }

            // Set values and reflection on the key are only consulted after setPrimaryKey.
            if (fields != null) {
                if ((val = fields.get(field)) != null) {
                    return val;
                }
                try {
                    Class classPK = primaryKey.getClass();
                    // Fast getValue with reflections
                    Field fieldValue = classPK.getDeclaredField(field);
                    return fieldValue.get(primaryKey);
                } catch (Exception e) {
                }
            }

            return invoker.getValue(field);
        }

        public final void setValue(String field, Object value) {
            if (fields == null) {
                throw new RuntimeException("Error trying to set value. Set primary key first");
            }
            fields.put(field, value);
        }

        private final Object getValueFromCache(String field) {
            // Once a ServiceOutput is found it is kept until setPrimaryKey. Later cache entries
            // for the key are then not seen. A missing or list output is looked up again on every
            // call.
            if (servOut == null) {
                Object key = primaryKey;
                Object out = cache.getServiceOutputs().get(key);
                // a list output (ListServiceOutput) has no field values
                servOut = out instanceof ServiceOutput ? (ServiceOutput) out : null;
            }

            if (servOut == null) {
                return null;
            }

            return servOut.getValue(field);
        }

        // The following methods are here to allow the
        // class to implement the BeanData interface.
        // BeanData objects can't be created with primary keys, ChainInvoker
        // objects can. So the object that creates the service context is to
        // be responsible of setting the primary key when necessary

        public final Object getPrimaryKey() {
            return primaryKey;
        }

        public final void setPrimaryKey(Object aPrimaryKey) {
            primaryKey = aPrimaryKey;
            fields = new Hashtable();
            servOut = null;
        }

        public final String getVersion() {
            return invoker.getVersion();
        }

        public final void handleBackendResponse(Hashtable resp) {
            invoker.handleBackendResponse(resp);
        }

        public final ChunkDefinition getChunkDefinition() {
            return invoker.getChunkDefinition();
        }

        public final void setChunkDefinition(ChunkDefinition chunk) {
            invoker.setChunkDefinition(chunk);
        }

    }

    /**
     * Method to start an execution of a service chain concurrently
     * 
     * @param Array
     *            with the services to execute
     */

    public void executeConcurrentServices(String[] services) throws Exception {
        if (con == null)
            throw new EJBInfraRuntimeException("No connection defined");
        executeConcurrentServices(services, con);
    }

    /**
     * Method to start an execution of a service chain concurrently
     * 
     * @param The
     *            services to execute
     * @param The
     *            connection onto which run the services. If the chain had been
     *            previously used in this object, the same transaction will be
     *            used
     */

    public void executeConcurrentServices(String[] services, Connection aCon) throws Exception {
        if (!connections.contains(aCon))
            connections.addElement(aCon);
        ServiceGlue serviceGlue = null;
        CallableStatement cs = null;
        ChunkDefinition chunkDefinition = chainInvoker.getChunkDefinition();
        boolean retrieveChunks;
        Object[] chunkToRetrieve;
        Object in = null;
        Vector requestList = new Vector();
        Vector glueList = new Vector();
        Vector proceduresList = new Vector();

        try {
            String ver = chainInvoker.getVersion();
            for (int i = 0; i < services.length; i++) {
                serviceGlue = ContainerContext.getInstance().getServiceMap().getGlueObject(services[i],
                        ver);

                if (serviceGlue == null) {
                    String text = "No glue has been registered for service " + services[i]
                            + " version " + ver;
                    throw (new EJBInfraRuntimeException(text));
                }
                retrieveChunks = false;

                // the chunks have to be defined not being null
                chunkToRetrieve = null;

                in = serviceGlue.buildRequestObject(chainInvoker);
                // if the input objet is an Liist Object the chunks retrieval
                // will be activated
                if (in instanceof ListRequest) {
                    Log.TRACE(null, "The input params type is ListRequest Object",
                            getClass().getName());
                    // the user has to define the chunk to retrieve
                    if (chunkDefinition == null) {
                        // a default object will be assigned (this object has
                        // the whole flag activated)
                        chunkDefinition = new ChunkDefinition();
                    }
                    // Concurrent mode needs an explicit row range, because the number of calls
                    // must be known before anything runs. The default definition has wholeList on,
                    // so a null definition always ends here.
                    if (chunkDefinition.wholeList) {
                        String text = "No chunk definition has been initialized for service "
                                + services[i] + " version " + ver;
                        throw (new EJBInfraRuntimeException(text));
                    }
                    // the user has sent an specific chunk to retrieve
                    Log.TRACE(null, "Retrieve a specific chunk with " + "start:="
                            + chunkDefinition.startRow + " and end:=" + chunkDefinition.endRow,
                            getClass().getName());
                    // translate the chunk defined by the start and end rows
                    // into consecutive UniqueChunk objects
                    chunkToRetrieve = ((ListRequest) in).translateChunkDefinition(chunkDefinition);
                    // A fresh request is built per chunk so each statement carries its own chunk.
                    // The request built above is only used to translate the range.
                    ListRequest request = null;
                    // Every translated chunk is sent. Unlike executeServices, hasMoreResults is
                    // never checked to stop early.
                    for (int j = 0; j < chunkToRetrieve.length; j++) {
                        request = (ListRequest) serviceGlue.buildRequestObject(chainInvoker);
                        request.setChunk(chunkToRetrieve[j]);
                        cs = aCon.prepareCall(serviceGlue.getServiceClassname());
                        // Sets the parameter 1 of the "stored procedure" with
                        // the input object;
                        cs.setObject(1, request);
                        // The three vectors stay index-aligned. Position i holds the request,
                        // statement and glue of one call.
                        requestList.addElement(request);
                        proceduresList.addElement(cs);
                        glueList.addElement(serviceGlue);
                    }
                    retrieveChunks = true;
                    // not an ListRequest object
                } else {
                    cs = aCon.prepareCall(serviceGlue.getServiceClassname());
                    // Sets the parameter 1 of the "stored procedure" with the
                    // input object;
                    cs.setObject(1, in);
                    proceduresList.addElement(cs);
                    glueList.addElement(serviceGlue);
                    requestList.addElement(in);
                    retrieveChunks = false;
                }
            }
            // All statements are prepared first, then all are executed, and only then are outputs
            // read.
            for (int i = 0; i < proceduresList.size(); i++) {
                cs = (CallableStatement) proceduresList.elementAt(i);
                // Registers the output type of the at the position 1
                cs.registerOutParameter(1, Types.OTHER);
                // Execute
                cs.execute();
            }
            Object out = null;
            // Responses are handed to their glue in preparation order, not completion order.
            for (int i = 0; i < proceduresList.size(); i++) {
                cs = (CallableStatement) proceduresList.elementAt(i);
                // Retrieves the output object
                out = cs.getObject(1);
                ((ServiceGlue) glueList.elementAt(i)).treatResponseObject(out, cache, requestList
                        .elementAt(i));
                try {
                    cs.close();
                } catch (Exception ignore) {
                    Log.log(null, "ejbInfra_FAILED_CLOSE_STATEMENT",
                            new Object[] { serviceGlue.getServiceClassname() }, null, ignore);
                }
            }
        } catch (Exception e) {
            if (e instanceof MellanoSQLException) {
                Exception nested = ((MellanoSQLException) e).getNestedException();
                if (nested != null) {
                    throw nested;
                }
            }
            throw e;
        }
    }
}
