/*
 * Opens a CORBA link to a CSI server. It parses "serverAddress" into a host and port, builds a
 * stringified IOR for the UtAgent interface, starts an ORB with the given properties, and wraps
 * the resolved object in a UtAgent. Interface references fetched through the agent are cached by
 * name, and a SystemException from a lookup or a test call sets invalid, after which test() closes
 * the connection. Each remote agent call is bracketed by startTestTimer/cancelTestTimer, and after
 * a SystemException the inherited lastError tells a timeout apart from other failures. Subclasses
 * supply completeConnection, which open() calls last, and the transaction methods.
 */
package mellano.ejbInfra.backend.csibnd;

import mellano.ejbInfra.backend.CORBAbnd.CORBABackendConnection;
import mellano.ejbInfra.backend.CORBAbnd.CORBABackendProcedure;
import mellano.ejbInfra.backend.CORBAbnd.Jre5OperationTimer;
import mellano.ejbInfra.backend.CORBAbnd.Jre5SocketFactory;
import mellano.ejbInfra.backend.CORBAbnd.OperationTimeoutException;
import mellano.ejbInfra.backend.CORBAbnd.OperationTimer;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.util.Hashtable;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;

public abstract class csiBackendConnection extends CORBABackendConnection
{
	private static final String 	CSI_SERVER       = "server";
	private static final String 	UT_AGENT         = "UtAgentInterface";
	private static final String 	SERVER_ADDR      = "serverAddress";

	private static final String	TEST_INTERFACE   = "testInterface";
	private static final String	TEST_METHOD      = "testMethod";
	private static final String 	DEF_TEST_METHOD  = "testConnection";

	private static final String 	OPERATION_TIMEOUT = "operationTimeout";
	private static final String 	TEST_TIMEOUT_KEY	 = "testTimeout";
	private static final int  	DEFAULT_TEST_TIMEOUT = 30000;

	/**
	 * Set by open() and torn down and nulled by close().
	 */
	protected ORB orb
		= null;

	/**
	 * A null agent is what isClosed() reports as closed.
	 */
	private UtAgent agent
		= null;

	/**
	 * Cache of interface name to object reference; it holds only non-null results and close()
	 * clears it.
	 */
	private Hashtable interfaces
		= new Hashtable();

	/**
	 * Set on a failed lookup or test and cleared by open(); test() closes the connection while it
	 * is true.
	 */
	private boolean invalid
		= false;

	private String testInterface;
	private String testMethod;

	protected OperationTimer testTimer = null;


