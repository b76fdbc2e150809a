/*
 * Wraps a socket's input stream so that each read blocks for at most one second at a time. On each
 * such timeout, the factory decides whether the operation deadline has passed, and the read either
 * rethrows or retries.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class Jre5CInputStream extends java.io.InputStream {

	private static final int SO_RESOLUTION = 1000;

	private InputStream delegate;
	private Jre5SocketFactory factory;
	private Jre5CSocket socket;
	
	public Jre5CInputStream(InputStream delegate,Jre5SocketFactory factory,Jre5CSocket socket) {
		super();
		this.delegate=delegate;
		this.factory=factory;
		this.socket=socket;
	}
	

	public int read() throws IOException {
		while (true) {
			try {
				// Example: with a 5000 ms deadline and a silent peer, about five one-second
				// timeouts occur before onReadInterrupted returns true.
				socket.setSoTimeout(SO_RESOLUTION);
				return delegate.read();
			} catch (InterruptedIOException e) {
				if (factory.onReadInterrupted(socket))
					throw e;
			}
		}
	}
	
	public int read(byte[] b,int off,int len) throws IOException {
		while (true) {
			try {
				socket.setSoTimeout(SO_RESOLUTION);
				return delegate.read(b, off, len);
			} catch (InterruptedIOException e) {
				if (factory.onReadInterrupted(socket))
					throw e;
			}
		}
	}
	
	
	
}
