/*
 * Runs one Jolt service per call: call builds a JoltRemoteService for the name from
 * getServiceName, on the session of the given transaction or else of the owning connection, copies
 * the input object into it through JoltParamParser, and invokes it between the debugger hooks.
 * wait then copies the service's output into the result object and records its application code.
 * The service is kept in a field between the two, so wait has to follow call on the same instance;
 * callWait runs both in that order. close unregisters the procedure from its connection.
 */
package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.exceptions.BackendApplicationException;
import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.exceptions.BackendTransactionException;
import mellano.ejbInfra.exceptions.ServiceNotInvokedException;
import mellano.ejbInfra.jolt.debug.JoltDebugger;
import mellano.ejbInfra.util.Log;

import bea.jolt.ApplicationException;
import bea.jolt.JoltRemoteService;
import bea.jolt.JoltTransaction;
import bea.jolt.ServiceException;
import bea.jolt.Session;
import bea.jolt.SessionException;
import bea.jolt.TransactionException;

public abstract class JoltBackendProcedure implements BackendProcedure {

    /**
     * Set by the connection's createProcedure; call and close both dereference it.
     */
    private JoltBackendConnection con = null;
    /**
     * Replaced on every call and read by wait and by the field classes through
     * getJoltRemoteService; null before the first call and after close.
     */
    private JoltRemoteService     service = null;
    
    
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendProcedure#callWait(mellano.ejbInfra.backend.rpc.BackendTransaction, java.lang.Object, java.lang.Object)
     */
    public void callWait(BackendTransaction tx, Object in, Object out) throws Exception {
        // Output is read only if call did not throw.
        call(tx, in);
        wait(out);
    }
    
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendProcedure#call(mellano.ejbInfra.backend.rpc.BackendTransaction, java.lang.Object)
     */
    public void call(BackendTransaction tx, Object in) throws Exception {

        String serviceName = getServiceName();
        String message = "JoltBackendProcedure. Call Jolt service: "+serviceName; 
        Log.TRACE(null, message, getClass().getName());

        try {

            Session js; JoltTransaction jt;
            // With a transaction, the service runs on that transaction's own session and inside
            // the transaction; without one it uses the connection's session, reconnected if
            // needed, and a null transaction.
            if (tx!=null) {
                jt = ((JoltBackendTransaction)tx).getJoltTransaction();
                js = jt.getSession();
            } else {
                jt = null;
                js = con.getJoltSession();
            }
            
            // The service has to exist before storeParam, because the field classes fetch it
            // through getJoltRemoteService and store nothing while it is null.
            service = new JoltRemoteService(serviceName, js);
            // copy in parameters to jolt
            JoltParamParser.storeParam(in, this);
            
            // jolt session service call
            JoltDebugger debugger = con.getDebugger(); 
            // joltOut runs only if service.call returned normally, so a failed call leaves only
            // the joltIn trace.
            if (debugger!=null) {
                debugger.joltIn(service);
            }
            service.call(jt);
            if (debugger!=null) {
                debugger.joltOut(service);
            }            
         } catch (TransactionException te) {
            String text = "Failed invoking jolt backend service because of transaction failure";
            throw new BackendTransactionException(text, te);
        } catch (ServiceException se) {
            String text = "Failed invoking jolt backend service";
            
            System.out.println("@@@@@@@@@@@@@@DEBUG@@@@@@@@@@@@@@");
            se.printStackTrace();
            System.out.println("se.getErrorDetail : "+se.getErrorDetail());
            System.out.println("@@@@@@@@@@@@@@DEBUG@@@@@@@@@@@@@@");
            
            throw new ServiceNotInvokedException(text, se);
        } catch (ApplicationException ae)  {
            String text = "Service indicate application failure";
            throw new BackendApplicationException(text, ae);
        } catch (SessionException se) {
            String text = "Failed accessing jolt backend environment";
            throw new BackendNotAccessibleException(text, se);
        }
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendProcedure#wait(java.lang.Object)
     */
    public void wait(Object out) throws Exception {

        // We have jolt base response as base class for 
        // any out presented to Jolt
        // copy out parameters from jolt structure
        JoltParamParser.retrieveParam(out, this);
        // out must extend JoltBaseResponse to receive the application code; otherwise the
        // ClassCastException is logged, not thrown, and the fields already copied stay in out. Any
        // other failure while reading the code is also only logged.
        try {
            ((JoltBaseResponse)out).applicationCode = service.getApplicationCode();
        } catch (ClassCastException e) {
            Log.log(null, "ejbInfra_JOLT_FAILED_RETRIEVE_APP_CODE_CASTING",
            new Object[]{out.getClass().getName()}, null, e);
        } catch (Exception e) {
            Log.log(null, "ejbInfra_JOLT_FAILED_RETRIEVE_APP_CODE",
            null, null, e);
        }
    }
    
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendProcedure#close()
     */
    public void close() throws Exception {
        // Unregisters from the connection; the service is dropped even if procedureClosed throws,
        // as it does when this procedure was already removed.
        try {
            con.procedureClosed(this);
        } finally {
            service = null;
        }
    }

    public void setConnection(JoltBackendConnection con) {
        this.con = con;
    }

    /**
     * @return JoltRemoteService
     */
    public JoltRemoteService getJoltRemoteService() {
        return service;
    }
 
}
