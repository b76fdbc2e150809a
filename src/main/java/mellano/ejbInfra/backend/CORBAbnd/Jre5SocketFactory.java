/*
 * Socket factory for the JDK ORB that creates timeout-aware sockets and holds the current
 * operation deadline. startOperation sets the deadline, the sockets' read timeouts ask
 * onReadInterrupted whether it has passed, and endOperation clears it. A static map from ORB to
 * factory lets registerOrbTimer bind a timer to the factory its ORB created.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import com.sun.corba.se.impl.transport.DefaultSocketFactoryImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;

import org.omg.CORBA.ORB;

public class Jre5SocketFactory extends DefaultSocketFactoryImpl {

	private TimeoutListener timeoutListener;
	
	private long validThru;
	
	private boolean isTimeouted=false;
	
	private static Map<ORB, Jre5SocketFactory> orbFactory=new Hashtable<ORB, Jre5SocketFactory>();
	
	public Jre5SocketFactory() {
	}
	
	public TimeoutListener getTimeoutListener() {
		return timeoutListener;
	}

	public void setTimeoutListener(TimeoutListener timeoutListener) {
		this.timeoutListener = timeoutListener;
	}

	/**
	 * Once the deadline has passed, the listener is told only once, and the flag stays set until
	 * the next startOperation, so later interrupted reads throw at once. A validThru of zero means
	 * no operation is running, and reads keep retrying.
	 */
	public synchronized boolean onReadInterrupted(Jre5CSocket socket) {
		if (isTimeouted) {
			return true;
		}
		else {
			if ((validThru>0)&&(validThru<System.currentTimeMillis())) {
				if (timeoutListener!=null)
					timeoutListener.onTimeout();
				isTimeouted=true;
				return true;
			}
		}
		return false;
	}
	

	
	public Socket createSocket(String type,InetSocketAddress in) throws IOException {
		String host=in.getHostName();
		int port=in.getPort();
		Jre5CSocket ret=new Jre5CSocket(host,port,this);
		return ret;
	}

	public void startOperation(int socketTimeout) {
		isTimeouted=false;
		validThru=System.currentTimeMillis()+socketTimeout;
	}
	
	public void endOperation() {
		validThru=0;
	}
	
	public void setORB(com.sun.corba.se.spi.orb.ORB orb) {
		super.setORB(orb);
		orbFactory.put(orb, this);
	}
	
	public static void registerOrbTimer(ORB orb, Jre5OperationTimer timer)
	{
		if (orb!=null && timer!=null)
		{
			Jre5SocketFactory factory = orbFactory.get(orb);
			timer.socFactory = factory;
			factory.timeoutListener = timer.timeoutListener;
		}
	}
	
	public static void removeOrbTimer(ORB orb)
	{
		orbFactory.remove(orb);
	}

}
