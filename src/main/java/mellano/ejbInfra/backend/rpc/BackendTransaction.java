package mellano.ejbInfra.backend.rpc;

/**
 * Token for the current backend transaction, handed out by
 * <code>BackendConnection.getTransaction()</code> and passed to the
 * procedures that take part in it.
 */
public interface BackendTransaction
{
}