   public void open(Properties params) throws Exception {
		// The caller's Properties become defaults of a new object, so getProperty still sees every
		// caller value and the caller's object is not modified here.
		params = new Properties(params);

		// Test properties
		testInterface = params.getProperty(TEST_INTERFACE);
		testMethod = params.getProperty(TEST_METHOD);
		if (testMethod == null)
		{
			testMethod = DEF_TEST_METHOD;
		}

		// Parse server and port from address: "prefix/HOST:PORT"
		String addr = params.getProperty(SERVER_ADDR);
		// The text between the last slash and the first colon is the host, e.g. "csi/host1:5000"
		// gives "host1" and port 5000; a colon in the prefix would end the host early, and a
		// missing property throws NullPointerException.
		String server = addr.substring(addr.lastIndexOf("/") + 1, addr.indexOf(":"));
		int port = Integer.parseInt(addr.substring(addr.indexOf(":") + 1));

		String csiServer = params.getProperty(CSI_SERVER);

		Log.TRACE(null, "[" + this + "] - Opening CSI connection."
			+ " Host: " + server + "." + " Port: " + port + "."
			+ " CSI server: " + csiServer, getClass().getName());

		// Build IOR
		String ior = createIOR(port, server, csiServer, UT_AGENT);
		Log.TRACE(null, "IOR string = " + ior, getClass().getName());

		// Create ORB and UtAgent

		// Operation timeout
		int ot = 0;
		// With the default of 0, or any non-positive value, no operation timer is created and
		// testTimeout is left unset.
		ot = getTimeout(params, OPERATION_TIMEOUT, 0);
		Log.LOG(null, "Operation timeout: " + ot + " ms");

      // Create operation timer
		if (ot > 0)
		{
			operationTimer = new Jre5OperationTimer();
         	operationTimer.setTimeoutListener(this);
         operationTimeout = ot;
			if (operationTimer !=null) {
				Log.LOG(null, "Operation timer: " + operationTimer.getClass().getName());
				// The test timeout defaults to 30000 ms and is capped at the operation timeout,
				// e.g. ot=10000 gives 10000.
				testTimeout = getTimeout(params, TEST_TIMEOUT_KEY, DEFAULT_TEST_TIMEOUT);
				testTimeout = Math.min(testTimeout,ot);
			}
		}

		orb = ORB.init(new String[0], params);
		// close() later undoes this with removeOrbTimer.
		Jre5SocketFactory.registerOrbTimer(orb, (Jre5OperationTimer)operationTimer);

		agent = new UtAgent(orb.string_to_object(ior));
		Log.TRACE(null, "Got CSI agent reference: " + agent, getClass().getName());

		// Runs after orb and agent are set, so a subclass can already use getInterface here.
		completeConnection(params);

		// Cleared so that a reopened connection can pass test() again.
		invalid = false;

		Log.LOG(null, "CSI connection opened successfully");
	}//open


	/**
	 * "500ms" gives 500 and "90" gives 90000, because a plain number is read as seconds. A null,
	 * empty or unparseable value leaves defaultValue, and a parse failure is also logged.
	 */
	private int getTimeout(Properties params, String key, int defaultValue)
	{
		int result = defaultValue;

		String s = params.getProperty(key);
		if (s != null && s.length() > 0)
		{
			try
			{
				// Property value may be specified in milliseconds ...
				if (s.endsWith("ms"))
				{
					s = s.substring(0, s.length() - 2);
					result = Integer.parseInt(s);
				}

				// ... or in seconds
				else
				{
					result = Integer.parseInt(s) * 1000;
				}
			}
			catch (Throwable t)
			{
				Log.ERROR(null, "Warning: cannot initialize CSI "
						 + key + " timeout.", t);
			}
		}

		return result;
	}//getTimeout


	protected abstract void completeConnection(Properties params);


	public ORB getORB(){
		return orb;
	}


	public void close() throws Exception {
		// Repeat calls return at once because agent is null after the first close.
		if(isClosed())
			return;

		interfaces.clear();
		try {
			// After a timeout the remote close is skipped, but the finally block below still tears
			// down the ORB.
			if (lastError != ERR_OPERATION_TIMEOUT)
			{
			   startTestTimer();
			   try
			   {
				   agent.close();
			   }
			   catch (org.omg.CORBA.SystemException e)
			   {
				   // The exception is rethrown, wrapped as OperationTimeoutException when the
				   // recorded last error is a timeout.
				   switch (lastError)
				   {
					   case ERR_OPERATION_TIMEOUT:
						   throw new OperationTimeoutException("[" + this
						   	+ "] - CSI agent.close() operation timed out.", e);

					   default:
						   throw e;
				   }
			   }
			   finally
			   {
				   cancelTestTimer();
			   }
			}
		}
		finally
		{
			// In a finally block, so the ORB is shut down and destroyed and agent is nulled even
			// when agent.close() throws; each step's own failure is only traced.
			if (orb != null) {
				try {
					Log.LOG(null, "Shutting down CSI ORB...");
					orb.shutdown(false);
				}
				catch (Throwable e) {
					Log.TRACE(null,
						"Warning: cannot properly shutdown CSI ORB.", getClass().getName(), e);
				}
				try {
					Log.LOG(null, "Destroying CSI ORB...");
					orb.destroy();
				} catch (Throwable e) {
					Log.TRACE(null,
						"Warning: cannot properly destroy CSI ORB.", getClass().getName(), e);
				}
				Jre5SocketFactory.removeOrbTimer(orb);
				orb = null;
			}
			agent = null;
		}
	}//close


