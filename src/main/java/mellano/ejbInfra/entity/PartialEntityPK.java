package mellano.ejbInfra.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A key that holds only some of the key values of entities (its public fields
 * that are not null). The outputs posted under such a key are joined into
 * every cached entity whose key it matches.
 */
public class PartialEntityPK extends EntityPK {

    public PartialEntityPK() {
    }

    /**
     * @param key a full primary key
     * @return true when each public field of this key that is set equals the
     *         public field of the same name of the given key
     */
    public boolean isPartialKey(Object key) {
        Field[] fields = getClass().getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                Object value = fields[i].get(this);
                if (value == null) {
                    continue;
                }
                Field keyField = key.getClass().getField(fields[i].getName());
                if (!value.equals(keyField.get(key))) {
                    return false;
                }
            }
        } catch (NoSuchFieldException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }
}
