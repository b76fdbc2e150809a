/*
 * Runs Pool's main in a child JVM twice. With -address it must exit with 0, report the pool's
 * attributes and end its sessions last. Without -address it must print its usage.
 */
package mellano.ejbInfra.jolt;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.run;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class PoolTest {

  @Test
  public void poolIsMadeAndItsSessionsEndedAtExitAndNoAddressGivesUsage() throws Exception {
    StringBuilder out = new StringBuilder();
    File dir = new File(".");
    assertEquals(0, run(dir, out, "-Dbea.jolt.jrepository=" + REPOSITORY, Pool.class.getName(),
        "-address", "//localhost:7301", "-size", "2"));
    assertTrue(out.toString(), out.toString().contains(
        "Jolt Pool 'joltPool' initialized. Pool attributes: [address=//localhost:7301] [size=2] [grow=true]"));
    assertTrue(out.toString().endsWith("Ending Jolt sessions...\n"));
    out.setLength(0);
    // The first run's text is cleared so the usage check sees only this run, whose exit code is
    // not checked.
    run(dir, out, Pool.class.getName(), "-size", "2");
    assertTrue(out.toString(), out.toString().contains("Usage: java " + Pool.class.getName()));
  }
}
