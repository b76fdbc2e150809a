/*
 * Checks the clustered repository in an embedded container: a put makes the caller's entry
 * reachable through a Handle bound in JNDI, and removing the entry unbinds that name and leaves
 * the next repository empty. The first assertion fails the test when it runs without the cluster
 * setting.
 */
package mellano.ejbInfra.repository;

import static org.junit.Assert.*;

import java.util.Properties;

import javax.ejb.Handle;
import javax.naming.Context;
import javax.naming.NameNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mellano.ejbInfra.internal.EmbeddedContainer;
import mellano.ejbInfra.repository.interfaces.RepositoryEntry;

/** Run by its own surefire execution, with -Dmellano.repository.isCluster=true. */
public class RepositoryClusterTest {

    /**
     * The JNDI context returned by boot, used for the lookups of the bound handle.
     */
    private static Context context;

    @BeforeClass
    public static void boot() throws Exception {
        context = EmbeddedContainer.boot(new Properties());
    }

    @AfterClass
    public static void shutdown() {
        EmbeddedContainer.shutdown();
    }

    @Test
    public void theEntryHandleIsBoundUnderTheUserAndUnboundOnRemove() throws Exception {
        assertTrue(Boolean.getBoolean("mellano.repository.isCluster"));
        Repository repository = RepositoryManager.getRepository();
        repository.put("a", "1");

        // the caller is "guest": its name in hex
        String name = "mellanoBeans.repository.6775657374";
        // The lookup yields a Handle, and getEJBObject resolves it to the remote entry.
        RepositoryEntry bound = (RepositoryEntry) ((Handle) context.lookup(name)).getEJBObject();
        assertEquals("guest", bound.getId());
        assertEquals("1", bound.get("a"));
        assertEquals("1", RepositoryManager.getRepository().get("a"));

        ((RepositoryEntry) repository).remove();
        try {
            // Once remove has run, the lookup must throw NameNotFoundException.
            context.lookup(name);
            fail("still bound");
        } catch (NameNotFoundException e) {
        }
        assertNull(RepositoryManager.getRepository().get("a"));
    }
}
