package mellano.ejbInfra.entity;

/**
* data layer enity supporting adaptor. Use this class as you may only need to extend part of the methods defined by BaseDlEntity
*/
public abstract class DlEntityAdaptor implements BaseDlEntity
{
    /**
     * Returns the key unchanged without checking that the entity exists; subclasses override this
     * to make finders fail.
     */
    public EntityPK findEntity(EntityPK pk) throws Exception {
        return pk;
    }

}
