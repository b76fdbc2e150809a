package mellano.ejbInfra.entity;

/**
 * Tells that the client transaction has no logical key yet for an entity.
 */
public class NoLogicalKey implements LogicalKey {

    public NoLogicalKey() {
    }
}
