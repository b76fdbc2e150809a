/*
 * Drives the event command-line tools DefaultEventProducer and EventJoltListener with their
 * arguments and checks the text that RecordingHandler.run returns for the printed results. Before
 * the tests, the JNDI initial context factory is set to OpenEJB's local factory, and it is
 * restored after the container is destroyed, so the ejb transport runs the bean in this JVM.
 * RecordingHandler.events is static and grows across tests, so the tests measure counts from its
 * size before each call.
 */
package mellano.ejbInfra.event;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.naming.Context;

import org.apache.openejb.OpenEJB;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bea.jolt.JoltMessage;
import bea.jolt.JoltServer;

import mellano.ejbInfra.cache.ObjectCache;
import mellano.ejbInfra.dl.ItemShop;
import mellano.ejbInfra.dl.ItemShop.ItemDl;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.jolt.gen.CreatorTest;
import mellano.ejbInfra.map.Invoker;

/**
 * DefaultEventProducer -transport ejb, with the container (OpenEJB, the EJB transport bean of
 * META-INF/ejb-jar.xml) embedded in the test's JVM as the README's command line has it.
 */
public class DefaultEventProducerTest {

  /**
   * Holds the factory property's value from before the tests, or null if it had none.
   */
  private static String factory;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void embedTheContainer() {
    factory = System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
  }

  @AfterClass
  public static void destroyTheContainer() {
    OpenEJB.destroy();
    // Clears the property instead of setting a null value, which System.setProperty rejects with a
    // NullPointerException.
    if (factory == null) System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    else System.setProperty(Context.INITIAL_CONTEXT_FACTORY, factory);
  }

  static String produce(String... args) {
    return RecordingHandler.run(() -> DefaultEventProducer.main(args));
  }

  @Test
  public void ejbTransportRunsTheHandlerInTheBeanAndPrintsItsResult() {
    int n = RecordingHandler.events.size();
    String out = produce("-transport", "ejb", "-handler", RecordingHandler.class.getName(), "x");
    // With n events recorded before, the bean's handler reports n + 1, and the event it received
    // is the argument array itself.
    assertTrue(out, out.endsWith("Event sent. handled " + (n + 1) + "\n"));
    assertArrayEquals(new String[] {"-transport", "ejb", "-handler", RecordingHandler.class.getName(), "x"},
        (String[]) RecordingHandler.events.lastElement());
  }

  /** A factory of the caller's own for -handler rdm. */
  public static class Rdm {
    /**
     * The one shared instance, whose emptyCache the rdm handler is expected to call once.
     */
    public static final Rdm instance = new Rdm();
    public final Cache refCache = new Cache();
    public static Rdm getInstance() { return instance; }
    public static class Cache { public int emptied; public void emptyCache() { emptied++; } }
  }

  /**
   * Every call builds an Invoker for the same key ("north", 1), so a second lookup of the item can
   * be served from the cache.
   */
  private Invoker item(ObjectCache cache) {
    Invoker invoker = new Invoker(cache);
    invoker.setPrimaryKey(new ItemPK("north", 1));
    invoker.setValue("shop", "north");
    invoker.setVersion("1.0");
    return invoker;
  }

  @Test
  public void theFourHandlers() throws Exception {
    assertTrue(produce("-transport", "ejb", "-handler", "uams").contains("UamsManager refreshed"));
    // With -cacheOnly and two servers, s1 is only flushed, while s2 is started and then flushed.
    assertTrue(produce("-handler", "toplink", "-cacheOnly", "-servers", "s1", "s2").contains(
        "DLContextFactory s1 cache flushed\nDLContextFactory s2 started\nDLContextFactory s2 cache flushed\n"));
    // The upper-case name is accepted too; with no -servers the factory named default is ended and
    // then started.
    assertTrue(produce("-handler", "TOPLINK").contains("DLContextFactory default ended\nDLContextFactory default started\n"));
    produce("-handler", "rdm", "-factoryClassName", Rdm.class.getName());
    // The counter is static, so the test expects this to be the only rdm event in the JVM.
    assertEquals(1, Rdm.instance.refCache.emptied);

    ItemShop.reset();
    ObjectCache cache = ContainerContext.getInstance().getObjectCache();
    cache.getEntityData(item(cache));
    // After the first load, loads is recorded, and the second lookup must leave it unchanged.
    int loads = ItemDl.loads;
    cache.getEntityData(item(cache));
    assertEquals("cached", loads, ItemDl.loads);
    // The ejbInfra handler's result is null, and the invalidation it causes makes the third lookup
    // load once more.
    assertTrue(produce("-handler", "ejbInfra").endsWith("Event sent. null\n"));
    cache.getEntityData(item(cache));
    assertEquals("loaded again", loads + 1, ItemDl.loads);
  }