	public boolean isClosed()throws Exception {
		if(agent == null)
			return true;
		return false;
	}//isClosed()


	/**
	 * Instantiates procClass through its no-arg constructor and binds the new procedure to this
	 * connection; any other type is rejected.
	 */
	public BackendProcedure createProcedure(Class procClass) throws Exception {

		CORBABackendProcedure proc= null;

		Object obj = null;
		String name = procClass.getName();
		obj = procClass.newInstance();

		if(obj instanceof CORBABackendProcedure){
			proc = (CORBABackendProcedure) obj;
			proc.setConnection(this);
		}
		else
			throw new Exception("Class: " + name + " is not instance of CORBABackendProcedure");

		return proc;
	}//createProcedure


	public org.omg.CORBA.Object getInterface(String name){
		org.omg.CORBA.Object objRef = (org.omg.CORBA.Object) interfaces.get(name);

		if(objRef == null){
		   try{
		   	startTestTimer();
		   	try
		   	{
		      	objRef = agent.getInterface(name);
		   	}
		   	catch (org.omg.CORBA.SystemException e)
		   	{
		   		switch (lastError)
		   		{
		   			case ERR_OPERATION_TIMEOUT:
		   				throw new OperationTimeoutException("[" + this
		   					+ "] - CSI agent.getInterface(" + name
		   					+ ") operation timed out.", e);

		   			default:
		   				throw e;
		   		}
		   	}
		   	finally
		   	{
		   		cancelTestTimer();
		   	}
			}catch(org.omg.CORBA.SystemException ex){
				Log.log(null, "ejbInfra_CSI_FAIL_GET_INTERFACE",new String[]{name},null,ex );
				invalid = true;
			}

			// Null results are not cached, so the next call asks the agent again.
			if(objRef == null)
				Log.log(null, "ejbInfra_CORBA_INTERFACE_NIL",new String[]{name},null, null );
			else
				interfaces.put(name, objRef);
		}

		return objRef;
	}//getInterface


	/**
	 * Returns true when the connection is usable; a failed probe sets invalid and closes the
	 * connection before returning false.
	 */
	public boolean test(String sql) throws Exception
	{
		if (!invalid)
		{
			if (testInterface != null)
			{
				Log.TRACE(null, "[" + this + "] - Testing CSI connection."
					+ " Test interface: " + testInterface
					+ ". Test method: " + testMethod, getClass().getName());
				Request _request;
				try {
					// getInterface may return a cached reference, and it reports failure as null
					// rather than throwing.
					org.omg.CORBA.Object ti = getInterface(testInterface);
					if (ti == null)
						throw new org.omg.CORBA.INV_OBJREF("Test interface not available: " + testInterface);
					// Builds a dynamic request for testMethod, which has no arguments here.
					_request =ti._request(testMethod);
					startTestTimer();
					try
					{
						_request.invoke();
					}
					finally
					{
						cancelTestTimer();
					}
				}
				catch (org.omg.CORBA.SystemException ex)
				{
			   		switch (lastError)
			   		{
			   			case ERR_OPERATION_TIMEOUT:
			   				Log.ERROR(null, "[" + this + "] - Test CSI connection timed out."
								+ " Test interface: " + testInterface
								+ ". Test method: " + testMethod, ex);
			   				break;

			   			default:
							Log.ERROR(null, "[" + this + "] - Test CSI connection failed."
								+ " Test interface: " + testInterface
								+ ". Test method: " + testMethod, ex);
							break;
			   		}
					invalid = true;
				}

			}
			else
			{
				// The last word of the test statement is the CSI service name
				String name = (sql.substring (sql.lastIndexOf(' ') + 1));

				Log.TRACE(null, "[" + this + "] - Testing CSI connection."
					+ " CSI service name: " + name, getClass().getName());

				try
				{
					org.omg.CORBA.Object objRef;
					startTestTimer();
					try
					{
						// Goes straight to the agent, bypassing the cache, and frees the reference
						// at once, so each test makes a fresh remote lookup.
						objRef = agent.getInterface(name);
					}
					finally
					{
						cancelTestTimer();
					}
					startTestTimer();
					try
					{
						agent.freeInterface(objRef);
					}
					finally
					{
						cancelTestTimer();
					}
				}
				catch (org.omg.CORBA.SystemException ex)
				{
			   		switch (lastError)
			   		{
			   			case ERR_OPERATION_TIMEOUT:
			   				Log.ERROR(null, "[" + this + "] - Test CSI connection timed out."
								+ " CSI service name: " + name, ex);
			   				break;

			   			default:
							Log.ERROR(null, "[" + this + "] - Test CSI connection failed."
								+ " CSI service name: " + name, ex);
							break;
			   		}
					invalid = true;
				}
			}
		}

		// Also true when an earlier getInterface failed, in which case no probe is sent before
		// closing.
		if (invalid)
		{
			Log.LOG(null, "[" + this + "] - Closing broken CSI connection.");
			close();
		}

		boolean result = !invalid;
		Log.TRACE(null, "[" + this
			+ "] - Test CSI connection result: " + result, getClass().getName());

		return result;
	}//test


