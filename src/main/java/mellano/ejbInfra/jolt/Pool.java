package mellano.ejbInfra.jolt;

import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import bea.jolt.JoltSession;
import bea.jolt.JoltSessionAttributes;

import java.util.Hashtable;

/**
 * Jolt pool.
 * 
 */
public class Pool {

	/**
	 * Facilitates command line options processing.
	 */
	public static final Usage usage = new Usage(
			"Usage: java "
					+ Pool.class.getName() + " [-options]\n\n"
					+ "where options include:");

	/**
	 * Jolt pool name option.
	 */
	public static final Option NAME = new Option(usage, "-name", null,
			"-name <name>",
			"unique name of the pool to be created (default - joltPool);");

	/**
	 * Jolt pool address option.
	 */
	public static final Option ADDRESS = new Option(usage, "-address",
			"-APPADDRESS", "-address <address>",
			"address of JSL in format //<host>:<port> (required);");

	/**
	 * Jolt pool size option.
	 */
	public static final Option SIZE = new Option(usage, "-size", null,
			"-size <size>", "pool size (default - 10);");

	/**
	 * Jolt grow or wait option.
	 */
	public static final Option GROW = new Option(
			usage,
			"-grow",
			null,
			"-grow <true/false>",
			"on request connection from empty pool: \n\ttrue - create new connection (default), \n\tfalse - wait for free connection;");

	/**
	 * Jolt user name option.
	 */
	public static final Option USER_NAME = new Option(usage, "-userName", null,
			"-userName <name>", "Jolt user name;");

	/**
	 * Jolt user password option.
	 */
	public static final Option USER_PASSWORD = new Option(usage,
			"-userPassword", null, "-userPassword <password>",
			"Jolt user password;");

	/**
	 * Jolt session idle timeout option.
	 */
	public static final Option IDLETIMEOUT = new Option(usage, "-IDLETIMEOUT",
			null, "-IDLETIMEOUT <sec>",
			"Jolt session idle timeout in seconds;");

	/**
	 * Jolt send data timeout option.
	 */
	public static final Option SENDTIMEOUT = new Option(usage, "-SENDTIMEOUT",
			null, "-SENDTIMEOUT <sec>", "Jolt send data timeout;");

	/**
	 * Jolt receive data timeout option.
	 */
	public static final Option RECVTIMEOUT = new Option(usage, "-RECVTIMEOUT",
			null, "-RECVTIMEOUT <sec>", "Jolt receive data timeout.");

	/**
	 * Default Jolt pool name.
	 */
	public static final String DEF_POOL_NAME = "joltPool";

	/**
	 * Default Jolt pool size.
	 */
	public static final int DEF_POOL_SIZE = 10;

	// pool registry
	private static Hashtable pools = new Hashtable();

