package mellano.ejbInfra.backend.sql;

/**
 * OUT parameter of a SQL callable statement: registered at a 1-based position
 * with its java.sql.Types type and a scale (-1: registered without scale).
 */
public class SqlOutParam
{
	private int position;
	private int sqlType;
	private int scale;

	public SqlOutParam(int position, int sqlType, int scale)
	{
		this.position = position;
		this.sqlType = sqlType;
		this.scale = scale;
	}

	public int getPosition()
	{
		return position;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public int getScale()
	{
		return scale;
	}
}
