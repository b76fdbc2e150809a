/*
 * Runs SQL as a JDBC PreparedStatement, which is prepared once from getSqlString on the first call
 * and reused, with its parameters bound again before each execution.
 */
package mellano.ejbInfra.backend.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

public abstract class SqlPreparedStatement extends SqlStatement
{
	public Statement getStatement() throws Exception
	{
		if (statement == null)
		{
			statement = con.prepareStatement(getSqlString());
		}
		setParams();
		return statement;
	}

	protected void setParams() throws Exception
	{
		if (this.sqlParams == null)
			return; // no request object: a statement without parameters
		Enumeration sqlParams = this.sqlParams.getSqlParams();
		while (sqlParams.hasMoreElements())
		{
			Object sqlParam = sqlParams.nextElement();
			// Only IN parameters are allowed here; any other element throws, and OUT parameters
			// need SqlCallableStatement.
			if ( !(sqlParam instanceof SqlInParam))
			{
				String text = "class:" + sqlParam.getClass().getName()
									+ " is not a valid sql IN parameter";
				throw new Exception(text);
			}
			SqlInParam inParam = (SqlInParam) sqlParam;
			((PreparedStatement)statement).setObject(inParam.getPosition(), inParam.getParamObject());
		}
	}

	/**
	 * Executes the prepared form, so unlike the base class no SQL text is passed.
	 */
	public void execute() throws SQLException
	{
		((PreparedStatement)statement).execute();
	}

}
