package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.ListResponse;

import java.lang.reflect.Field;

/**
 * Response whose size comes from a row-count field read from the reply. getParams calls
 * rowCountRetrieved right after that field.
 */
public abstract class WTCListOutput extends WTCBaseResponse implements ListResponse
{
	protected Field rowCountField;

	/**
	 * Only a public field holding a WTCParam is ever read and matched as the count field.
	 */
	public WTCListOutput(Field rowCountField)
	{
		this.rowCountField = rowCountField;
	}

	public Field getRowCountField()
	{
		return rowCountField;
	}

	/**
	 * Called when the row count field was retrieved by the procedure
	 * Allows the ListResponse to find out the number of rows to be fetched
	 */
	public abstract void rowCountRetrieved() throws Exception;

	public abstract boolean hasMoreResults();

	public abstract int getTotalCount();
}
