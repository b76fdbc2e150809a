package mellano.ejbInfra.backend.rpc;

/**
 * A request/response field that writes itself into, and reads itself from,
 * the wire buffer of a procedure.
 */
public interface ParamField
{
	/**
	 * Writes the field's value into dst at occurrence itemNum.
	 */
	public void store(Object dst, int itemNum) throws Exception;

	/**
	 * Reads the field's value from src at occurrence itemNum.
	 */
	public void retrieve(Object src, int itemNum) throws Exception;
}
