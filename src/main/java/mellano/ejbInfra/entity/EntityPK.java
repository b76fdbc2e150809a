package mellano.ejbInfra.entity;

import mellano.ejbInfra.map.CloneablePK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the primary key classes of the entities. A subclass holds the key
 * values in public fields. Two keys are equal when they are of the same class
 * and their public fields are equal, so keys can be looked up in Hashtables
 * (the object cache, the outputs of a service chain, the transaction context).
 */
public class EntityPK extends CloneablePK {

    public EntityPK() {
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Field[] fields = getClass().getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                Object mine = fields[i].get(this);
                Object theirs = fields[i].get(obj);
                if (mine == null ? theirs != null : !mine.equals(theirs)) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hash = 0;
        Field[] fields = getClass().getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                Object value = fields[i].get(this);
                hash = 31 * hash + (value == null ? 0 : value.hashCode());
            }
        } catch (IllegalAccessException e) {
        }
        return hash;
    }
}
