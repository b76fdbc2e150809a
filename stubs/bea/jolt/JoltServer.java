/*
 * Stand-in for the Tuxedo domain behind a Jolt listener (JSL), which is not
 * rebuilt; not part of the Jolt API. One in-process domain per address
 * ("//host:port"): it loads a jrepository file, answers the repository services
 * .GETKEYS and .GETREC from it, and runs the services that whoever plays the
 * server advertises. A session to an address with no domain gets one made with
 * the repository named by the system property bea.jolt.jrepository, if set.
 */
package bea.jolt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class JoltServer {

	/** A Tuxedo service: reads its inputs from the caller's buffer, writes its outputs into it, returns the application code. */
	public interface Service {
		int call(JoltMessage buffer) throws Exception;
	}

	private static final Hashtable domains = new Hashtable();

	private static final JoltDefinition GETKEYS = new JoltDefinition(
			"SVC/.GETKEYS:bp:pn=PATTERN:pt=string:pa=wr:ep:bp:pn=REPNAME:pt=string:pa=rd:po=10000:ep:");
	private static final JoltDefinition GETREC = new JoltDefinition(
			"SVC/.GETREC:bp:pn=REPNAME:pt=string:pa=wr:ep:bp:pn=REPVALUE:pt=string:pa=rd:ep:");

	private String address;
	private boolean running = true;
	private Vector transactions = new Vector();
	private Vector keys = new Vector();
	private Hashtable records = new Hashtable();
	private Hashtable services = new Hashtable();
	private Vector sessions = new Vector();
	private Vector subscriptions = new Vector();

	private JoltServer(String address) {
		this.address = address;
	}

	/** Registers a domain under address, with the repository of the jrepository file (none if null). */
	public static synchronized JoltServer start(String address, String jrepository) throws IOException {
		JoltServer server = new JoltServer(address);
		if (jrepository != null)
			server.load(jrepository);
		domains.put(address, server);
		return server;
	}

	public void advertise(String service, Service s) {
		services.put(service, s);
	}

	/** Posts an unsolicited message with data to every session subscribed to event. */
	public void post(String event, String data) {
		Vector subscribed = (Vector) subscriptions.clone();
		for (Enumeration e = subscribed.elements(); e.hasMoreElements();)
			((JoltUserEvent) e.nextElement()).post(event, new JoltReply(data));
	}

	void subscribe(JoltUserEvent subscription) {
		subscriptions.addElement(subscription);
	}

	/** Unregisters the domain; its sessions are disconnected. */
	public void stop() {
		synchronized (JoltServer.class) {
			if (domains.get(address) == this)
				domains.remove(address);
		}
		running = false;
		Vector attached = (Vector) sessions.clone();
		sessions.removeAllElements();
		for (Enumeration e = attached.elements(); e.hasMoreElements();)
			((JoltSession) e.nextElement()).onDisconnect();
	}

	static synchronized JoltServer connect(String address) {
		if (address == null || !address.startsWith("//"))
			throw new SessionException("Invalid Jolt address: " + address);
		JoltServer server = (JoltServer) domains.get(address);
		String jrepository = System.getProperty("bea.jolt.jrepository");
		if (server == null && jrepository != null) {
			try {
				server = start(address, jrepository);
			} catch (IOException e) {
				throw new SessionException("Cannot read " + jrepository + ": " + e);
			}
		}
		if (server == null)
			throw new SessionException("No Jolt listener at " + address);
		return server;
	}

	/** The Jolt transactions that services of this domain ran in, in the order of their first call. */
	public Vector getTransactions() {
		return transactions;
	}

	synchronized void joined(JoltTransaction tx) {
		if (!transactions.contains(tx))
			transactions.addElement(tx);
	}

	boolean isRunning() {
		return running;
	}

	void attach(JoltSession session) {
		sessions.addElement(session);
	}

	void detach(JoltSession session) {
		sessions.removeElement(session);
	}

	JoltDefinition getDefinition(String type, String name) {
		if ("SVC".equals(type) && ".GETKEYS".equals(name))
			return GETKEYS;
		if ("SVC".equals(type) && ".GETREC".equals(name))
			return GETREC;
		String record = (String) records.get(type + "/" + name);
		return record == null ? null : new JoltDefinition(record);
	}

	int call(String name, JoltMessage buffer) {
		if (".GETKEYS".equals(name)) {
			Pattern pattern = glob(buffer.getStringItemDef("PATTERN", 0, "*"));
			int n = 0;
			for (Enumeration e = keys.elements(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (pattern.matcher(key).matches())
					buffer.setStringItem("REPNAME", n++, key);
			}
			return 0;
		}
		if (".GETREC".equals(name)) {
			String record = (String) records.get(buffer.getStringItemDef("REPNAME", 0, ""));
			if (record != null)
				buffer.setStringItem("REPVALUE", 0, record);
			return 0;
		}
		Service service = (Service) services.get(name);
		if (service == null)
			throw new ServiceException("Service " + name + " is not advertised at " + address, "TPENOENT");
		try {
			return service.call(buffer);
		} catch (Exception e) {
			throw new ApplicationException("Service " + name + " failed (TPESVCFAIL): " + e);
		}
	}

	// '*' is any text, the rest is literal
	private static Pattern glob(String pattern) {
		StringBuffer regex = new StringBuffer();
		int from = 0;
		for (int star; (star = pattern.indexOf('*', from)) >= 0; from = star + 1)
			regex.append(Pattern.quote(pattern.substring(from, star))).append(".*");
		return Pattern.compile(regex.append(Pattern.quote(pattern.substring(from))).toString());
	}

	// jrepository records: "add <key>:<rest>", continued with a trailing '\'
	private void load(String jrepository) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(jrepository));
		try {
			StringBuffer record = new StringBuffer();
			for (String line; (line = reader.readLine()) != null;) {
				record.append(line.trim());
				int l = record.length();
				if (l > 0 && record.charAt(l - 1) == '\\') {
					record.setLength(l - 1);
					continue;
				}
				if (record.toString().startsWith("add ")) {
					String value = record.substring(4);
					String key = value.indexOf(':') < 0 ? value : value.substring(0, value.indexOf(':'));
					if (!records.containsKey(key))
						keys.addElement(key);
					records.put(key, value);
				}
				record.setLength(0);
			}
		} finally {
			reader.close();
		}
	}
}
