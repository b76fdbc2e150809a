package mellano.ejbInfra.entity;

import java.io.Serializable;

/**
 * The logical lock value of an entity. The first value loaded in a client
 * transaction is kept for the transaction (see TransactionContext).
 */
public interface LogicalKey extends Serializable {
}
