package mellano.ejbInfra.backend.sql;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

/**
 * Backend transaction of a SQL connection: its existence marks that the JDBC
 * connection was switched to manual commit until the transaction ends.
 */
public class SqlTransaction implements BackendTransaction
{
}