	public abstract BackendTransaction getTransaction()throws Exception;


	public abstract void commitTransaction() throws Exception;


	public abstract void rollbackTransaction() throws Exception;


	// Builds a stringified IOR pointing to the given interface of the CSI server.
	private String createIOR( int port, String host , String serverName, String interfaceName){

		// The inner profile body holds two leading bytes, the host, the port narrowed to a short,
		// and the object key "$server:$interface".
		UtStream profileData = new UtStream();
		profileData.putByte((short) 0);
		profileData.putByte((short) 1);
		profileData.putString(host);
		profileData.putShort((short) port);
		profileData.putString("$" + serverName + ":" + "$" + interfaceName);

		// Wraps the body as a sequence behind a leading long 0.
		UtStream profile = new UtStream();
		profile.putLong(0);
		profile.putSequence(profileData, profileData.length());

		// The outer stream holds a byte, the type id "IDL:<interface>:1.0", and a sequence holding
		// the one profile.
		UtStream ior = new UtStream();
		ior.putByte((short)0);
		ior.putString("IDL:" + interfaceName + ":1.0");
		ior.putSequence(profile, 1);

		String iorString ="IOR:";
		String hexValue="";

		short[] buf = ior.getBuffer();

		// Each buffer entry becomes two hex digits, e.g. 10 gives "a", padded to "0a".
		for(int i=0;i<buf.length;i++){

			hexValue = Integer.toHexString(buf[i]);
			if(hexValue.length() == 1)
				iorString+='0';
			iorString+=hexValue;

		}

		return iorString;

	}//createIOR


	/**
	 * Uses testTimer with testTimeout when it is set; this class leaves it null, so otherwise the
	 * inherited operation timer is used.
	 */
	public void startTestTimer()
	{
		if (testTimer != null)
		{
			testTimer.setOperationTimeout(testTimeout);
			testTimer.startOperationTimer();
		}
		else
		{
			startOperationTimer();
		}
	}


	public void cancelTestTimer()
	{
		if (testTimer != null)
		{
			testTimer.cancelOperationTimer();
		}
		else
		{
			cancelOperationTimer();
		}
	}


	/**
	 * Releases the ORB when the object is garbage-collected; a failure of close() is ignored.
	 */
	public void finalize(){
		try{ close(); }catch(Exception e){}
	}//finalize

}
