/*
 * Socket that the factory creates for ORB connections; it keeps the factory so that its reads can
 * be checked against the current operation deadline.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class Jre5CSocket extends Socket {
	
	private Jre5SocketFactory factory;
	private Jre5CInputStream inputStream;

	public Jre5CSocket(String host,int port,Jre5SocketFactory factory) throws UnknownHostException, IOException {
		super(host,port);
		this.factory=factory;
	}

	public InputStream getInputStream() throws IOException {
		// Wrapped once and cached, so every caller reads through the same stream.
		if (inputStream==null) {
			inputStream=new Jre5CInputStream(super.getInputStream(),factory,this);
		}
		return inputStream;
	}
	
}
