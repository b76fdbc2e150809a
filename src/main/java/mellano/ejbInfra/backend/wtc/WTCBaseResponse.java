package mellano.ejbInfra.backend.wtc;

/**
 * Base class of the WTC response objects, filled by WTCBackendProcedure.wait
 * from the fields of the reply buffer.
 */
public class WTCBaseResponse
{
	public WTCBaseResponse()
	{
	}
}
