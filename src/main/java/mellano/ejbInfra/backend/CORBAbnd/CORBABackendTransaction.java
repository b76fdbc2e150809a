package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

import org.omg.CosTransactions.Current;

/**
 * The backend transaction of a CORBA connection.
 * Holds the OTS <code>Current</code>, or null when the ORB has no OTS.
 */
public class CORBABackendTransaction implements BackendTransaction
{
	public Current curr = null;
}
