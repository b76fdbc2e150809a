package mellano.ejbInfra.entity;

import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;

/**
 * The data layer of an ExtendedEntityBean. Each method runs its service chain
 * (ServiceExecutionContext) for the invoker and ends it with
 * env.finishServiceChain(). Methods that load a group of fields have the
 * same parameters and are named in mellano.DlMethods.groups.
 */
public interface DlEntity {

    public void loadEntity(BeanData invoker, ActiveEntities env) throws Exception;

    public void storeEntity(BeanData invoker, ActiveEntities env) throws Exception;

    public void removeEntity(BeanData invoker, ActiveEntities env) throws Exception;
}
