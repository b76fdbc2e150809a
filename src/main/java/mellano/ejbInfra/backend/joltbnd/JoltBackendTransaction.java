package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

import bea.jolt.JoltTransaction;

/**
 * Jolt backend transaction: a Jolt transaction begun on the connection's session.
 */
public class JoltBackendTransaction implements BackendTransaction {

    private JoltTransaction joltTransaction = null;

    public JoltBackendTransaction(JoltBackendConnection con) {
        joltTransaction = new JoltTransaction(0, con.getJoltSession());
    }

    /**
     * @return JoltTransaction
     */
    public JoltTransaction getJoltTransaction() {
        return joltTransaction;
    }
}
