/*
 * Runs a stored-procedure call. The statement is prepared once with prepareCall from getSqlString
 * and then reused, and before each execution every parameter in the set is bound according to its
 * kind. IN values are set with setObject, OUT slots are registered with their SQL type, and IN-OUT
 * parameters get both.
 */
package mellano.ejbInfra.backend.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

public abstract class SqlCallableStatement extends SqlPreparedStatement
{
	public Statement getStatement() throws Exception
	{
		if (statement == null)
		{
			statement = con.prepareCall(getSqlString());
		}
		setParams();
		return statement;
	}

	protected void setParams() throws Exception
	{
		// A null parameter set means the call takes no parameters.
		if (this.sqlParams == null)
		{
			return;
		}
		Enumeration sqlParams = this.sqlParams.getSqlParams();
		while (sqlParams.hasMoreElements())
		{
			Object sqlParam = sqlParams.nextElement();
			if (sqlParam instanceof SqlInParam)
			{
				setInParam((SqlInParam) sqlParam);
			}
			else if (sqlParam instanceof SqlOutParam)
			{
				setOutParam((SqlOutParam) sqlParam);
			}
			else if (sqlParam instanceof SqlInOutParam)
			{
				setInParam(((SqlInOutParam)sqlParam).getInParam());
				setOutParam(((SqlInOutParam)sqlParam).getOutParam());
			}
			else
			{
				// Any other parameter type stops binding, and the parameters that came before it
				// in the set stay bound.
				String text = "class:" + sqlParam.getClass().getName() + " is not a valid sql parameter";
				throw new Exception(text);
			}
		}
	}

	protected void setInParam(SqlInParam inParam) throws Exception
	{
		try
		{
			((CallableStatement)statement).setObject(inParam.getPosition(), inParam.getParamObject());
		}
		catch (Exception ex)
		{
			String text = "Cannot setObject as IN param: " + ex.getMessage();
			throw new Exception(text);
		}
	}

	protected void setOutParam(SqlOutParam outParam) throws Exception
	{
		try
		{
			// A scale of -1 registers the OUT slot without a scale; any other value, for example
			// 2, is passed through the three-argument form.
			if (outParam.getScale() == -1)
			{
				((CallableStatement)statement).registerOutParameter(outParam.getPosition(), outParam.getSqlType());
			}
			else
			{
				((CallableStatement)statement).registerOutParameter(
													outParam.getPosition(), outParam.getSqlType(), outParam.getScale());
			}
		}
		catch (Exception ex)
		{
			String text = "Cannot setObject as OUT param: " + ex.getMessage();
			throw new Exception(text);
		}
	}

	public void execute() throws SQLException
	{
		((CallableStatement)statement).execute();
	}	
}
