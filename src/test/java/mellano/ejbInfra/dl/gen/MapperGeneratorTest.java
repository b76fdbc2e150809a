/*
 * Runs MapperGenerator.main on copies of the sample bank project from src/test/resources/dl, with
 * the output path rewritten to a temporary folder, then compiles the generated DL and service
 * sources with CreatorTest.compile. Two of the tests also call the result. For those calls a
 * JoltServer on a local port advertises INQUIRY, and the pool "bank" is created against it. The
 * generated classes are then loaded through a URLClassLoader over the output folder. Each of these
 * tests removes the pool and stops its server in finally, so the next test can create "bank"
 * again.
 */
package mellano.ejbInfra.dl.gen;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.compile;
import static mellano.ejbInfra.jolt.gen.CreatorTest.read;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import mellano.ejbInfra.jolt.Pool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltServer;
import bea.jolt.JoltSessionAttributes;

public class MapperGeneratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The sample project (src/test/resources/dl): DL bank.dl.Account, getBalance(accountId) over INQUIRY. */
  @Test
  public void generatesDlAndServicesThatCompileAndCallTheService() throws Exception {
    File out = tmp.newFolder("out");
    File prj = new File(tmp.getRoot(), "bank_prj.xml");
    // Only the output folder changes; any other paths in the project still point into
    // src/test/resources/dl.
    Files.writeString(prj.toPath(), read(new File("src/test/resources/dl/bank_prj.xml")).replace("target/dlgen", out.getPath()));
    MapperGenerator.main(new String[] {"-gOption", "both", "-xml", prj.getPath()});

    File base = new File(out, "bank/dl/_Account.java");
    // The generated base class sets ACCOUNT_ID only inside the guard on the rule flag
    // INQUIRY_0_known.
    assertTrue(read(base).contains("if ( INQUIRY_0_known ) {\n\t\t\tINQUIRY_0.setACCOUNT_ID( accountId );"));
    assertTrue(read(new File(out, "bank/dl/Account.java")).contains("public class Account extends _Account {"));
    compile(out, base, new File(out, "bank/dl/Account.java"), new File(out, "bank/services/INQUIRY.java"));

    // the generated DL calls INQUIRY through the services' default pool "bank"
    JoltServer server = JoltServer.start("//localhost:7301", REPOSITORY);
    try {
      server.advertise("INQUIRY", b -> {
        // The service answers 1.5 times ACCOUNT_ID, taking -1 when the field is absent.
        b.setDoubleItem("BALANCE", 0, b.getIntItemDef("ACCOUNT_ID", 0, -1) * 1.5);
        return 0;
      });
      JoltSessionAttributes attrs = new JoltSessionAttributes();
      attrs.setString("APPADDRESS", "//localhost:7301");
      Pool.createPool("bank", attrs, null, null, 1, true);
      // The test's class loader is the parent, so the generated classes link against the Pool and
      // Jolt classes already loaded.
      ClassLoader cl = new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader());
      Object account = cl.loadClass("bank.dl.Account").getConstructor().newInstance();
      Method getBalance = account.getClass().getMethod("getBalance", int.class);
      // For 10 the service receives ACCOUNT_ID 10 and returns 15.0; for -4 it receives none, falls
      // back to -1 and returns -1.5.
      assertEquals(15.0, getBalance.invoke(account, 10));
      // rule "known" (accountId > 0) keeps ACCOUNT_ID out of the call
      assertEquals(-1.5, getBalance.invoke(account, -4));
    } finally {
      Pool.removePool("bank");
      server.stop();
    }
  }

  /** The designer's defaults: a DL class with no base class, a group with no Implements, an output folder with a space. The output compiles. */
  @Test
  public void generatesAClassWithNoBaseInAGroupWithNoImplements() throws Exception {
    File dir = tmp.getRoot(), out = tmp.newFolder("out dir");
    // Each copy has its resource paths pointed at the temp folder, so the project reads the edited
    // copies. The regex drops every extends and implements element together with its leading
    // whitespace; the \1 backreference makes the closing tag match the opening one.
    for (String name : new String[] {"bank_prj.xml", "bank_gen.xml", "Account_dl.xml"})
      Files.writeString(new File(dir, name).toPath(), read(new File("src/test/resources/dl", name)).replace("src/test/resources/dl", dir.getPath())
          .replace("target/dlgen", out.getPath()).replaceAll("\\s*<(extends|implements)>.*</\\1>", ""));
    MapperGenerator.main(new String[] {"-gOption", "both", "-xml", new File(dir, "bank_prj.xml").getPath()});
    // _Account writes callService, INQUIRY implements BackendService
    compile(out, new File(out, "bank/dl/_Account.java"), new File(out, "bank/dl/Account.java"), new File(out, "bank/services/INQUIRY.java"));
    assertTrue(read(new File(out, "bank/dl/Account.java")).contains("public class Account extends _Account {"));
  }

  /** A method that returns a service which none of its services builds: the DL makes that service and calls it. */
  @Test
  public void returnedServiceThatNoListedServiceBuildsIsCalled() throws Exception {
    File dir = tmp.getRoot(), out = tmp.newFolder("out");
    File prj = new File(dir, "bank_prj.xml"), dl = new File(dir, "Account_dl.xml");
    for (String name : new String[] {"bank_prj.xml", "bank_gen.xml", "Account_dl.xml"})
      Files.writeString(new File(dir, name).toPath(), read(new File("src/test/resources/dl", name)).replace("src/test/resources/dl", dir.getPath())
          .replace("target/dlgen", out.getPath()));
    // The first pass generates the services only, and INQUIRY is compiled so that its class exists
    // for the later DL pass.
    MapperGenerator.main(new String[] {"-gOption", "service", "-xml", prj.getPath()});
    compile(out, new File(out, "bank/services/INQUIRY.java"));
    // the generator loads the returned type from the project's class path
    Files.writeString(prj.toPath(), read(prj).replace("</project>", "<proj-classpath><dir>" + out + "</dir></proj-classpath></project>"));
    // Appends to the Account DL class a method inquire that throws Exception and returns
    // bank.services.INQUIRY.
    Files.writeString(dl.toPath(), read(dl).replace("</dl-class>", "<dl-method name=\"inquire\" modifiers=\"public \"><throws>java.lang.Exception</throws>"
        + "<return-type><link type=\"bank.services.INQUIRY\"/></return-type></dl-method></dl-class>"));
    // The second pass regenerates only the DL; the service sources from the first pass are
    // compiled along with it.
    MapperGenerator.main(new String[] {"-gOption", "dl", "-xml", prj.getPath()});
    compile(out, new File(out, "bank/dl/_Account.java"), new File(out, "bank/dl/Account.java"), new File(out, "bank/services/INQUIRY.java"));

    // Uses a different port from the first test's server.
    JoltServer server = JoltServer.start("//localhost:7302", REPOSITORY);
    try {
      server.advertise("INQUIRY", b -> {
        b.setDoubleItem("BALANCE", 0, 7.0);
        return 0;
      });
      JoltSessionAttributes attrs = new JoltSessionAttributes();
      attrs.setString("APPADDRESS", "//localhost:7302");
      Pool.createPool("bank", attrs, null, null, 1, true);
      ClassLoader cl = new URLClassLoader(new URL[] {out.toURI().toURL()}, getClass().getClassLoader());
      Object account = cl.loadClass("bank.dl.Account").getConstructor().newInstance();
      Object inquiry = account.getClass().getMethod("inquire").invoke(account);
      // The service sets BALANCE to 7.0, which the returned INQUIRY object exposes through
      // getBALANCE.
      assertEquals(7.0, inquiry.getClass().getMethod("getBALANCE").invoke(inquiry));
    } finally {
      Pool.removePool("bank");
      server.stop();
    }
  }
}
