/*
 * Base class for SQL procedures. call checks the transaction, turns the input into a parameter
 * set, gets the statement and executes it, and a subclass's wait reads the result into the output
 * object. SqlBackendConnection.createProcedure sets the connection before any call. The statement
 * is kept between calls until close releases it.
 */
package mellano.ejbInfra.backend.sql;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;

import java.sql.Connection;
import java.sql.Statement;

public abstract class SqlStatement implements BackendProcedure
{
	protected Connection con = null;
	protected Statement statement = null;
	protected SqlParamSet sqlParams = null;
	protected SqlTransaction tx = null;

	public void callWait(BackendTransaction tx, Object in, Object out)  throws Exception
	{
		call(tx, in);
		wait (out);
	}

	public void call(BackendTransaction tx, Object in) throws Exception
	{
		// A null transaction leaves any previously stored transaction in place, and a transaction
		// of another type is rejected.
		if (tx != null)
		{
			if (! (tx instanceof SqlTransaction))
			{
				String text = "class:" + tx.getClass().getName() + " is not instance of SqlTransaction";
				throw new Exception(text);
			}
			this.tx = (SqlTransaction)tx;
		}
		sqlParams = getSqlParams(in);
		statement = getStatement();
		execute();
	}

	public abstract String getSqlString() throws Exception;

	/**
	 * Subclasses that take another input type override this to build the parameter set; the
	 * default accepts only null or a SqlParamSet.
	 */
	public SqlParamSet getSqlParams(Object in) throws Exception
	{
		if (in == null)
		{
			return null;
		}
		else if (in instanceof SqlParamSet)
		{
			return (SqlParamSet) in;
		}
		else
		{
			String text = "IN object is class:" + in.getClass().getName() +
										" should be instance of SqlParamSet, or, " +
										"Method getSqlParams should be overriden.";
			throw new Exception(text);
		}
	}

	// basic implementation
	// can be overriden by subclass 
	public Statement getStatement() throws Exception 
	{
		if (statement == null)
		{
			statement = con.createStatement();
		}
		return statement;
	}

	public abstract void wait (Object out) throws Exception ;

	public void execute() throws Exception
	{
		statement.execute(getSqlString());
	}

	public void close() throws Exception
	{
		if (statement != null)
		{
			statement.close();
		}
		// Clearing the statement makes the next call create or prepare a fresh one.
		statement = null;
		sqlParams = null;
	}

	public void setConnection(Connection con)
	{
		this.con = con;
	}

	public Class getRequestClass()
	{
		return SqlParamSet.class;
	}

	public String getServiceName()
	{
		return null;
	}

}
