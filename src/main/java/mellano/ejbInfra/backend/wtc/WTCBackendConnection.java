/*
 * Connects to Tuxedo services through WebLogic Tuxedo Connector (WTC). All instances share one
 * connection factory, which the first open sets up under a class lock after starting WTC in the
 * way the detected WebLogic version requires. Each instance then takes its own TuxedoConnection
 * from that factory, and the procedures it creates read the connection back through
 * getTuxedoConnection. Transactions are only marker objects: commit and rollback drop the
 * reference and make no backend call.
 */
package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.BackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.internal.InitialContextGetter;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;

import weblogic.management.MBeanHome;
import weblogic.management.configuration.WTCServerMBean;
import weblogic.t3.srvr.T3Srvr;
import weblogic.wtc.gwt.TuxedoConnection;
import weblogic.wtc.gwt.TuxedoConnectionFactory;
import weblogic.wtc.gwt.WTCService;
import weblogic.wtc.gwt.WTCShutdown;
import weblogic.wtc.gwt.WTCStartup;

public class WTCBackendConnection implements BackendConnection
{
	/**
	 * Static, so that the WTC setup and factory lookup in open run once for all instances.
	 */
	private static TuxedoConnectionFactory tcf = null;
	private TuxedoConnection tc = null;
	private WTCBackendTransaction tx = null;

	/**
	 * 6, 7 or 0 as set by the static block; open's switch picks the startup path from it, and 0
	 * matches neither case.
	 */
	static private short wlVersion;

	/**
	 * Registered as a JVM shutdown hook only on the version 6 path, so that the WTC started by
	 * open is shut down when the JVM exits.
	 */
	private class Shutdown extends Thread
	{
		public void run()
		{
			try
			{
				System.out.println("Shutdown WTC ...");
				if (WTCStartup.isInitialized())
				{
					WTCShutdown shutdown = new WTCShutdown();
					shutdown.setServices(T3Srvr.getT3Srvr().getT3Services());
					shutdown.shutdown("wtcShutdown", new Hashtable());
					System.out.println("Shutdown WTC - done.");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	static
	{
		// Detects the WebLogic version by probing for the version-specific
		// WTC classes.
		try
		{
			// Using the class literal forces the class to be resolved, so a missing class raises
			// an error, which is caught as Throwable before the next probe is tried.
			WTCStartup.class.getClass(); // Throws an exception if class does not exist
			WTCShutdown.class.getClass(); // Throws an exception if class does not exist
			wlVersion = 6;
		}
		catch(Throwable e1)
		{
			try
			{
				WTCService.class.getClass(); // Throws an exception if class does not exist
				wlVersion = 7;
			}
			catch(Throwable e2)
			{
				wlVersion = 0;
			}
		}
	}

	public void open(Properties params) throws Exception
	{
		synchronized (WTCBackendConnection.class)
		{
			if (tcf == null)
			{
				Context ctx = InitialContextGetter.getInitialContext();

				// Initialize WTC based on WebLogic version
				switch (wlVersion)
				{
					case 6:
						if (!WTCStartup.isInitialized())
						{
							WTCStartup startup = new WTCStartup();
							startup.setServices(T3Srvr.getT3Srvr().getT3Services());
							startup.startup("wtcStartup", params);
							Runtime.getRuntime().addShutdownHook(new Shutdown());
						}
						break;

					case 7:
						if (!WTCService.isInitialized())
						{
							// On version 7, the WTCServer admin MBean named by the WTCServer
							// property, or "WTCServer" when the property is absent, is looked up
							// in the current domain and deployed to the WTC service.
							MBeanHome home = (MBeanHome)ctx.lookup("weblogic.management.adminhome");
							String domainName = home.getDomainName();
							String s = "WTCServer";
							String wtcServer = params.getProperty("WTCServer", s);
							WTCServerMBean bean = (WTCServerMBean)home.getAdminMBean(wtcServer, "WTCServer", domainName);
							WTCService.getService().addDeployment(bean);
						}
						break;
				}

				// The factory is looked up for every version, so with version 0 open relies on WTC
				// having been started some other way.
				tcf = (TuxedoConnectionFactory)ctx.lookup("tuxedo.services.TuxedoConnection");
			}
		}

		tc = tcf.getTuxedoConnection();
	}

	public void close() throws Exception
	{
		TuxedoConnection c = tc;
		// tc is cleared before tpterm, so isClosed reports true even if tpterm throws.
		tc = null;
		c.tpterm();
	}

	public boolean isClosed() throws Exception
	{
		return tc == null;
	}

	public BackendProcedure createProcedure(Class procClass) throws Exception
	{
		// The class must extend WTCBackendProcedure and have a public no-argument constructor; the
		// created procedures are not tracked here.
		WTCBackendProcedure proc = (WTCBackendProcedure)procClass.newInstance();
		proc.setConnection(this);
		return proc;
	}

	public BackendTransaction getTransaction() throws Exception
	{
		if (tx == null)
		{
			tx = new WTCBackendTransaction();
		}
		return tx;
	}

	public void commitTransaction() throws Exception
	{
		tx = null;
	}

	public void rollbackTransaction() throws Exception
	{
		tx = null;
	}

	/**
	 * The sql argument is not used; the check only asks whether this instance still holds a
	 * connection that Tuxedo has not terminated.
	 */
	public boolean test(String sql) throws Exception
	{
		return !isClosed() && !tc.isTerminated();
	}

	public TuxedoConnection getTuxedoConnection()
	{
		return tc;
	}
}
