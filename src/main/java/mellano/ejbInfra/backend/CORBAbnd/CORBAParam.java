package mellano.ejbInfra.backend.CORBAbnd;

import org.omg.CORBA.Any;

/**
 * One parameter of a CORBA operation, as held in <code>CORBARequest.params</code>.
 */
public class CORBAParam
{
	/** 0 in, 1 out, 2 inout, 3 return type, 4 user exception helper. */
	public int type = 0;
	/**
	 * The value: a Streamable holder, an Any, a String or a wrapper of a primitive;
	 * for a return type a TCKind or TypeCode; for a user exception the helper Class.
	 */
	public Object value = null;
	/** The Any that carries an out/inout value on the DII path. */
	public Any any = null;
}
