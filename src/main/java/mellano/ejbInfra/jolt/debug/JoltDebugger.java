package mellano.ejbInfra.jolt.debug;

import mellano.ejbInfra.jolt.JoltBuffer;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltParam;
import bea.jolt.JoltRemoteService;
import bea.jolt.pool.DataSet;
import bea.jolt.pool.Result;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Jolt debugger, the server end inside the debugged process. It listens on
 * a port of the local host for debugger clients (RemoteDebuggerClient).
 * While a client listens, each Jolt call is sent to it before and after the
 * call and waits until the client gives the message back; the values of the
 * message (possibly edited) are then written back into the call.
 * With no client listening the calls pass at once.
 */
public class JoltDebugger {

	/** Client requests: the available services, start and stop listening. */
	static final String SERVICES = "SERVICES";
	static final String LISTEN = "LISTEN";
	static final String STOP = "STOP";

	private ServerSocket serverSocket = null;
	private Vector services = new Vector();
	private Connection listening = null;
	private long lastId = 0;

	JoltDebugger(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread("JoltDebugger:" + port) {
			public void run() {
				accept();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		while (true) {
			Socket s = null;
			try {
				s = serverSocket.accept();
				Connection c = new Connection(s);
				c.setDaemon(true);
				c.start();
			} catch (IOException e) {
				e.printStackTrace();
				if (s == null)
					return;
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Shows the service's input to a listening client before the call.
	 */
	public void joltIn(JoltRemoteService s) {
		debug(s, true);
	}

	/**
	 * Shows the service's output to a listening client after the call.
	 */
	public void joltOut(JoltRemoteService s) {
		debug(s, false);
	}

	/**
	 * Shows the input of a pooled call to a listening client before the call.
	 */
	public void joltIn(String service, DataSet in) {
		DebugMessage m = debug(service, true, new Vector(), new JoltBuffer(in));
		if (m != null)
			m.getJoltBuffer().toDataSet(in);
	}

	/**
	 * Shows the result of a pooled call to a listening client after the call.
	 */
	public void joltOut(String service, Result out) {
		DebugMessage m = debug(service, false, new Vector(), new JoltBuffer(out));
		if (m != null)
			m.getJoltBuffer().toDataSet(out);
	}

	private void debug(JoltRemoteService s, boolean in) {
		JoltDefinition definition = s.getDefinition();
		Vector definitions = new Vector();
		for (Enumeration params = definition.getParams(); params.hasMoreElements();)
			definitions.addElement(new DebugDefinition((JoltParam)params.nextElement()));
		DebugMessage m = debug(definition.getName(), in, definitions, new JoltBuffer(s));
		if (m != null)
			m.getJoltBuffer().toJoltMessage(s);
	}

	/**
	 * @return the message the listening client gave back, or null
	 */
	private DebugMessage debug(String name, boolean in, Vector definitions, JoltBuffer buffer) {
		synchronized (services) {
			if (!services.contains(new DebugService(name)))
				services.addElement(new DebugService(name));
		}
		Connection c = listening;
		if (c == null)
			return null;
		return c.exchange(new DebugMessage(nextId(), name, in, definitions, buffer));
	}

	private synchronized long nextId() {
		return ++lastId;
	}

	/**
	 * One client: reads its requests and the messages it gives back.
	 */
	private class Connection extends Thread {

		private Socket socket = null;
		private ObjectOutputStream out = null;
		private ObjectInputStream in = null;
		private Hashtable replies = new Hashtable();
		private boolean closed = false;

		Connection(Socket socket) throws IOException {
			super("JoltDebugger client " + socket.getRemoteSocketAddress());
			this.socket = socket;
			out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			in = new ObjectInputStream(socket.getInputStream());
			// a client sends only requests (strings) and the debug messages given back
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.*;java.util.Vector;java.util.Hashtable;java.util.Map$Entry;mellano.ejbInfra.jolt.JoltBuffer*;mellano.ejbInfra.jolt.debug.*;!*"));
		}

		public void run() {
			try {
				while (true) {
					Object o = in.readObject();
					if (SERVICES.equals(o)) {
						DebugService[] available;
						synchronized (services) {
							available = new DebugService[services.size()];
							services.copyInto(available);
						}
						send(available);
					} else if (LISTEN.equals(o)) {
						listening = this;
					} else if (STOP.equals(o)) {
						if (listening == this)
							listening = null;
					} else if (o instanceof DebugMessage) {
						synchronized (this) {
							replies.put(new Long(((DebugMessage)o).getId()), o);
							notifyAll();
						}
					}
				}
			} catch (Exception e) {
				// client gone
			} finally {
				if (listening == this)
					listening = null;
				synchronized (this) {
					closed = true;
					notifyAll();
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		private void send(Object o) throws IOException {
			synchronized (out) {
				out.writeObject(o);
				out.reset();
				out.flush();
			}
		}

		/**
		 * Sends the message and waits for the client to give it back.
		 * @return the message given back, or null if the client went away
		 */
		DebugMessage exchange(DebugMessage m) {
			Long id = new Long(m.getId());
			try {
				send(m);
				synchronized (this) {
					while (!closed && !replies.containsKey(id))
						wait();
					return (DebugMessage)replies.remove(id);
				}
			} catch (Exception e) {
				return null;
			}
		}
	}
}
