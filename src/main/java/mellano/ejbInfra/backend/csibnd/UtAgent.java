package mellano.ejbInfra.backend.csibnd;

import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client proxy of the CSI agent (IDL:UtAgentInterface:1.0), which hands out
 * the interfaces of the CSI server:
 * <pre>
 *   Object getInterface(in string name);
 *   void freeInterface(in Object ref);
 *   void close();
 * </pre>
 * The operations are invoked through the portable streams of the agent's
 * reference; only org.omg.CORBA.SystemException leaves them.
 */
public class UtAgent
{
	private ObjectImpl agentRef = null;

	public UtAgent(org.omg.CORBA.Object agentRef)
	{
		this.agentRef = (ObjectImpl) agentRef;
	}

	/**
	 * @return the interface of the CSI server with the given name.
	 */
	public org.omg.CORBA.Object getInterface(String name)
	{
		InputStream in = null;
		try
		{
			OutputStream out = agentRef._request("getInterface", true);
			out.write_string(name);
			in = agentRef._invoke(out);
			return in.read_Object();
		}
		catch (RemarshalException e)
		{
			return getInterface(name);
		}
		catch (ApplicationException e)
		{
			throw new UNKNOWN("Unexpected user exception " + e.getId());
		}
		finally
		{
			agentRef._releaseReply(in);
		}
	}

	/**
	 * Gives back an interface got by getInterface.
	 */
	public void freeInterface(org.omg.CORBA.Object ref)
	{
		InputStream in = null;
		try
		{
			OutputStream out = agentRef._request("freeInterface", true);
			out.write_Object(ref);
			in = agentRef._invoke(out);
		}
		catch (RemarshalException e)
		{
			freeInterface(ref);
		}
		catch (ApplicationException e)
		{
			throw new UNKNOWN("Unexpected user exception " + e.getId());
		}
		finally
		{
			agentRef._releaseReply(in);
		}
	}

	/**
	 * Ends the session with the agent.
	 */
	public void close()
	{
		InputStream in = null;
		try
		{
			OutputStream out = agentRef._request("close", true);
			in = agentRef._invoke(out);
		}
		catch (RemarshalException e)
		{
			close();
		}
		catch (ApplicationException e)
		{
			throw new UNKNOWN("Unexpected user exception " + e.getId());
		}
		finally
		{
			agentRef._releaseReply(in);
		}
	}
}
