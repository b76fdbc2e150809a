package mellano.ejbInfra.backend.sql;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The parameters of a SQL statement: the request object of a SqlStatement.
 * The caller creates the set and adds SqlInParam, SqlOutParam and
 * SqlInOutParam objects with <code>addSqlParam</code>, in any order (each
 * parameter carries its own position); the statement sets them in the order
 * they were added.
 */
public class SqlParamSet
{
	private Vector sqlParams = new Vector();

	public SqlParamSet()
	{
	}

	/**
	 * Adds a parameter (SqlInParam, SqlOutParam or SqlInOutParam).
	 */
	public void addSqlParam(Object sqlParam)
	{
		sqlParams.addElement(sqlParam);
	}

	public Enumeration getSqlParams()
	{
		return sqlParams.elements();
	}
}
