package mellano.ejbInfra.entity;

import java.util.Hashtable;

/**
 * What ExtendedEntityBean keeps per bean class: the data layer object and the
 * grouped fields (field name -> data layer Method that loads its group).
 */
public class EntitySubclassInfo {

    public DlEntity dlObject = null;

    public Hashtable groupedFields = null;

    public EntitySubclassInfo() {
    }
}
