package mellano.ejbInfra.util;

/**
 * Default (empty) values of the Jolt field types, used by generated code.
 */
public class DefaultObjects {
	public static final Short SHORT = new Short((short) 0);
	public static final Integer INTEGER = new Integer(0);
	public static final Byte BYTE = new Byte((byte) 0);
	public static final Float FLOAT = new Float(0f);
	public static final Double DOUBLE = new Double(0d);
	public static final String STRING = "";
	public static final byte[] CARRAY = new byte[0];
}
