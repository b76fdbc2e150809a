/*
 * Manages a session with a Jolt backend: open builds session attributes from a Properties object
 * and starts the session, procedures created on the connection are tracked until they close, and
 * at most one transaction is kept until commit or rollback clears it. Procedures obtain the
 * session through getJoltSession, which reconnects a disconnected session. A debugger shared by
 * all instances is set up during the first successful open whose factory call yields one. open has
 * to succeed before the session is used or tested.
 */
package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.exceptions.BackendNotAccessibleException;
import mellano.ejbInfra.exceptions.BackendTransactionException;
import mellano.ejbInfra.jolt.Js;
import mellano.ejbInfra.jolt.debug.JoltDebugger;
import mellano.ejbInfra.jolt.debug.JoltDebuggerFactory;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.SessionException;
import bea.jolt.TransactionException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class JoltBackendConnection implements BackendConnection {

    /**
     * Null until the Js constructor in open succeeds; while it is null, test throws and
     * getJoltSession fails with NullPointerException.
     */
    private Js   joltSession = null;
    private JoltSessionAttributes sattr = null;
    private String userName = null;
    private String password = null;
    /**
     * Starts true and becomes false only after the session is created; close sets it back before
     * anything else, so isClosed reports true even when closing a procedure or ending the session
     * then throws.
     */
    private boolean closed = true;
    /**
     * Procedures created by createProcedure, kept so close can shut them down; procedureClosed
     * removes them.
     */
    private Vector procedures = new Vector();
    /**
     * Created on demand by getTransaction and reset to null after every commit or rollback
     * attempt, successful or not.
     */
    private JoltBackendTransaction tx = null;
    /**
     * Static, so one debugger serves every connection, chosen from the properties of the first
     * open that gets a non-null debugger.
     */
    private static JoltDebugger debugger = null;

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#open(java.util.Properties)
     */
    public void open(Properties params) throws Exception {

        // Starts the list afresh on each open, so procedures registered before a reopen are
        // dropped from it without being closed.
        procedures.clear();
        String serverAddress = params.getProperty("serverAddress");
        String sendTimeout = params.getProperty("SENDTIMEOUT");
        String recvTimeout = params.getProperty("RECVTIMEOUT");
        String noDefault = params.getProperty("NODEFAULT");
        userName = params.getProperty("user");
        password = params.getProperty("password");

        sattr = new JoltSessionAttributes();
        // The server address is copied as given; only the three numeric settings below are
        // optional.
        sattr.setString("APPADDRESS",serverAddress);
        sattr.setInt("IDLETIMEOUT", 0);
        // Each numeric setting is applied only when present and non-empty; a non-numeric value
        // such as "10s" makes Integer.parseInt throw NumberFormatException out of open before any
        // session exists.
        if (sendTimeout!=null && sendTimeout.length()>0) {
            sattr.setInt("SENDTIMEOUT", 
                         Integer.parseInt(sendTimeout));
        }
        if (recvTimeout!=null && recvTimeout.length()>0) {
            sattr.setInt("RECVTIMEOUT", 
                         Integer.parseInt(recvTimeout));
        }
        if (noDefault!=null && noDefault.length()>0) {
            sattr.setInt("NODEFAULT", 
                         Integer.parseInt(noDefault));
        }

        try {
            // A session creation failure is wrapped as BackendNotAccessibleException and leaves
            // closed as true.
            joltSession = new Js(sattr, userName, password);
            closed = false;
        } catch (SessionException se) {
            String text = "Failed accessing jolt backend environment";
            throw new BackendNotAccessibleException(text, se);
        }
        // Reached only after the session was created, so a failed open does not set up the
        // debugger.
        initDebugger(params);
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#close()
     */
    public void close() throws Exception {
        closed = true;
        Enumeration procs = procedures.elements();
        while (procs.hasMoreElements()) {
            ((BackendProcedure)procs.nextElement()).close();  
        }
        // The session is null when open never succeeded, in which case only the flag and the
        // procedures are handled.
        if (joltSession!=null) {
            joltSession.endSession();
        }
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#isClosed()
     */
    public boolean isClosed() throws Exception {
        return closed;
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#createProcedure(java.lang.Class)
     */
    public BackendProcedure createProcedure(Class procClass) throws Exception {
        // Instantiates procClass through its no-argument constructor, so the class needs one
        // accessible here; the instance is then cast to JoltBackendProcedure, so it has to extend
        // that class and not merely implement BackendProcedure.
        JoltBackendProcedure proc = null;
        Object obj = null;
        // Create procedure object from class
        obj = procClass.newInstance();
        if (obj instanceof BackendProcedure) {
            proc = (JoltBackendProcedure)obj;
            // The procedure gets this connection before registration, since its call and close go
            // through it.
            proc.setConnection(this);
            // Store procedure in connection
            procedures.addElement(proc);
        } else {
            String text = "Class: " + procClass.getName() + 
            " is not instance of BackendProcedure";
            throw (new Exception(text));
        }
        return proc;
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#getTransaction()
     */
    public BackendTransaction getTransaction() throws Exception {
        // Lazily creates the transaction and returns the same instance on later calls until commit
        // or rollback discards it; Jolt transaction or session errors during creation are wrapped
        // in backend exceptions.
        try {
            if (tx==null) {
                tx = new JoltBackendTransaction(this);
            }
        } catch (TransactionException te) {
            String text = "Failed invoking jolt backend service because of transaction failure";
            throw new BackendTransactionException(text, te);
        } catch (SessionException se) {
            String text = "Failed accessing jolt backend environment";
            throw new BackendNotAccessibleException(text, se);
        }
        return tx;
    }
    
    
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#commitTransaction()
     */
    public void commitTransaction() throws Exception {
        // Without a current transaction, commit does nothing.
        if (tx==null) {
            return;
        }
        try {
            tx.getJoltTransaction().commit();
        } catch (TransactionException te) {
            String text = "Failed invoking jolt backend service because of transaction failure";
            throw new BackendTransactionException(text, te);
        } catch (SessionException se) {
            String text = "Failed accessing jolt backend environment";
            throw new BackendNotAccessibleException(text, se);
        } finally {
            // Cleared in finally, so after a failed commit the next getTransaction begins a new
            // transaction instead of reusing the failed one.
            tx = null;
        }
        
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#rollbackTransaction()
     */
    public void rollbackTransaction() throws Exception {
        // Rollback mirrors commit: no-op without a transaction, and the transaction is dropped
        // whether or not the rollback succeeds.
        if (tx==null) {
            return;
        }
        try {
            tx.getJoltTransaction().rollback();
        } catch (TransactionException te) {
            String text = "Failed invoking jolt backend service because of transaction failure";
            throw new BackendTransactionException(text, te);
        } catch (SessionException se) {
            String text = "Failed accessing jolt backend environment";
            throw new BackendNotAccessibleException(text, se);
        } finally {
            tx = null;
        }
    }
 
    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#procedureClosed()
     */
    public void procedureClosed(BackendProcedure proc) {
        // Called from a procedure's close; a procedure not in the list, for example one closed
        // twice, makes this throw RuntimeException.
        if (!procedures.removeElement(proc)) {
            String text = "Failed to remove procedure from vector when procedure is closed";
            throw new RuntimeException(text);
        }
    }

    /* (non-Javadoc)
     * @see mellano.ejbInfra.backend.rpc.BackendConnection#test(java.lang.String)
     */
    public boolean test(String sql) throws Exception {
        // The sql argument is ignored; the check is only whether the Jolt session reports itself
        // alive, and it throws rather than returning false when open never created a session.
        if (joltSession==null) {
            String text = "Failed testing the jolt connection : session is null";
            throw new Exception(text);
        } else if (joltSession.isAlive()) {
            return true;
        }
        return false;
    }

    /**
     * @return JoltSession
     */
    public JoltSession getJoltSession() {
        // A disconnected session is reconnected before being handed out, so callers without a
        // transaction always receive this same session object.
        if (joltSession.isDisconnected()) {
            joltSession.reconnect();
        }
        return joltSession;
    }

    private synchronized void initDebugger(Properties p) {
        // Once one connection has set a debugger, later opens keep it; if the factory returns
        // null, the next open asks again.
        if (debugger!=null) {
            // already initialized
            return;
        }
        debugger = JoltDebuggerFactory.getDebugger(p);
    }

    /**
     * @return debugger
     */
    public JoltDebugger getDebugger() {
        // May be null; JoltBackendProcedure checks before calling its hooks.
        return debugger;
    }

}
