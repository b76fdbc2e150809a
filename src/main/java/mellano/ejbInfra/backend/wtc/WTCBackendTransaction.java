package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

/**
 * Backend transaction token of a WTC connection.
 * Carries nothing: the transaction is the container's JTA transaction,
 * which WTC joins by itself.
 */
public class WTCBackendTransaction implements BackendTransaction
{
}
