/*
 * Tests the services JoltServiceCreator writes for each access mode: offline, a Jolt address,
 * pool, joltpool and jdbcpool, then the -tx variants and generation from -JSL. options appends -d
 * and parses the arguments, and generate writes into a fresh temp folder. create loads a generated
 * class from its folder's loader and builds it from one String, and invoke calls its methods that
 * take int arguments. Calls run against JoltServer instances on separate local ports, each stopped
 * in a finally block.
 */
package mellano.ejbInfra.jolt.gen;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.compile;
import static mellano.ejbInfra.jolt.gen.CreatorTest.read;
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.transaction.TransactionManager;

import mellano.ejbInfra.internal.EmbeddedContainer;
import mellano.ejbInfra.jolt.Pool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltServer;
import bea.jolt.JoltSession;
import bea.jolt.JoltTransaction;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.ServiceException;
import bea.jolt.SessionException;
import bea.jolt.pool.SessionPoolManager;

public class JoltServiceCreatorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * -d is added after the caller's options.
   */
  private static Hashtable options(File dir, String... args) throws Exception {
    List<String> all = new ArrayList<>(Arrays.asList(args));
    all.addAll(Arrays.asList("-d", dir.getPath()));
    return JoltServiceCreator.parseArgs(all.toArray(new String[0]));
  }

  /**
   * Each generated set gets its own folder, and -jrepository REPOSITORY comes before the caller's
   * options.
   */
  private File generate(String... args) throws Exception {
    File dir = tmp.newFolder();
    List<String> all = new ArrayList<>(Arrays.asList("-jrepository", REPOSITORY));
    all.addAll(Arrays.asList(args));
    new JoltServiceCreator(options(dir, all.toArray(new String[0]))).writeServices();
    return dir;
  }

  /** One class loader per folder of classes, as in one application. */
  private final Hashtable<File, ClassLoader> loaders = new Hashtable<>();

  private Object create(File classes, String className, String source) throws Exception {
    // Loaders are cached per folder, so classes compiled into one folder share a loader; later
    // code fetches it again with loaders.get(dir).
    ClassLoader cl = loaders.get(classes);
    if (cl == null) {
      loaders.put(classes, cl = new URLClassLoader(new URL[] {classes.toURI().toURL()}, JoltServiceCreatorTest.class.getClassLoader()));
    }
    try {
      return cl.loadClass(className).getConstructor(String.class).newInstance(source);
    } catch (InvocationTargetException e) {
      // The constructor's own exception is unwrapped, so tests can catch the Jolt exception types
      // directly.
      throw (Exception) e.getCause();
    }
  }

  /** Calls the method taking the given int arguments; rethrows what it throws. */
  private static Object invoke(Object o, String name, int... args) throws Exception {
    Class[] types = new Class[args.length];
    Object[] values = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      // Each argument is matched as primitive int, so only methods with int parameters are found.
      types[i] = int.class;
      values[i] = args[i];
    }
    try {
      return o.getClass().getMethod(name, types).invoke(o, values);
    } catch (InvocationTargetException e) {
      throw (Exception) e.getCause();
    }
  }

  @Test
  public void offlineServiceReturnsThePropertiesValues() throws Exception {
    // IN* matches only INQUIRY, which offline mode writes as a .java and a .properties file, hence
    // the two files.
    File dir = generate("-jap", "off", "-am", "offline", "-s", "IN*");
    File pkg = new File(dir, "off");
    assertEquals(2, pkg.list().length);
    assertTrue(read(new File(pkg, "INQUIRY.properties")).contains("TX_TYPE[0]=0\n"));
    // The properties are replaced before compiling; keys take the form FIELD[index]=value.
    Files.write(new File(pkg, "INQUIRY.properties").toPath(),
        "BALANCE[0]=12.5\nTX_TYPE[0]=0\nTX_TYPE[1]=7\nTX_DESC[1]=fee\nSTATUS[0]=3\n".getBytes());
    compile(dir, new File(pkg, "INQUIRY.java"));
    Object s = create(dir, "off.INQUIRY", "any");
    // Offline, call returns 0, and each getter returns the value from the properties file in its
    // field's type, as byte, short or double.
    assertEquals(0, invoke(s, "call"));
    assertEquals(12.5, invoke(s, "getBALANCE"));
    assertEquals((byte) 0, invoke(s, "getTX_TYPEItem", 0));
    assertEquals((byte) 7, invoke(s, "getTX_TYPEItem", 1));
    assertEquals("fee", invoke(s, "getTX_DESCItem", 1));
    assertEquals((short) 3, invoke(s, "getSTATUS"));
  }

  @Test
  public void joltAndPoolServicesCallTheDomain() throws Exception {
    JoltServer server = JoltServer.start("//localhost:7101", REPOSITORY);
    JoltServer idle = JoltServer.start("//localhost:7102", REPOSITORY);
    try {
      server.advertise("INQUIRY", b -> {
        // BALANCE is ACCOUNT_ID times 1.5, so 10, 4 and 2 below give 15.0, 6.0 and 3.0. The
        // handler's return value, 4, is what call returns.
        b.setDoubleItem("BALANCE", 0, b.getIntItemDef("ACCOUNT_ID", 0, -1) * 1.5);
        b.setIntItem("TX_COUNT", 0, 2);
        b.setStringItem("TX_DESC", 1, "fee");
        return 4;
      });
      // -jop BANK* limits generation to the BANKAPP package and -s IN* to INQUIRY, so one file is
      // written.
      File dir = generate("-jap", "jolt", "-jop", "BANK*", "-s", "IN*");
      assertArrayEquals(new String[] {"INQUIRY.java"}, new File(dir, "jolt").list());
      // Pool mode without -s writes all three services, and they are compiled into dir so one
      // loader holds both sets.
      File pool = generate("-jap", "pool", "-am", "pool");
      compile(dir, new File(dir, "jolt/INQUIRY.java"), new File(pool, "pool/INQUIRY.java"),
          new File(pool, "pool/TRANSFER.java"), new File(pool, "pool/TOUPPER.java"));

      Object s = create(dir, "jolt.INQUIRY", "//localhost:7101");
      invoke(s, "setACCOUNT_ID", 10);
      assertEquals(4, invoke(s, "call"));
      assertEquals(15.0, invoke(s, "getBALANCE"));
      assertEquals(2, invoke(s, "getTX_COUNT"));
      assertEquals("fee", invoke(s, "getTX_DESCItem", 1));
      try {
        // The idle server runs but never advertises INQUIRY, so the call fails with TPENOENT.
        invoke(create(dir, "jolt.INQUIRY", "//localhost:7102"), "call");
        fail("not advertised");
      } catch (ServiceException e) {
        assertEquals("TPENOENT", e.getErrorDetail());
      }
      try {
        // Nothing listens on 7103, so the call fails with a SessionException.
        invoke(create(dir, "jolt.INQUIRY", "//localhost:7103"), "call");
        fail("no listener");
      } catch (SessionException e) {
      }

      JoltSessionAttributes attrs = new JoltSessionAttributes();
      attrs.setString("APPADDRESS", "//localhost:7101");
      // made with a Jolt session: the call goes through that session
      Object given = loaders.get(dir).loadClass("jolt.INQUIRY").getConstructor(JoltSession.class)
          .newInstance(new JoltSession(attrs, null, null, null, null));
      invoke(given, "setACCOUNT_ID", 4);
      assertEquals(4, invoke(given, "call"));
      assertEquals(6.0, invoke(given, "getBALANCE"));
      // The pool is registered under the name p7101, the same string the pool class below is built
      // with.
      Pool.createPool("p7101", attrs, null, null, 1, true);
      Object p = create(dir, "pool.INQUIRY", "p7101");
      invoke(p, "setACCOUNT_ID", 2);
      assertEquals(4, invoke(p, "call"));
      assertEquals(3.0, invoke(p, "getBALANCE"));
      // a later instance on another pool calls that pool's domain
      attrs.setString("APPADDRESS", "//localhost:7102");
      Pool.createPool("p7102", attrs, null, null, 1, true);
      try {
        invoke(create(dir, "pool.INQUIRY", "p7102"), "call");
        fail("not advertised on the second pool's domain");
      } catch (ServiceException e) {
        assertEquals("TPENOENT", e.getErrorDetail());
      }
      Pool.removePool("p7101");
      Pool.removePool("p7102");
    } finally {
      server.stop();
      idle.stop();
    }
  }

  @Test
  public void joltPoolServiceCallsTheDomainThroughASessionPool() throws Exception {
    JoltServer server = JoltServer.start("//localhost:7131", REPOSITORY);
    try {
      server.advertise("INQUIRY", b -> {
        b.setDoubleItem("BALANCE", 0, b.getIntItemDef("ACCOUNT_ID", 0, -1) * 1.5);
        b.setStringItem("TX_DESC", 0, "in");
        b.setStringItem("TX_DESC", 1, "fee");
        return 4;
      });
      File dir = generate("-jap", "jp", "-am", "joltpool", "-debug", "-s", "INQUIRY");
      compile(dir, new File(dir, "jp/INQUIRY.java"));
      // A session pool named sp7131 on this server; the joltpool class is built with that name.
      SessionPoolManager.poolmgr.createSessionPool("sp7131", "//localhost:7131");
      Object s = create(dir, "jp.INQUIRY", "sp7131");
      invoke(s, "setACCOUNT_ID", 10);
      assertEquals(4, invoke(s, "call"));
      assertEquals(15.0, invoke(s, "getBALANCE"));
      // Asking for three items gives the two the handler set and an empty string for the third.
      assertArrayEquals(new String[] {"in", "fee", ""}, (String[]) invoke(s, "getTX_DESC", 3));
      // The handler never sets STATUS, so it reads 0.
      assertEquals((short) 0, invoke(s, "getSTATUS"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void txServicesJoinTheJoltTransactionOfTheirJtaTransaction() throws Exception {
    JoltServer server = JoltServer.start("//localhost:7141", REPOSITORY);
    server.advertise("TOUPPER", b -> 0);
    File dir = generate("-jap", "tx", "-tx", "-s", "TOUPPER");
    File pool = generate("-jap", "txp", "-am", "pool", "-tx", "-s", "TOUPPER");
    File joltPool = generate("-jap", "txj", "-am", "joltpool", "-tx", "-s", "TOUPPER");
    File jdbcPool = generate("-jap", "txd", "-am", "jdbcpool", "-tx", "-s", "TOUPPER");
    compile(dir, new File(dir, "tx/TOUPPER.java"), new File(pool, "txp/TOUPPER.java"), new File(joltPool, "txj/TOUPPER.java"),
        new File(jdbcPool, "txd/TOUPPER.java"));
    JoltSessionAttributes attrs = new JoltSessionAttributes();
    attrs.setString("APPADDRESS", "//localhost:7141");
    Pool.createPool("p7141", attrs, null, null, 1, false);
    SessionPoolManager.poolmgr.createSessionPool("sp7141", "//localhost:7141");
    // Boots OpenEJB in this JVM with no resources; the context supplies its JTA transaction
    // manager.
    Context ctx = EmbeddedContainer.boot(new Properties());
    try {
      // as a WebLogic server has it
      TransactionManager tm = (TransactionManager) ctx.lookup("java:comp/TransactionManager");
      ctx.bind("javax.transaction.TransactionManager", tm);
      Vector<JoltTransaction> joined = server.getTransactions();
      String[][] services = {{"tx.TOUPPER", "//localhost:7141"}, {"txp.TOUPPER", "p7141"}, {"txj.TOUPPER", "sp7141"}};
      for (String[] service : services) {
        Object s = create(dir, service[0], service[1]);
        int before = joined.size();
        // A call outside a JTA transaction adds no Jolt transaction to the server's list.
        invoke(s, "call");
        assertEquals(before, joined.size());
        tm.begin();
        // Two calls in one JTA transaction join a single Jolt transaction, so the commit and the
        // rollback add exactly two entries, in that order.
        invoke(s, "call");
        invoke(s, "call");
        tm.commit();
        tm.begin();
        invoke(s, "call");
        tm.rollback();
        assertEquals(before + 2, joined.size());
        assertEquals("committed", joined.get(before).getState());
        assertEquals("rolled back", joined.get(before + 1).getState());
      }
      // jdbcpool: the jts connection, closed by the call, ends with the JTA transaction
      Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
      // The pool jp7141 is described by a system property holding its JDBC URL, which points at
      // this server.
      System.setProperty("weblogic.jdbc.pool.jp7141.url", "jdbc:mellano:jolt:@//localhost:7141");
      Object d = create(dir, "txd.TOUPPER", "jp7141");
      int before = joined.size();
      tm.begin();
      // Here each JTA transaction holds one call, and the commit and rollback entries follow one
      // another from before onward.
      invoke(d, "call");
      tm.commit();
      tm.begin();
      invoke(d, "call");
      tm.rollback();
      assertEquals("committed", joined.get(before).getState());
      assertEquals("rolled back", joined.get(before + 1).getState());
    } finally {
      System.clearProperty("weblogic.jdbc.pool.jp7141.url");
      EmbeddedContainer.shutdown();
      Pool.removePool("p7141");
      server.stop();
    }
  }

  @Test
  public void jdbcPoolServiceCallsTheDomainThroughAWebLogicPool() throws Exception {
    JoltServer server = JoltServer.start("//localhost:7151", REPOSITORY);
    // The handler returns the input's length, which call passes back: "abc" gives 3.
    server.advertise("TOUPPER", b -> b.getStringItemDef("STRING", 0, "").length());
    Class.forName("mellano.ejbInfra.backend.jdbc.MellanoDriver");
    System.setProperty("weblogic.jdbc.pool.jp7151.url", "jdbc:mellano:jolt:@//localhost:7151");
    try {
      File dir = generate("-jap", "jd", "-am", "jdbcpool", "-s", "TOUPPER");
      compile(dir, new File(dir, "jd/TOUPPER.java"));
      Object s = create(dir, "jd.TOUPPER", "jp7151");
      // setSTRING takes a String, so it is called directly rather than through invoke.
      s.getClass().getMethod("setSTRING", String.class).invoke(s, "abc");
      assertEquals(3, invoke(s, "call"));
    } finally {
      System.clearProperty("weblogic.jdbc.pool.jp7151.url");
      server.stop();
    }
  }

  @Test
  public void jslGivesTheSameFilesAsTheRepositoryFile() throws Exception {
    // Set only for this test and cleared in finally so later tests do not see it.
    System.setProperty("bea.jolt.jrepository", REPOSITORY);
    try {
      for (String source : new String[] {"-jrepository", "-JSL"}) {
        String where = source.equals("-JSL") ? "//localhost:7201" : REPOSITORY;
        // Each source option writes into a folder named after it, with c, j and i below for the
        // three generators.
        File dir = new File(tmp.getRoot(), source);
        new Creator(new String[] {source, where, "-d", dir + "/c"}).writeServices();
        new JoltServiceCreator(options(new File(dir, "j"), source, where)).writeServices();
        new InfraServiceCreator(options(new File(dir, "i"), source, where)).writeServices();
      }
      for (String gen : new String[] {"c", "j", "i"}) {
        for (String service : new String[] {"INQUIRY", "TRANSFER", "TOUPPER"}) {
          String path = gen + "/" + service + ".java";
          // Each service's source must come out byte for byte the same from either source.
          assertEquals(path, read(new File(tmp.getRoot(), "-jrepository/" + path)), read(new File(tmp.getRoot(), "-JSL/" + path)));
        }
        // The -JSL run must write exactly three files per generator.
        assertEquals(3, new File(tmp.getRoot(), "-JSL/" + gen).list().length);
      }
    } finally {
      System.clearProperty("bea.jolt.jrepository");
    }
  }
}