	/**
	 * Each recognised option takes the next argument as its value. A non-numeric size or timeout
	 * throws NumberFormatException, which is not caught here.
	 */
	public static void main(String[] args) {
		try {
			String name = Pool.DEF_POOL_NAME;
			String address = null;
			String userName = null;
			String userPassword = null;
			int size = Pool.DEF_POOL_SIZE;
			boolean grow = true;
			JoltSessionAttributes attr = new JoltSessionAttributes();
			for (int i = 0; i < args.length; i++)
				if (Pool.NAME.equals(args[i]))
					name = args[++i];
				else if (Pool.ADDRESS.equals(args[i]))
					address = args[++i];
				else if (Pool.SIZE.equals(args[i]))
					size = Integer.parseInt(args[++i]);
				else if (Pool.GROW.equals(args[i]))
					grow = "true".equalsIgnoreCase(args[++i]);
				else if (Pool.USER_NAME.equals(args[i]))
					userName = args[++i];
				else if (Pool.USER_PASSWORD.equals(args[i]))
					userPassword = args[++i];
				else if (Pool.IDLETIMEOUT.equals(args[i]))
					attr.setInt("IDLETIMEOUT", Integer.parseInt(args[++i]));
				else if (Pool.SENDTIMEOUT.equals(args[i]))
					attr.setInt("SENDTIMEOUT", Integer.parseInt(args[++i]));
				else if (Pool.RECVTIMEOUT.equals(args[i]))
					attr.setInt("RECVTIMEOUT", Integer.parseInt(args[++i]));
				else if ("-NODEFAULT".equals(args[i]))
					attr.setInt("NODEFAULT", Integer.parseInt(args[++i]));
				else {
					System.err.println("Jolt Pool - invalid option '"
							+ args[i] + "'\n");
					// Usage is thrown as an exception; the catch below prints its message.
					throw Pool.usage;
				}

			// The address is the only required option.
			if (address == null)
				throw Pool.usage;
			attr.setString("APPADDRESS", address);
			createPool(name, attr, userName, userPassword, size, grow);
			System.out.println("Jolt Pool '" + name
					+ "' initialized. Pool attributes: [address="
					+ address
					+ "] [size="
					+ size
					+ "] [grow="
					+ grow
					+ "]");
		} catch (Usage e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Creates Jolt connection pool.
	 * 
	 * @param name
	 *            Pool name
	 * @param attrs
	 *            Jolt session attributes
	 * @param userName
	 *            Jolt user name
	 * @param userPassword
	 *            Jolt user password
	 * @param size
	 *            Pool size
	 * @param grow
	 *            Grow or wait option
	 */
	public static void createPool(String name, JoltSessionAttributes attrs,
			String userName, String userPassword, int size, boolean grow) {
		// An existing pool with the same name is replaced, and its sessions are not ended.
		pools.put(name, new Pool(attrs, userName, userPassword, size, grow));
	}

	/**
	 * Deletes Jolt pool.
	 * 
	 * @param name
	 *            Pool name
	 * @return true if pool actually existed and was deleted else false
	 */
	public static boolean removePool(String name) {
		// Removed from the registry before closing, so getPool no longer finds it while its
		// sessions end.
		Pool pool = (Pool) pools.remove(name);
		if (pool != null) {
			pool.reset();
			return true;
		} else
			return false;
	}

	/**
	 * Gets Jolt pool by name.
	 * 
	 * @param name
	 *            Pool name
	 * @return Pool
	 */
	public static Pool getPool(String name) {
		return (Pool) pools.get(name);
	}

	// pool states
	private JoltSessionAttributes attrs = null;
	private String userName = null;
	private String userPassword = null;
	private boolean grow = true;
	private Js[] jss = null;
	/**
	 * Idle sessions occupy jss[0..available-1]. Slots from available upward are null.
	 */
	private int available = 0;

	private Pool(JoltSessionAttributes attrs, String userName,
			String userPassword, int size, boolean grow) {
		this.attrs = attrs;
		this.userName = userName;
		this.userPassword = userPassword;
		this.grow = grow;
		// Every session is opened here, so a connection failure propagates and no pool is created.
		jss = new Js[size];
		for (int i = 0; i < jss.length; i++)
			jss[i] = new Js(attrs, userName, userPassword);
		available = jss.length;
	}

	/**
	 * Obtains Jolt connection from the pool.
	 * 
	 * @return Jolt session
	 */
	public synchronized JoltSession getJoltSession() {
		// Hands out the most recently returned idle session. When none are idle, grow creates an
		// extra session that is not stored in the pool. Otherwise the caller waits; interrupts are
		// swallowed and waiting resumes.
		for (;;) {
			if (available <= 0) {
				if (grow) // if grow allowed - create a new connection
					return new Js(attrs, userName, userPassword);
				// if not - wait
				try {
					wait();
				} catch (InterruptedException e) {
				}
			} else {
				Js js = jss[available - 1];
				if (js.isDisconnected()) 
					js.reconnect();
				jss[--available] = null;
				return js;
			}
		}
	}

	/**
	 * Back used Jolt connection to the pool.
	 * 
	 * @param joltSession
	 *            Jolt session
	 */
	public synchronized void backJoltSession(JoltSession joltSession) {
		// Once every slot is filled, surplus sessions, such as those created under grow, are ended
		// instead of stored. The session must be a Js, or the cast fails. One notify is enough
		// because only one slot was freed.
		if (available < jss.length) {
			jss[available++] = (Js) joltSession;
			notify();
		} else {
			try {
				joltSession.endSession();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refresh broken Jolt connections.
	 */
	public synchronized void refresh() {
		// Only idle sessions are checked, since sessions handed out leave null slots.
		for (int i = 0; i < jss.length; i++)
			if (jss[i] != null && !jss[i].isAlive())
				jss[i].reconnect();
	}

	/**
	 * Closes all Jolt connections in the pool.
	 */
	public synchronized void reset() {
		// Ends idle sessions only; sessions currently handed out are left open.
		for (int i = 0; i < jss.length; i++) {
			try {
				if (jss[i] != null)
					jss[i].endSession();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