  /** -handler ejbInfra in a JVM whose settings name no cache: the container's default local cache is invalidated. */
  @Test
  public void ejbInfraHandlerWithSettingsThatNameNoCache() throws Exception {
    File home = tmp.newFolder();
    Files.writeString(new File(home, ContainerContext.PROPS).toPath(),
        CreatorTest.read(new File("src/test/resources/mellanoBeans.properties")).replaceAll("mellano.cache.*", ""));
    StringBuilder out = new StringBuilder();
    // The command passes the JNDI factory and the edited home folder as system properties for the
    // run.
    CreatorTest.run(home, out, "-D" + Context.INITIAL_CONTEXT_FACTORY + "=org.apache.openejb.core.LocalInitialContextFactory",
        "-D" + ContainerContext.HOME + "=" + home, DefaultEventProducer.class.getName(), "-transport", "ejb", "-handler", "ejbInfra");
    assertTrue(out.toString(), out.toString().endsWith("Event sent. null\n"));
  }

  @Test
  public void joltListenerHandsEachMessageOnOverTheEjbTransport() throws Exception {
    JoltServer domain = JoltServer.start("//127.0.0.1:7412", null);
    try {
      EventJoltListener.main(new String[] {"-address", "//127.0.0.1:7412", "-handler", RecordingHandler.class.getName(), "-transport", "ejb"});
      int n = RecordingHandler.events.size();
      domain.post(".UNSOLMSG", "first");
      domain.post(".UNSOLMSG", "second");
      // Both posts reach the handler in order, each as a JoltMessage whose STRING field holds the
      // posted text.
      assertEquals(n + 2, RecordingHandler.events.size());
      assertEquals("first", ((JoltMessage) RecordingHandler.events.get(n)).getStringItemDef("STRING", 0, null));
      assertEquals("second", ((JoltMessage) RecordingHandler.events.get(n + 1)).getStringItemDef("STRING", 0, null));
    } finally {
      domain.stop();
    }
  }

  /** A handler that fails: the bean throws EventException, which the delegator does not retry. */
  public static class Failing implements EventHandler {
    /**
     * A static count, showing that the bean called the handler exactly once.
     */
    static int calls;
    public String handleEvent(Object event) { calls++; throw new IllegalStateException("no cache"); }
  }

  @Test
  public void mistakes() {
    String failed = produce("-handler", Failing.class.getName());
    assertTrue(failed, failed.contains("EventException: Handler " + Failing.class.getName()
        + " failed: java.lang.IllegalStateException: no cache"));
    assertEquals(1, Failing.calls);
    // Without -handler the producer reports the missing identifier, "corba" is rejected as a
    // transport, and the listener without -address prints its usage.
    String out = produce("-transport", "ejb");
    assertTrue(out, out.contains("IllegalArgumentException: Handler identifier is not specified"));
    out = produce("-transport", "corba", "-handler", "uams");
    assertTrue(out, out.contains("IllegalArgumentException: Invalid transport identifier: corba"));
    out = RecordingHandler.run(() -> EventJoltListener.main(new String[] {"-handler", "uams"}));
    assertTrue(out, out.contains("Usage: java " + EventJoltListener.class.getName() + " [-options]"));
    assertTrue(out, out.contains("-address <address>\n\taddress of JSL in format //<host>:<port> (required);"));
  }
}
