package mellano.ejbInfra.backend.CORBAbnd;

import java.util.Hashtable;

/**
 * Response of a CORBA procedure: the return value and the out/inout values.
 * <p>
 * <code>putValue</code> stores a parameter's value in <code>inoutParams</code>
 * under the CORBAParam object itself (the parameters have no names), so a
 * caller finds a value with <code>inoutParams.get(param)</code> using the
 * CORBAParam it put in the request. The value stored is the parameter's Any
 * when the DII path set one, else its value object (e.g. the Streamable
 * holder that the call fills); on the stub path, the value read from the reply
 * for a parameter declared by its TCKind takes its place. The return value is
 * stored under "returnValue".
 */
public class CORBAResponse
{
	public Hashtable inoutParams = new Hashtable();
	public Object returnValue = null;

	/**
	 * Stores the value of the given parameter, keyed by the parameter.
	 */
	public void putValue(CORBAParam p)
	{
		Object value = (p.any != null) ? p.any : p.value;
		if (value != null)
		{
			inoutParams.put(p, value);
		}
	}
}
