/*
 * Checks ServiceMap's registry of glue objects, keyed by service name and version, and the key
 * equality of NoEntityPK and NewEntityPK. Registrations are made in Register's static initializer,
 * which the test triggers with Class.forName before building a ServiceMap. The assertions require
 * an exact version match, a null version to match only a null registration, and a repeated
 * registration to replace the earlier one.
 */
package mellano.ejbInfra.map;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class ServiceMapTest {

    /**
     * Glue does nothing, so its instances differ only by identity, which assertSame checks.
     */
    static class Glue implements ServiceGlue {
        public Object buildRequestObject(BeanData invoker) {
            return null;
        }

        public String getServiceClassname() {
            return "test.Procedure";
        }

        public void treatResponseObject(Object out, ActiveEntities entities, Object in) {
        }
    }

    static final Glue V1 = new Glue();
    static final Glue V2 = new Glue();
    static final Glue V2_LATER = new Glue();
    static final Glue NO_VERSION = new Glue();

    /** A glue register class, as named in mellano.system.GlueRegisterClass. */
    public static class Register {
        static {
            ServiceMap.addGlueObject("TEST_GETACCOUNT", "1.0", V1);
            ServiceMap.addGlueObject("TEST_GETACCOUNT", "2.0", V2);
            ServiceMap.addGlueObject("TEST_GETACCOUNT", "2.0", V2_LATER);
            ServiceMap.addGlueObject("TEST_GETBANK", null, NO_VERSION);
        }
    }

    @Test
    public void glueIsFoundByServiceAndVersion() throws Exception {
        // Class.forName initializes the class, running its static block once per JVM; a later call
        // registers nothing again.
        Class.forName(Register.class.getName());
        ServiceMap map = new ServiceMap();
        assertSame(V1, map.getGlueObject("TEST_GETACCOUNT", "1.0"));
        assertSame("the later registration wins", V2_LATER, map.getGlueObject("TEST_GETACCOUNT", "2.0"));
        assertNull(map.getGlueObject("TEST_GETACCOUNT", "3.0"));
        assertNull(map.getGlueObject("TEST_GETACCOUNT", null));
        assertSame(NO_VERSION, map.getGlueObject("TEST_GETBANK", null));
        assertNull(map.getGlueObject("TEST_GETBANK", "1.0"));
        assertNull(map.getGlueObject("TEST_UNKNOWN", "1.0"));
    }

    @Test
    public void allNoEntityAndAllNewEntityKeysAreEqual() throws Exception {
        Hashtable outputs = new Hashtable();
        // Storing clones and looking up with fresh instances shows that equals and hashCode
        // compare by value, so any two NoEntityPK keys find the same entry.
        outputs.put(new NoEntityPK().clone(), "none");
        outputs.put(new NewEntityPK().clone(), "new");
        assertEquals("none", outputs.get(new NoEntityPK()));
        assertEquals("new", outputs.get(new NewEntityPK()));
        assertFalse(new NoEntityPK().equals(new NewEntityPK()));
    }
}
