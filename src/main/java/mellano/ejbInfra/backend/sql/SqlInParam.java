package mellano.ejbInfra.backend.sql;

/**
 * IN parameter of a SQL statement: the value set at a 1-based position.
 */
public class SqlInParam
{
	private int position;
	private Object paramObject;

	public SqlInParam(int position, Object paramObject)
	{
		this.position = position;
		this.paramObject = paramObject;
	}

	public int getPosition()
	{
		return position;
	}

	public Object getParamObject()
	{
		return paramObject;
	}
}
