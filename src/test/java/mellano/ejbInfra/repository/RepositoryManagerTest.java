/*
 * Exercises RepositoryManager in an embedded container: getRepository hands back the same per-user
 * store across calls until that store's entry is removed, after which the next call gives a new,
 * empty store.
 */
package mellano.ejbInfra.repository;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mellano.ejbInfra.internal.EmbeddedContainer;
import mellano.ejbInfra.repository.interfaces.RepositoryEntry;

public class RepositoryManagerTest {

    @BeforeClass
    public static void boot() throws Exception {
        EmbeddedContainer.boot(new Properties());
    }

    @AfterClass
    public static void shutdown() {
        EmbeddedContainer.shutdown();
    }

    @Test
    public void eachUserKeepsOneRepositoryUntilItsEntryIsRemoved() throws Exception {
        Repository repository = RepositoryManager.getRepository();
        // Cleared first so entries left by another test in the same container do not change the
        // counts.
        repository.clear();
        repository.put("a", "1");
        repository.put("b", Integer.valueOf(2));
        assertEquals("1", repository.get("a"));
        assertEquals("1", repository.remove("a"));
        assertNull(repository.get("a"));

        Repository again = RepositoryManager.getRepository();
        assertEquals(Integer.valueOf(2), again.get("b"));
        // Only b remains, since a was removed.
        assertEquals(1, again.getAll().size());
        again.clear();
        // Clearing through again empties repository too, so both refer to the same stored data.
        assertTrue(repository.getAll().isEmpty());

        // removing the entry tells the index: the next call gets a new, empty one
        repository.put("c", "3");
        ((RepositoryEntry) repository).remove();
        Repository fresh = RepositoryManager.getRepository();
        assertNull(fresh.get("c"));
        fresh.put("c", "4");
        assertEquals("4", RepositoryManager.getRepository().get("c"));
    }
}
