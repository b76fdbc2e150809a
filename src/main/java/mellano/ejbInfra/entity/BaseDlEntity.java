package mellano.ejbInfra.entity;

/**
 * The data layer of a BaseEntityBean. The bean is given as an Object whose
 * fields the data layer reads and sets. Methods that load a group of fields
 * take (EntityPK, Object) and are named in mellano.DlMethods.groups.
 *
 * @see mellano.ejbInfra.entity.DlEntityAdaptor
 */
public interface BaseDlEntity {

    public void loadEntity(EntityPK pk, Object bean) throws Exception;

    public void storeEntity(EntityPK pk, Object bean) throws Exception;

    public void removeEntity(EntityPK pk) throws Exception;

    /**
     * @return the key of the entity found
     */
    public EntityPK findEntity(EntityPK pk) throws Exception;
}
