/*
 * Drives the DlMapper Swing application end to end. The tests call its action handlers directly,
 * wait for the dialogs those handlers open, fill them in and press OK, then check the trees and
 * tables and the XML files written by Save. Handlers that open a dialog are posted with
 * invokeLater so the test thread stays free to wait for that dialog. State is read and changed on
 * the event thread through edt, and until polls a condition there. After each test, every open
 * window is disposed.
 */
package mellano.ejbInfra.dl.mapper;

import static mellano.ejbInfra.jolt.gen.CreatorTest.REPOSITORY;
import static mellano.ejbInfra.jolt.gen.CreatorTest.read;
import static mellano.ejbInfra.jolt.view.MainFrameTest.edt;
import static mellano.ejbInfra.jolt.view.MainFrameTest.waitFor;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DlMapperTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The mapper most recently shown by showMapper.
   */
  private DlMapper mapper;

  /** Waits until the condition, checked on the event thread, holds. */
  private static void until(Callable<Boolean> condition) throws Exception {
    // Evaluates the condition on the event thread up to 200 times, 50 ms apart, which gives it
    // about 10 seconds to hold.
    for (int i = 0; i < 200; i++) {
      if (edt(condition)) return;
      Thread.sleep(50);
    }
    // If the condition never holds, the test fails instead of hanging.
    throw new AssertionError("condition not reached");
  }

  /** The first component of the class inside c (text: a button's text), or null. */
  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      // The search is depth-first, and a matching child is returned before its own children are
      // searched. When text is non-null the child is cast to JButton, so text may only be given
      // when searching for buttons.
      if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Waits for a message box, presses its OK and returns its message. */
  private static String pressOk() throws Exception {
    // A one-element array lets the lambda pass the message out, since a captured local must be
    // effectively final.
    Object[] message = new Object[1];
    until(() -> {
      for (Window w : Window.getWindows()) {
        // Only showing dialogs are searched, and only those that contain a JOptionPane are treated
        // as message boxes.
        JOptionPane op = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class, null) : null;
        if (op != null) {
          message[0] = op.getMessage();
          find(op, JButton.class, "OK").doClick();
          return true;
        }
      }
      return false;
    });
    // String.valueOf turns a null message into the text "null" rather than throwing.
    return String.valueOf(message[0]);
  }

  /** Class > New Dl Class "Item" on the project node. */
  private static void newDlClass(DlMapper m) throws Exception {
    TreePanel tp = m.projectTreePanel.treePanel;
    // Posted with invokeLater, not run through edt, so the test thread does not wait on the
    // handler and can go on to wait for the NewClassBox it opens. Row 0 is the project node, which
    // the command acts on.
    SwingUtilities.invokeLater(() -> {
      tp.tree.setSelectionRow(0);
      m.jMenuItemNewDlClass_actionPerformed(null);
    });
    NewClassBox nc = (NewClassBox) waitFor(NewClassBox.class);
    edt(() -> {
      nc.jTextFieldName.setText("Item");
      nc.jButtonOk_actionPerformed(null);
      return null;
    });
    // Two rows means the project node plus the new class.
    until(() -> tp.tree.getRowCount() == 2);
  }

  /** Add Parameter to the open method (its first). */
  private static void addParameter(DlMapperPanel mp, String name, String type) throws Exception {
    // The same invokeLater pattern, because the Add button opens ParamsPropertiesBox.
    SwingUtilities.invokeLater(() -> mp.jPanelParamsTree.jButtonAdd_actionPerformed(null));
    ParamsPropertiesBox pp = (ParamsPropertiesBox) waitFor(ParamsPropertiesBox.class);
    SwingUtilities.invokeLater(() -> {
      pp.jTextFieldName.setText(name);
      pp.jTextFieldType.setText(type);
      pp.jButtonOk_actionPerformed(null);
    });
    // Two rows in the parameter tree means the root plus the one parameter this helper adds.
    until(() -> mp.jPanelParamsTree.treePanel.tree.getRowCount() == 2);
  }

  private DlMapper showMapper() throws Exception {
    // The mapper is built, sized and shown on the event thread. The instance is kept in the field
    // as well as returned.
    mapper = edt(() -> {
      DlMapper m = new DlMapper(false);
      m.setSize(1000, 700);
      m.setVisible(true);
      return m;
    });
    return mapper;
  }

  @After
  public void closeWindows() throws Exception {
    edt(() -> {
      // Disposes every window of the application, including dialogs a failed test left open, so
      // the next test's waitFor cannot pick up a stale dialog.
      for (Window w : Window.getWindows()) w.dispose();
      return null;
    });
  }

  /** New Project on a jrepository file, New Dl Class, New Method, Add Service, add a parameter, Link, About, Save. */
  @Test
  public void newProjectMapsAParameterToAServiceField() throws Exception {
    File dir = tmp.getRoot();
    DlMapper m = showMapper();
    SwingUtilities.invokeLater(() -> m.jMenuItemNewProj_actionPerformed(null));
    NewProjBox np = (NewProjBox) waitFor(NewProjBox.class);
    edt(() -> {
      np.jTextFieldTargetDir.setText(dir.getPath());
      np.jTextFieldName.setText("shop");
      np.jTextFieldJrepositoryFileName.setText(REPOSITORY);
      np.jButtonOk_actionPerformed(null);
      return null;
    });
    TreePanel tp = m.projectTreePanel.treePanel;
    // The project is ready once it exists and has become the root of the project tree.
    until(() -> m.inWorkProject != null && tp.tree.getModel().getRoot() == m.inWorkProject);

    // Class > New Dl Class on the project node: a row under the project
    newDlClass(m);
    assertEquals("Item", edt(() -> tp.tree.getPathForRow(1).getLastPathComponent().toString()));

    // Method > New Method on the class node: the method opens in the method panel
    DlMapperPanel mp = m.methodPanel;
    edt(() -> {
      tp.tree.setSelectionRow(1);
      m.jMenuItemNewMethod_actionPerformed(null);
      // Expanding the class row makes the new method visible as row 2.
      tp.tree.expandRow(1);
      return null;
    });
    assertEquals("untitled", edt(() -> tp.tree.getPathForRow(2).getLastPathComponent().toString()));
    // The method panel edits the very node shown in the tree, not a copy.
    assertSame(mp.methodElement, edt(() -> tp.tree.getPathForRow(2).getLastPathComponent()));

    // Add Service: the repository's services are offered; INQUIRY and TRANSFER are added
    SwingUtilities.invokeLater(() -> mp.joltPanel.jButtonAdd_actionPerformed(null));
    ServiceBrowser sb = (ServiceBrowser) waitFor(ServiceBrowser.class);
    edt(() -> {
      // The browser lists the repository's three services in this order. Rows 0 and 2, INQUIRY and
      // TRANSFER, are selected and added.
      assertEquals("INQUIRY TOUPPER TRANSFER", sb.jTableServices.getValueAt(0, 0) + " " + sb.jTableServices.getValueAt(1, 0)
          + " " + sb.jTableServices.getValueAt(2, 0));
      sb.jTableServices.setRowSelectionInterval(0, 0);
      sb.jTableServices.addRowSelectionInterval(2, 2);
      sb.jButtonAdd_actionPerformed(null);
      return null;
    });
    JoltTreePanel jt = mp.joltPanel.treePanel;
    // Three rows means the root plus the two added services, shown with the suffix _0.
    until(() -> jt.tree.getRowCount() == 3);
    // the last service can move up only, the first down only
    assertEquals("TRANSFER_0 up:true down:false remove:true", edt(() -> {
      jt.tree.setSelectionRow(2);
      // Calling the key listener with null runs the update that refreshes the Up, Down and Remove
      // buttons for the new selection.
      jt.getKeyListener().keyReleased(null);
      return jt.getTreeSelectedComp() + " up:" + mp.joltPanel.jButtonUp.isEnabled() + " down:"
          + mp.joltPanel.jButtonDown.isEnabled() + " remove:" + mp.joltPanel.jButtonRemove.isEnabled();
    }));
    assertEquals("INQUIRY_0 up:false down:true", edt(() -> {
      jt.tree.setSelectionRow(1);
      jt.getKeyListener().keyReleased(null);
      return jt.getTreeSelectedComp() + " up:" + mp.joltPanel.jButtonUp.isEnabled() + " down:" + mp.joltPanel.jButtonDown.isEnabled();
    }));

    // add a parameter
    addParameter(mp, "accountId", "java.lang.Integer");
    ParamsTreePanel ptp = mp.jPanelParamsTree.treePanel;

    // select the parameter and the field ACCOUNT_ID of INQUIRY: Link is enabled and makes a row
    assertTrue(edt(() -> {
      ptp.tree.setSelectionRow(1);
      MapperJoltService inquiry = (MapperJoltService) jt.tree.getPathForRow(1).getLastPathComponent();
      // The selected path is root, then INQUIRY, then its ACCOUNT_ID field. Link is enabled only
      // once both a parameter and a service field are selected.
      jt.tree.setSelectionPath(new TreePath(new Object[] {jt.root, inquiry, inquiry.getField("ACCOUNT_ID")}));
      jt.getKeyListener().keyReleased(null);
      return mp.jButtonLink.isEnabled();
    }));
    SwingUtilities.invokeLater(() -> mp.jButtonLink_actionPerformed(null));
    LinkBox lb = (LinkBox) waitFor(LinkBox.class);
    edt(() -> {
      // The LinkBox is accepted with its defaults. The resulting row shows the direction "in".
      lb.jButtonOk_actionPerformed(null);
      return null;
    });
    until(() -> mp.jTableLinks.getRowCount() == 1);
    // The columns read parameter, direction, then service instance and field.
    assertEquals("accountId in INQUIRY_0.ACCOUNT_ID", edt(() -> mp.jTableLinks.getValueAt(0, 0) + " "
        + mp.jTableLinks.getValueAt(0, 1) + " " + mp.jTableLinks.getValueAt(0, 2)));

    // Help > About
    SwingUtilities.invokeLater(() -> m.jMenuItemAbout_actionPerformed(null));
    DlMapper_AboutBox about = (DlMapper_AboutBox) waitFor(DlMapper_AboutBox.class);
    assertEquals("EJBInfra Data Layer Mapper, Example Software, 2001", edt(() -> {
      String text = about.jLabel1.getText() + ", " + about.jLabel2.getText();
      about.jButtonOK_actionPerformed(null);
      return text;
    }));
    // Pressing OK hides the About box.
    assertFalse(about.isShowing());

    // File > Save writes the project, its general file and the class with the link
    edt(() -> {
      // Save opens no dialog here, so it runs directly through edt.
      m.jMenuItemSaveProject_actionPerformed(null);
      return null;
    });
    // The project file records the class file's path, and the general file records the repository.
    assertTrue(read(new File(dir, "shop_prj.xml")).contains("<path>" + new File(dir, "Item_dl.xml").getPath() + "</path>"));
    assertTrue(read(new File(dir, "shop_gen.xml")).contains("<jrepository>" + REPOSITORY + "</jrepository>"));
    String dl = read(new File(dir, "Item_dl.xml"));
    // The modifiers attribute keeps a trailing space after each modifier.
    assertTrue(dl, dl.contains("modifiers=\"public \" name=\"untitled\">"));
    assertTrue(dl, dl.contains("service-name=\"TRANSFER\""));
    assertTrue(dl, dl.contains("name=\"accountId\" type=\"java.lang.Integer\""));
    // The newline and indentation between the two elements are part of the match.
    assertTrue(dl, dl.contains("<jolt-service>INQUIRY_0</jolt-service>\n          <jolt-field>ACCOUNT_ID</jolt-field>"));
  }

  /** The sample project: its tree, a method's links, and Generator > Generate All Project (both). */
  @Test
  public void opensTheSampleProjectAndGeneratesIt() throws Exception {
    File out = tmp.newFolder("out");
    File prj = new File(tmp.getRoot(), "bank_prj.xml");
    // The output path is redirected just as in the generator test, so Generate All writes into the
    // temporary folder.
    Files.writeString(prj.toPath(), read(new File("src/test/resources/dl/bank_prj.xml")).replace("target/dlgen", out.getPath()));
    DlMapper m = showMapper();
    TreePanel tp = m.projectTreePanel.treePanel;
    assertEquals("bank_prj [Account] [getBalance]", edt(() -> {
      // Opening the project and expanding row 1 shows project, class and method as rows 0 to 2.
      m.openProject(prj);
      tp.tree.expandRow(1);
      return tp.tree.getPathForRow(0).getLastPathComponent() + " [" + tp.tree.getPathForRow(1).getLastPathComponent()
          + "] [" + tp.tree.getPathForRow(2).getLastPathComponent() + "]";
    }));
    // Method > Edit Method: the links with the rule of the first
    DlMapperPanel mp = m.methodPanel;
    // Columns 0, 2 and 3 hold the parameter, the service field and the rule. The RETURN link to
    // BALANCE has no rule, which the table shows as null.
    assertEquals("accountId INQUIRY_0.ACCOUNT_ID known, RETURN INQUIRY_0.BALANCE null", edt(() -> {
      tp.tree.setSelectionRow(2);
      m.jMenuItemEditMethod_actionPerformed(null);
      return mp.jTableLinks.getValueAt(0, 0) + " " + mp.jTableLinks.getValueAt(0, 2) + " " + mp.jTableLinks.getValueAt(0, 3)
          + ", " + mp.jTableLinks.getValueAt(1, 0) + " " + mp.jTableLinks.getValueAt(1, 2) + " " + mp.jTableLinks.getValueAt(1, 3);
    }));

    SwingUtilities.invokeLater(() -> m.jMenuItemGenProj_actionPerformed(null));
    JDialog option = (JDialog) waitFor(JDialog.class);
    edt(() -> {
      assertNotNull(find(option, JOptionPane.class, null));
      // The option dialog offers the kinds of generation in a combo box; "Generate both" writes DL
      // and service classes.
      find(option, JComboBox.class, null).setSelectedItem("Generate both");
      find(option, JButton.class, "OK").doClick();
      return null;
    });
    DlMapperGenBox gen = (DlMapperGenBox) waitFor(DlMapperGenBox.class);
    // The generator box logs its progress. Writing TRANSFER is awaited before the success message
    // and the files are checked.
    until(() -> gen.jTextArea.getText().contains("Writing service: TRANSFER"));
    assertTrue(gen.jTextArea.getText(), gen.jTextArea.getText().contains("Dl classes generated successfully."));
    assertTrue(read(new File(out, "bank/dl/_Account.java")).contains("INQUIRY_0.setACCOUNT_ID( accountId );"));
    assertTrue(new File(out, "bank/services/INQUIRY.java").exists());
  }

  /**
   * New Project with no name keeps the dialog; Service Group tabs keep what is typed across Add Service Group and
   * Set Project CLASSPATH; modifiers and permission follow the method opened; a parameter of type String.
   */
  @Test
  public void newProjectGroupTabsModifiersAndStringParameter() throws Exception {
    File dir = tmp.getRoot();
    DlMapper m = showMapper();
    SwingUtilities.invokeLater(() -> m.jMenuItemNewProj_actionPerformed(null));
    NewProjBox np = (NewProjBox) waitFor(NewProjBox.class);
    // The project name is left empty, so OK has to be refused with a message.
    SwingUtilities.invokeLater(() -> {
      np.jTextFieldTargetDir.setText(dir.getPath());
      np.jTextFieldJrepositoryFileName.setText(REPOSITORY);
      np.jButtonOk_actionPerformed(null);
    });
    assertEquals("The Project Name is Required", pressOk());
    // The dialog is still showing after the error. The name is then filled in and OK pressed
    // again, which creates the project.
    assertTrue(edt(() -> {
      np.jTextFieldName.setText("shop");
      boolean open = np.isShowing();
      np.jButtonOk_actionPerformed(null);
      return open;
    }));
    // The project counts as created once it has an XML file name.
    until(() -> m.inWorkProject != null && m.inWorkProject.xmlFileName != null);

    // Project > Add Service Group after typing in group 0, then Set Project CLASSPATH (a reload), then typing in group 1
    JTabbedPane tabs = m.projectPanel.jTabbedPaneProject;
    edt(() -> {
      // Tab 0 is the project properties panel and tab 2 the first service group. Text typed there
      // has to survive both the added group and the classpath reload.
      tabs.setSelectedIndex(2);
      ((ServiceGroupPanel) tabs.getSelectedComponent()).jTextFieldJavaPackage.setText("shop.services");
      m.jMenuItemAddServiceGroup_actionPerformed(null);
      return null;
    });
    SwingUtilities.invokeLater(() -> ((ProjectPropertiesPanel) tabs.getComponentAt(0)).jButtonClassPath_actionPerformed(null));
    ClassPathsBox cp = (ClassPathsBox) waitFor(ClassPathsBox.class);
    edt(() -> {
      cp.jButtonOk_actionPerformed(null);
      return null;
    });
    // The status text "Done!" marks the end of the reload started by the classpath box.
    until(() -> "Done!".equals(m.jStatusDown.getText()));
    edt(() -> {
      // Tab 3 is the group added above. Both packages are checked in the saved general file.
      tabs.setSelectedIndex(3);
      ((ServiceGroupPanel) tabs.getSelectedComponent()).jTextFieldJavaPackage.setText("shop.more");
      return null;
    });

    // two methods: Static and Final ticked on the first; the second shows its own modifiers, then is made package
    TreePanel tp = m.projectTreePanel.treePanel;
    DlMapperPanel mp = m.methodPanel;
    newDlClass(m);
    Callable<String> modifiers = () -> mp.jComboBoxPermision.getSelectedItem() + " static:" + mp.jCheckBoxStatic.isSelected()
        + " abstract:" + mp.jCheckBoxAbstract.isSelected() + " final:" + mp.jCheckBoxFinal.isSelected();
    // The first method gets Static and Final ticked and the name "first". Then a second method is
    // created, and the panel shows that method's own defaults: public with nothing ticked.
    assertEquals("public static:false abstract:false final:false", edt(() -> {
      tp.tree.setSelectionRow(1);
      m.jMenuItemNewMethod_actionPerformed(null);
      mp.jCheckBoxStatic.doClick();
      mp.jCheckBoxFinal.doClick();
      mp.jTextFieldMethodName.setText("first");
      tp.tree.setSelectionRow(1);
      m.jMenuItemNewMethod_actionPerformed(null);
      return modifiers.call();
    }));
    assertEquals("public static:true abstract:false final:true", edt(() -> {
      // Choosing index 0 of the permission combo makes the open second method package. Editing row
      // 2 then shows the first method's static and final.
      mp.jComboBoxPermision.setSelectedIndex(0);
      tp.tree.expandRow(1);
      tp.tree.setSelectionRow(2);
      m.jMenuItemEditMethod_actionPerformed(null);
      return modifiers.call();
    }));
    // Row 3, the second method, shows the package permission it was given.
    assertEquals("package static:false abstract:false final:false", edt(() -> {
      tp.tree.setSelectionRow(3);
      m.jMenuItemEditMethod_actionPerformed(null);
      return modifiers.call();
    }));

    // Add Parameter of type String
    addParameter(mp, "label", "String");

    edt(() -> {
      m.jMenuItemSaveProject_actionPerformed(null);
      return null;
    });
    String gen = read(new File(dir, "shop_gen.xml"));
    assertTrue(gen, gen.contains("<javaPackage>shop.services</javaPackage>") && gen.contains("<javaPackage>shop.more</javaPackage>"));
    String dl = read(new File(dir, "Item_dl.xml"));
    // Modifiers are written in the order public, final, static.
    assertTrue(dl, dl.contains("modifiers=\"public final static \" name=\"first\">"));
    // Package permission with nothing ticked is saved as an empty modifiers string.
    assertTrue(dl, dl.contains("modifiers=\"\" name=\"untitled\">"));
    assertTrue(dl, dl.contains("name=\"label\" type=\"String\""));
  }

  /** File > Open of a project whose link names a field no longer in the repository: the link goes, Save saves that. */
  @Test
  public void openingAProjectThatValidationChangesLeavesSaveOn() throws Exception {
    File dir = tmp.getRoot();
    // The copies link to ACCOUNT_NO, a field INQUIRY does not have in the repository, so
    // validation on open must change the project.
    for (String name : new String[] {"bank_prj.xml", "bank_gen.xml", "Account_dl.xml"})
      Files.writeString(new File(dir, name).toPath(), read(new File("src/test/resources/dl", name)).replace("src/test/resources/dl", dir.getPath())
          .replace("<jolt-field>ACCOUNT_ID<", "<jolt-field>ACCOUNT_NO<"));
    DlMapper m = showMapper();
    SwingUtilities.invokeLater(() -> m.jMenuItemOpenProj_actionPerformed(null));
    // Open Project shows a file chooser inside a dialog; approveSelection chooses the file as if
    // the user pressed Open.
    JFileChooser chooser = find((JDialog) waitFor(JDialog.class), JFileChooser.class, null);
    edt(() -> {
      chooser.setSelectedFile(new File(dir, "bank_prj.xml"));
      chooser.approveSelection();
      return null;
    });
    // The validation box names the missing field and its service.
    ValidateMessageBox vm = (ValidateMessageBox) waitFor(ValidateMessageBox.class);
    assertTrue(edt(() -> {
      String text = vm.jTextAreaMessage.getText();
      vm.jButtonOK_actionPerformed(null);
      return text;
    }).contains("Field ACCOUNT_NO in service INQUIRY"));
    until(() -> m.jStatusDown.getText().startsWith("Opened"));
    // Save is left enabled because validation changed the project after it was loaded.
    assertTrue(edt(() -> m.buttonSave.isEnabled() && m.jMenuItemSaveProject.isEnabled()));
    edt(() -> {
      m.jMenuItemSaveProject_actionPerformed(null);
      return null;
    });
    String dl = read(new File(dir, "Account_dl.xml"));
    // The saved class has lost the link to ACCOUNT_NO and keeps the link to BALANCE.
    assertFalse(dl, dl.contains("ACCOUNT_NO"));
    assertTrue(dl, dl.contains("<jolt-field>BALANCE</jolt-field>"));
  }
}
