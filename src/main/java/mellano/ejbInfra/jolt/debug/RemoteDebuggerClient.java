package mellano.ejbInfra.jolt.debug;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Client end of the Jolt debugger (used by the debugger window): connects
 * to the JoltDebugger of a process, asks for the services it knows, and
 * while listening hands each intercepted call to its DebuggerListener; the
 * call goes on when the message is given back with setDebugMessage.
 */
public class RemoteDebuggerClient {

	private DebuggerListener listener = null;
	private Socket socket = null;
	private ObjectOutputStream out = null;
	private ObjectInputStream in = null;
	private DebugService[] services = null;
	private boolean closed = true;

	public RemoteDebuggerClient(DebuggerListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects to the debugger at host:port and starts reading its messages.
	 */
	public void connect(String host, int port) throws Exception {
		socket = new Socket(host, port);
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		in = new ObjectInputStream(socket.getInputStream());
		closed = false;
		Thread reader = new Thread("RemoteDebuggerClient " + host + ":" + port) {
			public void run() {
				read();
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	/**
	 * @return the services that have passed through the debugger so far
	 */
	public synchronized DebugService[] getAvailableServices() {
		services = null;
		try {
			send(JoltDebugger.SERVICES);
			while (services == null && !closed)
				wait();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return services == null ? new DebugService[0] : services;
	}

	/**
	 * From now on the debugger sends each call to this client.
	 */
	public void startListen() throws Exception {
		send(JoltDebugger.LISTEN);
	}

	public void stopListen() {
		try {
			send(JoltDebugger.STOP);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the (possibly edited) message back: the call goes on with its values.
	 */
	public void setDebugMessage(DebugMessage m) {
		try {
			send(m);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void send(Object o) throws IOException {
		synchronized (out) {
			out.writeObject(o);
			out.reset();
			out.flush();
		}
	}

	private void read() {
		try {
			while (true) {
				Object o = in.readObject();
				if (o instanceof DebugMessage) {
					listener.onDebugMessage((DebugMessage)o);
				} else if (o instanceof DebugService[]) {
					synchronized (this) {
						services = (DebugService[])o;
						notifyAll();
					}
				}
			}
		} catch (Exception e) {
			// disconnected
		} finally {
			synchronized (this) {
				closed = true;
				notifyAll();
			}
		}
	}
}
