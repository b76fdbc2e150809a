/*
 * Generates INQUIRY with InfraServiceCreator three ways and checks the source text. -bq and -bs
 * make Request and Response extend the given classes, and -xq drops ACCOUNT_ID. -f uses field
 * classes, also inside the list. -xs removes TX_DESC, the list's last array, while the list still
 * precedes STATUS. The last two outputs are compiled with their field classes.
 */
package mellano.ejbInfra.jolt.gen;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.read;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfraServiceCreatorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void requestAndResponseExtendTheGivenClassesWithoutTheExcludedField() throws Exception {
    File dir = tmp.newFolder();
    new InfraServiceCreator(JoltServiceCreator.parseArgs(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(),
        "-jap", "infra", "-s", "INQUIRY", "-bq", "base.Req", "-bs", "base.Resp", "-xq", "ACCOUNT_ID"})).writeServices();
    String code = read(new File(dir, "infra/INQUIRY.java"));
    // Request's body is empty once ACCOUNT_ID is excluded.
    assertTrue(code.contains("static public class Request extends base.Req {\n\t}"));
    assertTrue(code.contains("static public class Response extends base.Resp {"));
    assertFalse(code.contains("ACCOUNT_ID"));
    assertTrue(code.contains("public JoltInt txCount = new JoltInt(\"TX_COUNT\", 0);"));

    // -f: a class per field, also in the list
    dir = tmp.newFolder();
    new InfraServiceCreator(JoltServiceCreator.parseArgs(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(),
        "-jap", "infra", "-s", "INQUIRY", "-f", "fld"})).writeServices();
    assertTrue(read(new File(dir, "infra/INQUIRY.java")).contains("public TX_COUNT txCount = new TX_COUNT();"));
    CreatorTest.compileWithFields(dir, "infra/INQUIRY.java");

    // the list's last array excluded from the response: the list still ends before STATUS
    dir = tmp.newFolder();
    new InfraServiceCreator(JoltServiceCreator.parseArgs(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(),
        "-jap", "infra", "-s", "INQUIRY", "-f", "fld", "-xs", "TX_DESC"})).writeServices();
    code = read(new File(dir, "infra/INQUIRY.java"));
    assertFalse(code.contains("TX_DESC"));
    // The tabs are the generator's indentation, and STATUS directly follows the list once TX_DESC
    // is gone.
    assertTrue(code.contains("\t\tpublic List_1 list_1;\n\t\tpublic STATUS status = new STATUS();"));
    CreatorTest.compileWithFields(dir, "infra/INQUIRY.java");
  }
}
