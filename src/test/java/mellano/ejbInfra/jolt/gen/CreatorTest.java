/*
 * Tests Creator, which writes one Java source per service of a Jolt repository, and holds helpers
 * that the other generator and Jolt tests share: REPOSITORY, compile through the system Java
 * compiler, run in a child JVM, and read. Generated sources are checked as text, compiled against
 * the test class path, and in one test called through a live JoltServer and JoltBackendConnection.
 */
package mellano.ejbInfra.jolt.gen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.tools.ToolProvider;

import mellano.ejbInfra.backend.joltbnd.CARRAY;
import mellano.ejbInfra.backend.joltbnd.JoltBackendConnection;
import mellano.ejbInfra.backend.rpc.BackendProcedure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltRemoteService;
import bea.jolt.JoltServer;

public class CreatorTest {

  /** The sample repository: BANKAPP (INQUIRY, TRANSFER) and UTIL (TOUPPER). */
  public static final String REPOSITORY = new File("src/test/resources/bankapp.jrepository").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Compiles the sources into dir against the test's class path; fails with javac's messages. */
  public static void compile(File dir, File... sources) {
    // -proc:none skips annotation processing and -nowarn suppresses warnings, so a failure message
    // is mostly the errors.
    List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-proc:none", "-d", dir.getPath(),
        "-cp", System.getProperty("java.class.path")));
    for (File f : sources) args.add(f.getPath());
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    // Both output streams go to err, whose text becomes the assertion message when javac returns
    // nonzero.
    assertEquals(err.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, err, err, args.toArray(new String[0])));
  }

  /** Compiles a service with the field classes that -f wrote to dir/fld. */
  public static void compileWithFields(File dir, String service) {
    // Every file in dir/fld is compiled together with the service; listFiles returns null when -f
    // wrote no such folder.
    List<File> sources = new ArrayList<>(Arrays.asList(new File(dir, "fld").listFiles()));
    sources.add(new File(dir, service));
    compile(dir, sources.toArray(new File[0]));
  }

  /** Runs java with args in a child JVM in dir; appends its output to out; returns the exit code. */
  public static int run(File dir, StringBuilder out, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path")));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    // Output is read to its end before waitFor, so a child that fills the pipe cannot stall
    // waiting for the reader.
    out.append(new String(p.getInputStream().readAllBytes()));
    return p.waitFor();
  }

  public static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  @Test
  public void writesAClassPerServiceWithRequestResponseAndList() throws Exception {
    File dir = tmp.newFolder();
    // Without -s every service in the repository is written, one file each, into the -jap package
    // folder.
    new Creator(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(), "-jap", "demo"}).writeServices();
    File pkg = new File(dir, "demo");
    String[] files = pkg.list();
    Arrays.sort(files);
    assertArrayEquals(new String[] {"INQUIRY.java", "TOUPPER.java", "TRANSFER.java"}, files);
    String inquiry = read(new File(pkg, "INQUIRY.java"));
    assertTrue(inquiry.contains("public JoltInt accountId = new JoltInt(\"ACCOUNT_ID\", 0);"));
    assertTrue(inquiry.contains("public JoltDouble balance = new JoltDouble(\"BALANCE\", 0d);"));
    assertTrue(inquiry.contains("public class List_1 extends JoltListOutput"));
    assertTrue(inquiry.contains("public JoltInt txCount = new JoltInt(\"TX_COUNT\", 0);"));
    // Inside List_1, TX_COUNT is a plain field while the list's three fields are arrays left
    // unset.
    assertTrue(inquiry.contains("public JoltFloat[] txAmount;\n      public JoltByte[] txType;\n      public JoltString[] txDesc;"));
    assertTrue(inquiry.contains("list_1 = new List_1(List_1.class.getField(\"txCount\"));"));
    assertTrue(inquiry.contains("public JoltShort status = new JoltShort(\"STATUS\", (short)0);"));
    String toupper = read(new File(pkg, "TOUPPER.java"));
    // The string occurs once in the request and once in the response: split yields three pieces,
    // so two matches.
    assertEquals(2, toupper.split("new JoltString\\(\"STRING\"").length - 1);
    // INQUIRY and TOUPPER compile against the project (backend.joltbnd)
    compile(dir, new File(pkg, "INQUIRY.java"), new File(pkg, "TOUPPER.java"));
    // The nested list class compiles to INQUIRY$Response$List_1.class.
    assertTrue(new File(pkg, "INQUIRY$Response$List_1.class").exists());

    // -f: a class per field, which the services make with ()
    dir = tmp.newFolder();
    new Creator(new String[] {"-jrepository", REPOSITORY, "-d", dir.getPath(), "-jap", "demo", "-f", "fld"}).writeServices();
    // With -f, each list item is built from its own field class with a no-argument constructor.
    assertTrue(read(new File(dir, "demo/INQUIRY.java")).contains("txDesc[i] = new TX_DESC();"));
    compileWithFields(dir, "demo/INQUIRY.java");
  }

  @Test
  public void oneServiceIntoTheWorkingDirectoryAndBadOption() throws Exception {
    File dir = tmp.newFolder();
    StringBuilder out = new StringBuilder();
    // Without -d the file lands in the child's working directory, the temp folder.
    assertEquals(out.toString(), 0, run(dir, out, Creator.class.getName(), "-jrepository", REPOSITORY, "-s", "TOUPPER"));
    assertArrayEquals(new String[] {"TOUPPER.java"}, dir.list());
    // An unknown option ends the run with exit code 1; out keeps both runs' text, and the usage
    // line is searched in it.
    assertEquals(1, run(dir, out, Creator.class.getName(), "-bogus"));
    assertTrue(out.toString(), out.toString().contains("Invalid option: -bogus"));
    assertTrue(out.toString().contains("Usage: java " + Creator.class.getName()));
  }

  @Test
  public void carrayFieldsOfBothCreatorsCallAnEchoService() throws Exception {
    String echo = new File("src/test/resources/echo.jrepository").getAbsolutePath();
    JoltServer server = JoltServer.start("//localhost:7121", echo);
    server.advertise("ECHO", b -> {
      // Copies the request's DATA bytes into REPLY; the returned 0 is the service's result.
      byte[] data = ((JoltRemoteService) b).getBytesItemDef("DATA", 0, null);
      ((JoltRemoteService) b).setBytesItem("REPLY", 0, data, data.length);
      return 0;
    });
    File dir = tmp.newFolder();
    new Creator(new String[] {"-jrepository", echo, "-d", dir.getPath(), "-jap", "c"}).writeServices();
    new InfraServiceCreator(JoltServiceCreator.parseArgs(new String[] {"-jrepository", echo, "-d", dir.getPath(), "-jap", "i"})).writeServices();
    compile(dir, new File(dir, "c/ECHO.java"), new File(dir, "i/ECHO.java"));
    Properties p = new Properties();
    p.setProperty("serverAddress", "//localhost:7121");
    JoltBackendConnection con = new JoltBackendConnection();
    try {
      con.open(p);
      ClassLoader cl = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader());
      // Both generators' ECHO classes are loaded by one loader and called through the same open
      // connection.
      for (String service : new String[] {"c.ECHO", "i.ECHO"}) {
        BackendProcedure proc = con.createProcedure(cl.loadClass(service));
        Object in = proc.getRequestClass().getConstructor().newInstance();
        Object out = proc.getResponseClass().getConstructor().newInstance();
        ((CARRAY) in.getClass().getField("data").get(in)).set(new byte[] {1, 0, -2});
        proc.callWait(null, in, out);
        proc.close();
        // Bytes including zero and a negative value come back unchanged from both generated
        // classes.
        assertArrayEquals(new byte[] {1, 0, -2}, ((CARRAY) out.getClass().getField("reply").get(out)).get());
      }
    } finally {
      con.close();
      server.stop();
    }
  }
}
