/*
 * Runs XmlVersionConvertor through CreatorTest.run in a temporary folder holding a copy of the old
 * sample and its repository, then checks the text of the rewritten project, general and DL files.
 * A name without "_prj.xml" must make it return 1 and print the reason.
 */
package mellano.ejbInfra.dl.mapper;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.read;
import static mellano.ejbInfra.jolt.gen.CreatorTest.run;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlVersionConvertorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The old sample (src/test/resources/dl/old) is rewritten in place in the current format. */
  @Test
  public void convertsAnOldProjectInPlace() throws Exception {
    File dir = tmp.getRoot();
    for (String name : new String[] {"bank_prj.xml", "bank_gen.xml", "Account_dl.xml"}) {
      Files.copy(new File("src/test/resources/dl/old", name).toPath(), new File(dir, name).toPath());
    }
    // The repository is copied beside the project files under the name bankapp.jrepository.
    Files.copy(new File(REPOSITORY).toPath(), new File(dir, "bankapp.jrepository").toPath());
    // the DL class listed by its bare file name, found in the sources folder "."
    File project = new File(dir, "bank_prj.xml");
    // Replaces the sample's "old/" path with the bare file name.
    Files.write(project.toPath(), read(project).replace("old/Account_dl.xml", "Account_dl.xml").getBytes());
    StringBuilder out = new StringBuilder();
    // run returns 0 on success; the captured output is the assert's message on failure.
    assertEquals(out.toString(), 0, run(dir, out, XmlVersionConvertor.class.getName(), "bank_prj.xml"));

    String prj = read(new File(dir, "bank_prj.xml"));
    assertTrue(prj, prj.contains("<general-prop-file>bank_gen.xml</general-prop-file>"));
    // The converted path is written relative to the sources folder, as "./Account_dl.xml".
    assertTrue(prj.contains("<path>./Account_dl.xml</path>"));
    String gen = read(new File(dir, "bank_gen.xml"));
    assertTrue(gen, gen.contains("<service-groups>\n      <s-group>\n        <javaPackage>bank.services</javaPackage>"));
    assertTrue(gen.contains("<defaultPool>bank</defaultPool>"));
    String dl = read(new File(dir, "Account_dl.xml"));
    // split yields one piece more than there are "<jolt-link>" tags, so minus one counts them:
    // two.
    assertEquals(dl, 2, dl.split("<jolt-link>").length - 1);
    // Checks the field, its type, its direction and its in-rule appear in this order and
    // indentation.
    assertTrue(dl.contains("<jolt-field>ACCOUNT_ID</jolt-field>\n          <jolt-field-type>int</jolt-field-type>\n"
        + "          <jolt-field-direction>in</jolt-field-direction>\n          <in-rule context=\"accountId &amp;gt; 0\" id=\"known\"/>"));
    // The converted service name carries the index 0.
    assertTrue(dl.contains("service-full-name=\"INQUIRY#0\""));

    // Runs again on a name without the suffix; out now holds the output of both runs.
    assertEquals(1, run(dir, out, XmlVersionConvertor.class.getName(), "bank.xml"));
    assertTrue(out.toString(), out.toString().contains("should end with \"_prj.xml\""));
  }
}
