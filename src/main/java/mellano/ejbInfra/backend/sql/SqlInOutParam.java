package mellano.ejbInfra.backend.sql;

/**
 * INOUT parameter of a SQL callable statement: the IN value and the OUT
 * registration of the same position.
 */
public class SqlInOutParam
{
	private SqlInParam inParam;
	private SqlOutParam outParam;

	public SqlInOutParam(SqlInParam inParam, SqlOutParam outParam)
	{
		this.inParam = inParam;
		this.outParam = outParam;
	}

	public SqlInParam getInParam()
	{
		return inParam;
	}

	public SqlOutParam getOutParam()
	{
		return outParam;
	}
}
