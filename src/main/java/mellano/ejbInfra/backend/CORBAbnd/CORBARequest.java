package mellano.ejbInfra.backend.CORBAbnd;

import java.util.Vector;

/**
 * Request of a CORBA procedure: its parameters (CORBAParam) in call order.
 * Base of the per-stub request classes.
 */
public class CORBARequest
{
	public Vector params = new Vector();
}
