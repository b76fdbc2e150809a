/*
 * Round-trips a project model through XMLHandler. The first test builds a ProjectElement with
 * general settings, one DL class, a method with a Jolt service, linked attributes, a dynamic map
 * and a compound return value. It saves these to three files in a temporary folder, loads them
 * back, checks that references between elements come back as shared objects, and saves again to
 * compare the text. The second test covers the loader's rules: the "_prj.xml" suffix, a default
 * general file, dropping DL files outside the sources, and read-only projects written only by save
 * as.
 */
package mellano.ejbInfra.dl.mapper;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.read;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLHandlerTest {

  /**
   * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files written
   * by one test's save are never seen by another.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds a raw Vector of the arguments in order, matching the untyped Vector fields of the
   * model; with no arguments it is empty.
   */
  private static Vector vector(Object... items) {
    return new Vector(Arrays.asList(items));
  }

  /**
   * The name goes through its setter while the type field is assigned directly.
   */
  private static AttributeElement attribute(String name, String type) {
    AttributeElement a = new AttributeElement();
    a.setName(name);
    a.type = type;
    return a;
  }

  /**
   * Every link refers to INQUIRY_12, the INQUIRY service with index 12 that the test registers on
   * the method. The link keeps a back reference to its container, which the load must restore as
   * the same object.
   */
  private static LinkElement link(AttributeElement container, String field, String direction, RuleElement inRule) {
    LinkElement l = new LinkElement();
    l.setServiceName("INQUIRY");
    l.setServiceInstanceName("INQUIRY_12");
    l.setFieldName(field);
    l.setLinkDirection(direction);
    l.setInRule(inRule);
    l.setLinkContainer(container);
    return l;
  }

  /**
   * Reads the three files save writes, in the order project, general, DL class, so two saves can
   * be compared with assertArrayEquals.
   */
  private String[] files(File dir) throws Exception {
    return new String[] {read(new File(dir, "bank_prj.xml")), read(new File(dir, "bank_gen.xml")), read(new File(dir, "Account_dl.xml"))};
  }

  /** A project built as the designer builds it is saved, read back with the same model, and saved again unchanged. */
  @Test
  public void projectSavedAndReadBack() throws Exception {
    File dir = tmp.getRoot();
    ProjectElement p = new ProjectElement();
    // The name ends with "_prj.xml", which load requires (see loadRules).
    p.xmlFileName = new File(dir, "bank_prj.xml").getPath();
    p.dlClassesOutputDir = "out";
    p.projSrc = vector(dir.getPath());
    p.system = false;
    // classpathVector holds File objects; after load it is compared with vector(dir), so the entry
    // must come back as an equal File.
    p.projClassPath.classpathVector.add(dir);
    p.preferences = new PreferencesElement();
    p.preferences.backendType = "jolt";
    p.general = new GeneralElement();
    p.general.xmlFileName = new File(dir, "bank_gen.xml").getPath();
    p.general.setCustomizedServicesCreator("my.Creator");
    p.general.serviceGenerator = new ServiceGeneratorElement();
    p.general.serviceGenerator.jrepository = REPOSITORY;
    ServiceGroup group = new ServiceGroup();
    group.javaPackage = "bank.services";
    group.joltPackages = vector("BANKAPP", "UTIL");
    group.ud = true;
    group.additionalOptions = "-x 1";
    p.general.serviceGenerator.serviceGroups = vector(group);
    // Must run after jrepository is set and before getProjectBufferedParser is asked for INQUIRY
    // below.
    p.general.updateProjectParser();

    DlElement dl = new DlElement();
    dl.name = "bank.dl.Account";
    dl.xmlFileName = new File(dir, "Account_dl.xml").getPath();
    dl.isSingleton = true;
    dl.dlImplements = vector("java.io.Serializable");
    MethodElement m = new MethodElement();
    m.name = "inquire";
    m.modifiers = "public ";
    m.isHookAfter = true;
    m.exceptions = vector("java.lang.Exception");
    // Wraps the INQUIRY definition parsed from the repository; with index 12 its display name
    // becomes INQUIRY_12, the name the links and the counter use.
    MapperJoltService s = new MapperJoltService(p.general.getProjectBufferedParser().getService("INQUIRY"));
    s.index = 12;
    s.poolName = "p1";
    // The service rule and the RuleElement neg have the same text and id; the loaded link's
    // in-rule is compared with neg by equals, not identity.
    s.addRule("id < 0 && x", "neg");
    m.services.add(s);
    AttributeElement id = attribute("id", "int");
    RuleElement neg = new RuleElement("id < 0 && x", "neg");
    neg.useElse = true;
    // id gets two links: ACCOUNT_ID in under rule neg, and STATUS out with no rule.
    id.setAttLinks(vector(link(id, "ACCOUNT_ID", "in", neg), link(id, "STATUS", "out", null)));
    AttributeElement note = attribute("note", "String");
    note.localParam = true;
    note.initialValue = "\"none\"";
    CompoundAttributeElement map = new CompoundAttributeElement();
    map.setName("info");
    map.type = "java.util.Hashtable";
    // A dynamic map whose single entry uses id as key and note as value; after load the entry must
    // point at params 0 and 1 themselves.
    map.isMap = map.isDynamicMap = true;
    DynamicMapEntry entry = new DynamicMapEntry();
    entry.setKeyElement(id);
    entry.setValueElement(note);
    map.attributes = vector(entry);
    CompoundAttributeElement ret = new CompoundAttributeElement();
    ret.type = "bank.Bean";
    AttributeElement balance = attribute("balance", "double");
    // Once ret is the return value, balance's full access name gets the prefix RETURN, giving
    // "RETURN.balance".
    balance.setAttLinks(vector(link(balance, "BALANCE", "out", null)));
    ret.attributes = vector(balance);
    ret.counterField = "TX_COUNT";
    ret.counterService = "INQUIRY_12";
    ret.updatedCounter = true;
    m.params = vector(id, note, map);
    m.returnParam = ret;
    dl.methods = vector(m);
    p.dlClasses = vector(dl);
    // The DL file lies inside projSrc, so load keeps it; in loadRules one outside the sources is
    // dropped.
    p.relatedClasses = vector(dl.xmlFileName);

    // false selects a plain save rather than save as.
    new XMLHandler().save(p, false);
    String[] saved = files(dir);
    // A new handler reads the files, so the loaded model shares nothing with p except what went
    // through the files.
    ProjectElement q = new XMLHandler().load(p.xmlFileName);

    assertEquals("out", q.dlClassesOutputDir);
    assertFalse(q.system);
    assertEquals(vector(dir), q.projClassPath.classpathVector);
    assertEquals("my.Creator", q.general.getCustomizedServicesCreator());
    ServiceGroup g = (ServiceGroup) q.general.serviceGenerator.serviceGroups.get(0);
    assertEquals(vector("BANKAPP", "UTIL"), g.joltPackages);
    assertTrue(g.ud);
    assertEquals("-x 1", g.additionalOptions);
    assertEquals(3, q.general.getAvailableServices().size()); // INQUIRY, TRANSFER, TOUPPER

    DlElement qdl = (DlElement) q.dlClasses.get(0);
    // The loaded DL class gets the project as parent, and its method takes ownerClass from the DL
    // class name.
    assertSame(q, qdl.getParent());
    assertTrue(qdl.isSingleton);
    MethodElement qm = (MethodElement) qdl.methods.get(0);
    assertEquals("bank.dl.Account", qm.ownerClass);
    assertTrue(qm.isHookAfter);
    MapperJoltService qs = (MapperJoltService) qm.services.get(0);
    assertEquals("INQUIRY_12", qs.getDisplayName());
    assertEquals("p1", qs.poolName);
    // The loaded service carries INQUIRY's fields as the repository defines them, seven here.
    assertEquals(7, qs.getFields().length);
    assertEquals("id < 0 && x", ((RuleElement) qs.rules.get(0)).rule);

    AttributeElement qid = (AttributeElement) qm.params.get(0);
    assertEquals(2, qid.getAttLinks().size());
    LinkElement qlink = (LinkElement) qid.getAttLinks().get(0);
    // assertSame: the link's container is the loaded attribute itself, not a copy.
    assertSame(qid, qlink.getLinkContainer());
    assertEquals(neg, qlink.getInRule());
    assertEquals("ACCOUNT_ID", qlink.getFieldName());
    assertEquals("\"none\"", ((AttributeElement) qm.params.get(1)).initialValue);
    CompoundAttributeElement qmap = (CompoundAttributeElement) qm.params.get(2);
    DynamicMapEntry qentry = (DynamicMapEntry) qmap.attributes.get(0);
    // The entry's key and value resolve to the loaded params 0 and 1, and its parent is the map.
    assertSame(qid, qentry.getKeyElement());
    assertSame(qm.params.get(1), qentry.getValueElement());
    assertSame(qmap, qentry.getParent());
    CompoundAttributeElement qret = (CompoundAttributeElement) qm.returnParam;
    assertSame(qm, qret.getParent());
    assertEquals("RETURN.balance", ((AttributeElement) qret.attributes.get(0)).fullAccessName);
    assertEquals("INQUIRY_12", qret.counterService);

    // Saving the loaded model must give exactly the first save's text, so every field read has to
    // be written back in the same form and order.
    new XMLHandler().save(q, false);
    assertArrayEquals(saved, files(dir));

    // deleting the key attribute removes the entry (designer's remove)
    qid.notifyListeners(AttributeElement.ACTION_DELETE);
    assertEquals(0, qmap.attributes.size());
  }

  @Test
  public void loadRules() throws Exception {
    File dir = tmp.getRoot();
    XMLHandler handler = new XMLHandler();
    // A name without the "_prj.xml" suffix is refused; the file does not exist here either.
    try {
      handler.load(new File(dir, "bank.xml").getPath());
      fail("not a project file");
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("should end with \"_prj.xml\""));
    }
    ProjectElement p = new ProjectElement();
    p.xmlFileName = new File(dir, "a_prj.xml").getPath();
    p.projSrc = vector(dir.getPath());
    // A DL path outside projSrc, which load drops.
    p.relatedClasses = vector("/elsewhere/Gone_dl.xml");
    new XMLHandler().save(p, false);
    // The handler that refused the bad name is reused for a good one.
    ProjectElement q = handler.load(p.xmlFileName);
    // no general file: an empty one named after the project; a DL missing from the sources is dropped
    assertEquals(new File(dir, "a_gen.xml").getPath(), q.general.xmlFileName);
    assertNull(q.general.serviceGenerator);
    assertEquals(0, q.relatedClasses.size());
    // toString is the project's file name without ".xml".
    assertEquals("a_prj", q.toString());
    // a read only project is written only by save as
    q.readOnly = true;
    q.dlClassesOutputDir = "x";
    // With readOnly set, a plain save leaves the project file without the output dir element, yet
    // a_gen.xml exists afterwards.
    handler.save(q, false);
    assertFalse(read(new File(p.xmlFileName)).contains("dlclass-output-dir"));
    assertTrue(new File(dir, "a_gen.xml").exists());
    q.xmlFileName = new File(dir, "b_prj.xml").getPath();
    // true selects save as, which writes even a read-only project, here under b_prj.xml, so "x"
    // comes back on load.
    handler.save(q, true);
    assertEquals("x", handler.load(q.xmlFileName).dlClassesOutputDir);
  }
}
