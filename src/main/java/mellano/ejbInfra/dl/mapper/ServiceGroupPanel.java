/*
 * Edits one ServiceGroup's code-generation settings in a Swing form. Those settings are the Java
 * package, Jolt package and service filters, imports, base class, implemented interfaces,
 * class-name prefix, connection type, default pool, additional options and five mode flags.
 * showGroup copies the group into the widgets and saveProperties writes the widgets back, with
 * list settings shown as comma-joined text and split again on save. Each "..." button opens a
 * modal chooser (the parent's ClassBrowser, a ServicesController or a PackagesController) that
 * fills the shared results Vector. A matching post* method then merges those picks into the text
 * field. Key edits, picks, checkbox clicks and real connection changes turn on the parent's save
 * menu item and save button.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.jolt.JoltPackage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServiceGroupPanel extends JPanel {

  /**
   * Owning mapper window. It supplies the error dialog, the save menu item and button, the shared
   * class browser, the method panel and the in-work project. The constructor sets it before
   * jbInit, which reads parent.inWorkProject.
   */
  private DlMapper parent  = null;
  /**
   * Shared output list for every chooser dialog, cleared before each one opens. It holds Strings
   * from the ClassBrowser, MapperJoltService objects from the services chooser and JoltPackage
   * objects from the packages chooser, and each post* method casts to the type its own chooser
   * produced.
   */
  private Vector   results = new Vector();

  private String[] connectionTypes = {
    "none",
    "joltpool",
    "jdbcpool",
    "wtc",
    "offline",
    "pool"
  };

  /**
   * Group being edited. It may be null for showGroup, which then shows empty values, but
   * saveProperties writes its fields directly, so it must be set before a save.
   */
  public ServiceGroup serviceGroup = null;
  private static final String EMPTY_STRING = "";

  /**
   * Nesting: this panel holds jPanelServices, which holds jPanel9, which holds jPanel10, each
   * placed WEST in a BorderLayout. jPanel10 is the GridBagLayout form with labels in column 1,
   * editors in column 2 and chooser buttons in column 3.
   */
  JPanel jPanel9 = new JPanel();
  JPanel jPanelServices = new JPanel();
  JButton jButtonChooserImplements = new JButton();
  JTextField jTextFieldDefaultPool = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JTextField jTextFieldImports = new JTextField();
  JTextField jTextFieldJoltServices = new JTextField();
  JLabel jLabel17 = new JLabel();
  JLabel jLabelAdditionalOptions = new JLabel();
  JTextField jTextFieldAdditionalOptions = new JTextField();
  JTextField jTextFieldPrefix = new JTextField();
  JLabel jLabel16 = new JLabel();
  JLabel jLabel15 = new JLabel();
  JLabel jLabel14 = new JLabel();
  JButton jButtonChooserImports = new JButton();
  JButton jButtonChooserServices = new JButton();
  JLabel jLabel13 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JButton jButtonChooserBase = new JButton();
  JTextField jTextFieldJoltPackages = new JTextField();
  JLabel jLabel11 = new JLabel();
  JCheckBox jCheckBoxDebug = new JCheckBox();
  JCheckBox jCheckBoxUd = new JCheckBox();
  JLabel jLabel10 = new JLabel();
  JButton jButtonChooserJoltPackages = new JButton();
  JPanel jPanel10 = new JPanel();
  JCheckBox jCheckBoxTrace = new JCheckBox();
  JTextField jTextFieldJavaPackage = new JTextField();
  JTextField jTextFieldImplements = new JTextField();
  JCheckBox jCheckBoxVerbose = new JCheckBox();
  JComboBox jComboBoxConnType = new JComboBox(connectionTypes);
  JButton jButtonChooserPackage = new JButton();
  JLabel jLabel9 = new JLabel();
  BorderLayout borderLayout9 = new BorderLayout();
  JTextField jTextFieldBaseClass = new JTextField();
  BorderLayout borderLayout5 = new BorderLayout();
  JCheckBox jCheckBoxTransaction = new JCheckBox();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Assigns parent and serviceGroup before jbInit because jbInit dereferences parent to decide
   * whether the additional-options row is shown. Any exception thrown while building the widgets
   * is reported through the parent's error dialog rather than propagated.
   */
  public ServiceGroupPanel(DlMapper mapper, ServiceGroup sGroup) {
    try {
      parent = mapper;
      serviceGroup = sGroup;
      jbInit();
    }
    catch (Exception e) {
      parent.openErrorMessages(e, "Initializetion Error");
    }
  }

  /**
   * Creates and wires the widgets once. Every text field gets a KListener for dirty tracking, each
   * button and checkbox gets an action listener that forwards to the matching handler below, and
   * the grid cells are then laid out.
   */
  private void jbInit() throws Exception {
    jPanel9.setLayout(borderLayout9);
    jPanelServices.setLayout(borderLayout5);
    jButtonChooserImplements.setText("...");
    jButtonChooserImplements.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserImplements_actionPerformed(e);
      }
    });
    // A preferred width of 4 is only a minimum hint; the real width comes from the grid cell,
    // where editors have weightx 1.0 and fill BOTH. The height of 27 keeps the rows uniform.
    jTextFieldDefaultPool.setPreferredSize(new Dimension(4, 27));
    jTextFieldDefaultPool.addKeyListener(new KListener());
    jTextFieldImports.setPreferredSize(new Dimension(4, 27));
    jTextFieldImports.addKeyListener(new KListener());
    jTextFieldJoltServices.setPreferredSize(new Dimension(4, 27));
    jTextFieldJoltServices.addKeyListener(new KListener());
    jLabel17.setText("Default Pool:");
    jTextFieldPrefix.setPreferredSize(new Dimension(4, 27));
    jTextFieldPrefix.addKeyListener(new KListener());
    jLabel16.setText("Connection:");
    jLabel15.setText("Prefix Class Name:");
    jLabel14.setText("Implements:");
    jLabelAdditionalOptions.setText("Additional Options: ");
    jLabelAdditionalOptions.setToolTipText("Additional Options for customised JOLT Services Creator");
    jTextFieldAdditionalOptions.setPreferredSize(new Dimension(4, 27));
    jTextFieldAdditionalOptions.addKeyListener(new KListener());
    // The additional-options row is shown only when the project has a customized services creator.
    // This is decided once here and is not re-checked when showGroup loads another group.
    if (parent.inWorkProject.general.getCustomizedServicesCreator() != null) {
      jLabelAdditionalOptions.setVisible(true);
      jTextFieldAdditionalOptions.setVisible(true);
    }else {
      jLabelAdditionalOptions.setVisible(false);
      jTextFieldAdditionalOptions.setVisible(false);
    }
    jButtonChooserImports.setText("...");
    jButtonChooserImports.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserImports_actionPerformed(e);
      }
    });
    jButtonChooserServices.setText("...");
    jButtonChooserServices.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserServices_actionPerformed(e);
      }
    });
    jLabel13.setText("Base Class:");
    jLabel12.setText("Imports:");
    jButtonChooserBase.setText("...");
    jButtonChooserBase.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserBase_actionPerformed(e);
      }
    });
    jTextFieldJoltPackages.setPreferredSize(new Dimension(4, 27));
    jTextFieldJoltPackages.addKeyListener(new KListener());
    jLabel11.setText("Jolt Services Filter:");
    jCheckBoxDebug.setText("Debug Mode");
    jCheckBoxDebug.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxDebug_actionPerformed(e);
      }
    });
    jLabel10.setText("Jolt Packages Filter:");
    jButtonChooserJoltPackages.setText("...");
    jButtonChooserJoltPackages.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserJoltPackages_actionPerformed(e);
      }
    });
    jPanel10.setLayout(gridBagLayout2);
    jCheckBoxTrace.setText("Trace Mode");
    jCheckBoxTrace.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxTrace_actionPerformed(e);
      }
    });
    jTextFieldJavaPackage.setPreferredSize(new Dimension(4, 27));
    jTextFieldJavaPackage.addKeyListener(new KListener());
    jTextFieldImplements.setPreferredSize(new Dimension(4, 27));
    jTextFieldImplements.addKeyListener(new KListener());
    jCheckBoxVerbose.setText("Verbose Mode");
    jCheckBoxVerbose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxVerbose_actionPerformed(e);
      }
    });
    jCheckBoxUd.setText("Ud Mode");
    jCheckBoxUd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxUd_actionPerformed(e);
      }
    });
    // This listener also fires when showGroup calls setSelectedItem, which is why the handler
    // compares the selection with the stored connection before marking the project dirty.
    jComboBoxConnType.setPreferredSize(new Dimension(4, 27));
    jComboBoxConnType.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBoxConnType_actionPerformed(e);
      }
    });
    jButtonChooserPackage.setText("...");
    jButtonChooserPackage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooserPackage_actionPerformed(e);
      }
    });
    jLabel9.setText("Java Package:");
    jTextFieldBaseClass.setPreferredSize(new Dimension(4, 27));
    // Pressing Enter in the base-class field reaches an empty handler, so only the KListener added
    // next reacts to typing there.
    jTextFieldBaseClass.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldBaseClass_actionPerformed(e);
      }
    });
    jTextFieldBaseClass.addKeyListener(new KListener());
    jCheckBoxTransaction.setText("Transaction Mode");
    jCheckBoxTransaction.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxTransaction_actionPerformed(e);
      }
    });
    this.setLayout(borderLayout1);
    borderLayout1.setVgap(10);
    borderLayout5.setVgap(10);
    jPanel10.setMinimumSize(new Dimension(400, 375));
    jPanel10.setPreferredSize(new Dimension(370, 380));
    jPanelServices.setPreferredSize(new Dimension(500, 400));
    jPanel9.setPreferredSize(new Dimension(500, 400));
    this.setPreferredSize(new Dimension(500, 400));
    this.add(jPanelServices, BorderLayout.WEST);
    jPanelServices.add(jPanel9, BorderLayout.WEST);
    jPanel9.add(jPanel10, BorderLayout.WEST);
    // Grid rows: labels occupy rows 1 to 9 next to their editors. The transaction checkbox spans
    // two columns in row 10, trace and verbose follow in rows 11 and 12, row 13 is empty, debug
    // and ud sit in rows 14 and 15, and the additional-options pair is in row 16.
    jPanel10.add(jLabel9, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel10, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel11, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel12, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel13, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel14, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel15, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel16, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jLabel17, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jCheckBoxTransaction, new GridBagConstraints(2, 10, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jCheckBoxTrace, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jCheckBoxVerbose, new GridBagConstraints(2, 12, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldJavaPackage, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldJoltPackages, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldJoltServices, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldImports, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldBaseClass, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldImplements, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldPrefix, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jComboBoxConnType, new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jTextFieldDefaultPool, new GridBagConstraints(2, 9, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    // Chooser buttons use fill NONE so they keep their natural size in column 3. Only rows 1 to 6
    // have one; prefix, connection and default pool are typed or picked directly.
    jPanel10.add(jButtonChooserPackage, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jButtonChooserJoltPackages, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jButtonChooserServices, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jButtonChooserImports, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jButtonChooserBase, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jButtonChooserImplements, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel10.add(jCheckBoxDebug, new GridBagConstraints(2, 14, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jCheckBoxUd, new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
    jPanel10.add(jLabelAdditionalOptions, new GridBagConstraints(1, 16, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
    jPanel10.add(jTextFieldAdditionalOptions, new GridBagConstraints(2, 16, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
  }

  /**
   * Loads serviceGroup into the widgets, then sets editability from the project's read-only flag.
   * Null strings show as empty text and null lists as empty text, while non-null lists are joined
   * with commas. When serviceGroup is null every field is cleared and every flag unchecked.
   */
  public void showGroup(ProjectElement project) {
    String javaPackage = EMPTY_STRING;
    String joltPackages = EMPTY_STRING;
    String joltServices = EMPTY_STRING;
    String imports = EMPTY_STRING;
    String baseClass = EMPTY_STRING;
    String interfaces = EMPTY_STRING;
    String prefix = EMPTY_STRING;
    String connection = EMPTY_STRING;
    String defaultPool = EMPTY_STRING;
    String additionalOptions = EMPTY_STRING;
    boolean transactionMode = false;
    boolean trace = false;
    boolean verbose = false;
    boolean debug = false;
    boolean ud = false;

    if (serviceGroup != null) {
      javaPackage = string2string(serviceGroup.javaPackage);
      joltPackages = vector2string(serviceGroup.joltPackages);
      joltServices = vector2string(serviceGroup.joltServices);
      imports = vector2string(serviceGroup.imports);
      baseClass = string2string(serviceGroup.baseClass);
      interfaces = vector2string(serviceGroup.impl);
      prefix = string2string(serviceGroup.prefix);
      connection = string2string(serviceGroup.connection);
      defaultPool = string2string(serviceGroup.defaultPool);
      additionalOptions = string2string(serviceGroup.additionalOptions);

      transactionMode = serviceGroup.transactionMode;
      trace = serviceGroup.trace;
      verbose = serviceGroup.verbose;
      debug = serviceGroup.debug;
      ud = serviceGroup.ud;
    }

    jTextFieldJavaPackage.setText(javaPackage);
    jTextFieldJoltPackages.setText(joltPackages);
    jTextFieldJoltServices.setText(joltServices);
    jTextFieldImports.setText(imports);
    jTextFieldBaseClass.setText(baseClass);
    jTextFieldImplements.setText(interfaces);
    jTextFieldPrefix.setText(prefix);
    jTextFieldAdditionalOptions.setText(additionalOptions);

    // An empty stored connection selects "none", so the combo never shows a blank entry. The
    // setSelectedItem call fires the combo's action listener.
    jComboBoxConnType.setSelectedItem(connection.length() > 0 ? connection : "none");
    jTextFieldDefaultPool.setText(defaultPool);
    jCheckBoxTransaction.setSelected(transactionMode);
    jCheckBoxTrace.setSelected(trace);
    jCheckBoxVerbose.setSelected(verbose);
    jCheckBoxDebug.setSelected(debug);
    jCheckBoxUd.setSelected(ud);

    // Read-only projects get grey, non-editable fields and disabled buttons, checkboxes and combo.
    // Otherwise, including when general is null, everything is white and enabled again, so
    // switching projects restores the correct state.
    if (project.general != null) {
      if (project.general.readOnly) {
        jTextFieldJavaPackage.setEditable(false);
        jTextFieldJavaPackage.setBackground(Color.lightGray);
        jButtonChooserPackage.setEnabled(false);
        jTextFieldJoltPackages.setEditable(false);
        jTextFieldJoltPackages.setBackground(Color.lightGray);
        jButtonChooserJoltPackages.setEnabled(false);
        jTextFieldJoltServices.setEditable(false);
        jTextFieldJoltServices.setBackground(Color.lightGray);
        jButtonChooserServices.setEnabled(false);
        jTextFieldImports.setEditable(false);
        jTextFieldImports.setBackground(Color.lightGray);
        jTextFieldAdditionalOptions.setEditable(false);
        jTextFieldAdditionalOptions.setBackground(Color.lightGray);
        jButtonChooserImports.setEnabled(false);
        jTextFieldBaseClass.setEditable(false);
        jTextFieldBaseClass.setBackground(Color.lightGray);
        jButtonChooserBase.setEnabled(false);
        jTextFieldImplements.setEditable(false);
        jTextFieldImplements.setBackground(Color.lightGray);
        jButtonChooserImplements.setEnabled(false);
        jTextFieldPrefix.setEditable(false);
        jTextFieldPrefix.setBackground(Color.lightGray);
        jComboBoxConnType.setEnabled(false);
        jTextFieldDefaultPool.setEditable(false);
        jTextFieldDefaultPool.setBackground(Color.lightGray);
        jCheckBoxTransaction.setEnabled(false);
        jCheckBoxTrace.setEnabled(false);
        jCheckBoxVerbose.setEnabled(false);
        jCheckBoxDebug.setEnabled(false);
        jCheckBoxUd.setEnabled(false);
      }
      else {
        jTextFieldJavaPackage.setEditable(true);
        jTextFieldJavaPackage.setBackground(Color.white);
        jButtonChooserPackage.setEnabled(true);
        jTextFieldJoltPackages.setEditable(true);
        jTextFieldJoltPackages.setBackground(Color.white);
        jButtonChooserJoltPackages.setEnabled(true);
        jTextFieldJoltServices.setEditable(true);
        jTextFieldJoltServices.setBackground(Color.white);
        jButtonChooserServices.setEnabled(true);
        jTextFieldImports.setEditable(true);
        jTextFieldImports.setBackground(Color.white);
        jButtonChooserImports.setEnabled(true);
        jTextFieldBaseClass.setEditable(true);
        jTextFieldBaseClass.setBackground(Color.white);
        jButtonChooserBase.setEnabled(true);
        jTextFieldImplements.setEditable(true);
        jTextFieldImplements.setBackground(Color.white);
        jButtonChooserImplements.setEnabled(true);
        jTextFieldPrefix.setEditable(true);
        jTextFieldPrefix.setBackground(Color.white);
        jComboBoxConnType.setEnabled(true);
        jTextFieldDefaultPool.setEditable(true);
        jTextFieldDefaultPool.setBackground(Color.white);
        jCheckBoxTransaction.setEnabled(true);
        jCheckBoxTrace.setEnabled(true);
        jCheckBoxVerbose.setEnabled(true);
        jCheckBoxDebug.setEnabled(true);
        jCheckBoxUd.setEnabled(true);
      }
    }
    else {
      jTextFieldJavaPackage.setEditable(true);
      jTextFieldJavaPackage.setBackground(Color.white);
      jButtonChooserPackage.setEnabled(true);
      jTextFieldJoltPackages.setEditable(true);
      jTextFieldJoltPackages.setBackground(Color.white);
      jButtonChooserJoltPackages.setEnabled(true);
      jTextFieldJoltServices.setEditable(true);
      jTextFieldJoltServices.setBackground(Color.white);
      jButtonChooserServices.setEnabled(true);
      jTextFieldImports.setEditable(true);
      jTextFieldImports.setBackground(Color.white);
      jButtonChooserImports.setEnabled(true);
      jTextFieldBaseClass.setEditable(true);
      jTextFieldBaseClass.setBackground(Color.white);
      jButtonChooserBase.setEnabled(true);
      jTextFieldImplements.setEditable(true);
      jTextFieldImplements.setBackground(Color.white);
      jButtonChooserImplements.setEnabled(true);
      jTextFieldPrefix.setEditable(true);
      jTextFieldPrefix.setBackground(Color.white);
      jComboBoxConnType.setEnabled(true);
      jTextFieldDefaultPool.setEditable(true);
      jTextFieldDefaultPool.setBackground(Color.white);
      jCheckBoxTransaction.setEnabled(true);
      jCheckBoxTrace.setEnabled(true);
      jCheckBoxVerbose.setEnabled(true);
      jCheckBoxDebug.setEnabled(true);
      jCheckBoxUd.setEnabled(true);
    }
  }

  /**
   * Dirty tracker shared by all text fields. Pressed, typed and released events all run the same
   * check, and only keys that Mutil.isKeyTextModifier accepts enable saving. It does not compare
   * old and new text, so typing and then undoing a character still leaves the save controls on.
   */
  public class KListener extends KeyAdapter {
    public void keyTyped(KeyEvent e) {
      checkChanges(e);
    }
    public void keyPressed(KeyEvent e) {
      checkChanges(e);
    }
    public void keyReleased(KeyEvent e) {
      checkChanges(e);
    }
    private void checkChanges(KeyEvent e) {
      if (Mutil.isKeyTextModifier(e)) {
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
      }
    }
  }

  /**
   * Copies the widgets back into serviceGroup and returns whether the save may continue. It
   * returns false when the default pool is empty and the method panel's verifyDefaultPool rejects
   * that, or when refreshing the available services throws. Fields before the default pool are
   * already written when it returns false.
   */
  boolean saveProperties() {
    // Text fields are stored exactly as typed, without trimming. An empty field becomes null
    // rather than "", which showGroup turns back into an empty field.
    if (jTextFieldJavaPackage.getText().length() > 0) {
      serviceGroup.javaPackage = jTextFieldJavaPackage.getText();
    } else {
      serviceGroup.javaPackage = null;
    }

    if (jTextFieldJoltPackages.getText().length() > 0) {
      serviceGroup.joltPackages = new Vector();
      // StringTokenizer splits on commas, drops empty tokens and does not trim. For example "a,,b"
      // gives [a, b], "a, b" gives ["a", " b"], and a lone "," gives an empty Vector rather than
      // null.
      StringTokenizer st = new StringTokenizer(jTextFieldJoltPackages.getText(), ",");
      while (st.hasMoreTokens()) {
        serviceGroup.joltPackages.addElement(st.nextToken());
      }
    } else {
      serviceGroup.joltPackages = null;
    }

    if (jTextFieldJoltServices.getText().length() > 0) {
      serviceGroup.joltServices = new Vector();
      StringTokenizer st = new StringTokenizer(jTextFieldJoltServices.getText(), ",");
      while (st.hasMoreTokens()) {
        serviceGroup.joltServices.addElement(st.nextToken());
      }
    } else {
      serviceGroup.joltServices = null;
    }

    if (jTextFieldImports.getText().length() > 0) {
      serviceGroup.imports = new Vector();
      StringTokenizer st = new StringTokenizer(jTextFieldImports.getText(), ",");
      while (st.hasMoreTokens()) {
        serviceGroup.imports.addElement(st.nextToken());
      }
    } else {
      serviceGroup.imports = null;
    }

    if (jTextFieldBaseClass.getText().length() > 0) {
      serviceGroup.baseClass = jTextFieldBaseClass.getText();
    } else {
      serviceGroup.baseClass = null;
    }

    if (jTextFieldAdditionalOptions.getText().length() > 0) {
      serviceGroup.additionalOptions = jTextFieldAdditionalOptions.getText();
    } else {
      serviceGroup.additionalOptions = null;
    }

    if (jTextFieldImplements.getText().length() > 0) {
      serviceGroup.impl = new Vector();
      StringTokenizer st = new StringTokenizer(jTextFieldImplements.getText(), ",");
      while (st.hasMoreTokens()) {
        serviceGroup.impl.addElement(st.nextToken());
      }
    } else {
      serviceGroup.impl = null;
    }

    if (jTextFieldPrefix.getText().length() > 0) {
      serviceGroup.prefix = jTextFieldPrefix.getText();
    } else {
      serviceGroup.prefix = null;
    }

    // The combo holds only the Strings from connectionTypes, so the cast holds. "none" is stored
    // as null, so a group saved with no connection reloads as "none".
    String connection = (String) jComboBoxConnType.getSelectedItem();
    if ((connection.length() <= 0) || ("none".equals(connection))) {
      serviceGroup.connection = null;
    } else {
      serviceGroup.connection = connection;
    }

    // The default pool is the only value trimmed before the emptiness test, so a field holding
    // just spaces counts as empty and triggers the method panel check.
    String defaultPool = jTextFieldDefaultPool.getText();
    defaultPool = defaultPool.trim();
    if (defaultPool.length() > 0) {
      serviceGroup.defaultPool = defaultPool;
    }
    else {
      serviceGroup.defaultPool = null;
      // With no group-level default pool, the method panel decides whether saving may go on, and
      // the save stops here if it refuses.
      if (!parent.methodPanel.verifyDefaultPool()) {
        return false;
      }
    }

    // Each mode flag is copied from its checkbox, so unchecked boxes clear flags that were set
    // earlier.
    if (jCheckBoxTransaction.isSelected()) {
      serviceGroup.transactionMode = true;
    }
    else {
      serviceGroup.transactionMode = false;
    }

    if (jCheckBoxTrace.isSelected()) {
      serviceGroup.trace = true;
    }
    else {
      serviceGroup.trace = false;
    }

    if (jCheckBoxVerbose.isSelected()) {
      serviceGroup.verbose = true;
    }
    else {
      serviceGroup.verbose = false;
    }

    if (jCheckBoxDebug.isSelected()) {
      serviceGroup.debug = true;
    }
    else {
      serviceGroup.debug = false;
    }

    if (jCheckBoxUd.isSelected()) {
      serviceGroup.ud = true;
    }
    else {
      serviceGroup.ud = false;
    }

    // The service refresh runs only after every field has been written. Its failure is shown as an
    // error dialog and reported as false rather than thrown.
    try {
      parent.inWorkProject.general.setAvailableServices();
      return true;
    } catch (Exception e) {
      parent.openErrorMessages(e, "Application Error");
      return false;
    }
  }

  /**
   * Opens the shared class browser to pick interfaces. Results are cleared first so only this
   * dialog's picks remain. The dialog size is clamped to the screen before centring, which keeps
   * the location non-negative; for example an 800×600 dialog on a 1280×1024 screen lands at (240,
   * 212). Because the dialog is modal, show() blocks until it closes, and results can be read
   * right after.
   */
  void jButtonChooserImplements_actionPerformed(ActionEvent e) {
    results.clear();
    ClassBrowser cb = parent.classBrowser;
    // The three boolean flags differ per chooser: interfaces (false, true, false), imports (false,
    // true, true), base class (false, false, false) and Java package (true, false, false).
    cb.setBrowser(results, false, true, false, "Browse implemented interfaces for Services");
    Dimension dlgSize = cb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > screenSize.height) {
      dlgSize.height = screenSize.height;
    }
    if (dlgSize.width > screenSize.width) {
      dlgSize.width = screenSize.width;
    }
    cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    cb.setModal(true);
    cb.show();
    if (results.size() > 0) {
      postBrowseImplements();
    }
  }

  /**
   * Appends every picked interface to the comma-separated field without checking for duplicates.
   * For example, a field holding "A" with picks [B, C] becomes "A,B,C", and picking A again gives
   * "A,B,C,A".
   */
  void postBrowseImplements() {
    int size = results.size();
    for (int i = 0; i < size; i++) {
      String impo = (String) results.elementAt(i);
      if (jTextFieldImplements == null || jTextFieldImplements.getText().length() <= 0) {
        jTextFieldImplements.setText(impo);
      }
      else {
        jTextFieldImplements.setText(jTextFieldImplements.getText() + "," + impo);
      }
    }
    if (size > 0) {
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
    }
  }

  void jButtonChooserImports_actionPerformed(ActionEvent e) {
    results.clear();
    ClassBrowser cb = parent.classBrowser;
    cb.setBrowser(results, false, true, true, "Browse imports for Services");
    Dimension dlgSize = cb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > screenSize.height) {
      dlgSize.height = screenSize.height;
    }
    if (dlgSize.width > screenSize.width) {
      dlgSize.width = screenSize.width;
    }
    cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    cb.setModal(true);
    cb.show();
    if (results.size() > 0) {
      postBrowseImports();
    }
  }

  /**
   * Same append rule as for interfaces, applied to the imports field, again without removing
   * duplicates.
   */
  void postBrowseImports() {
    int size = results.size();
    for (int i = 0; i < size; i++) {
      String impo = (String) results.elementAt(i);
      if (jTextFieldImports == null || jTextFieldImports.getText().length() <= 0) {
        jTextFieldImports.setText(impo);
      }
      else {
        jTextFieldImports.setText(jTextFieldImports.getText() + "," + impo);
      }
    }
    if (size > 0) {
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
    }
  }

  /**
   * Opens the Jolt services chooser, passing the current package filter text so it can limit the
   * list. A failure is shown in a dialog, but any entries already placed in results are still
   * merged afterwards.
   */
  void jButtonChooserServices_actionPerformed(ActionEvent e) {
    results.clear();
    ServicesController servicesController = new ServicesController(parent, results, jTextFieldJoltPackages.getText());
    try {
      servicesController.showServices();
    } catch (Exception ex) {
      parent.openErrorMessages(ex, "Browse Services Error");
    }
    if (results.size() > 0) {
      postChooserServices();
    }
  }

  /**
   * Merges picked service names into the field, skipping names already present as exact tokens.
   * The field is re-read on each pass, so repeats within one pick are also skipped. For example,
   * "S1,S2" with picks [S2, S3] becomes "S1,S2,S3". Save is enabled whenever anything was picked,
   * even if nothing new was added.
   */
  void postChooserServices() {
    int size = results.size();
    for (int i = 0; i < size; i++) {
      String name = ((MapperJoltService) results.elementAt(i)).getName();
      String displayedServices = jTextFieldJoltServices.getText();
      if (displayedServices == null || displayedServices.length() == 0) {
        jTextFieldJoltServices.setText(name);
      }
      else {
        StringTokenizer st = new StringTokenizer(displayedServices, ",");
        boolean notFound = true;
        while (st.hasMoreElements()) {
          if (name.equals(st.nextToken())) {
            notFound = false;
            break;
          }
        }
        if (notFound) {
          jTextFieldJoltServices.setText(displayedServices + "," + name);
        }
      }
    }
    if (size > 0) {
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
    }
  }

  /**
   * Opens the class browser for a single base class, sized and centred the same way as the other
   * class-browser choosers.
   */
  void jButtonChooserBase_actionPerformed(ActionEvent e) {
    results.clear();
    ClassBrowser cb = parent.classBrowser;
    cb.setBrowser(results, false, false, false, "Browse base class for Services");
    Dimension dlgSize = cb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > screenSize.height) {
      dlgSize.height = screenSize.height;
    }
    if (dlgSize.width > screenSize.width) {
      dlgSize.width = screenSize.width;
    }
    cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    cb.setModal(true);
    cb.show();
    if (results.size() > 0) {
      postBrowseBase();
    }
  }

  /**
   * Takes only the first pick and replaces the field rather than appending, since a class has one
   * base class.
   */
  void postBrowseBase() {
    String base = (String) results.elementAt(0);
    jTextFieldBaseClass.setText(base);
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  /**
   * Opens the Jolt packages chooser with the shared results list, and reports a failure the same
   * way as the services chooser.
   */
  void jButtonChooserJoltPackages_actionPerformed(ActionEvent e) {
    results.clear();
    PackagesController packagessController = new PackagesController(parent, results);
    try {
      packagessController.showPackages();
    } catch (Exception ex) {
      parent.openErrorMessages(ex, "Browse Packages Error");
    }
    if (results.size() > 0) {
      postChooserJoltPackages();
    }
  }

  /**
   * Same merge-without-duplicates rule as for services, applied to the picked JoltPackage names in
   * the package filter field.
   */
  void postChooserJoltPackages() {
    int size = results.size();
    for (int i = 0; i < size; i++) {
      String name = ((JoltPackage) results.elementAt(i)).getName();
      String displayedPackages = jTextFieldJoltPackages.getText();
      if (displayedPackages == null || displayedPackages.length() == 0) {
        jTextFieldJoltPackages.setText(name);
      }
      else {
        StringTokenizer st = new StringTokenizer(displayedPackages, ",");
        boolean notFound = true;
        while (st.hasMoreElements()) {
          if (name.equals(st.nextToken())) {
            notFound = false;
            break;
          }
        }
        if (notFound) {
          jTextFieldJoltPackages.setText(displayedPackages + "," + name);
        }
      }
    }
    if (size > 0) {
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
    }
  }

  /**
   * Any checkbox click marks the project dirty, even if a second click restores the original
   * value.
   */
  void jCheckBoxTrace_actionPerformed(ActionEvent e) {
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  void jCheckBoxTransaction_actionPerformed(ActionEvent e) {
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  void jCheckBoxVerbose_actionPerformed(ActionEvent e) {
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  void jCheckBoxDebug_actionPerformed(ActionEvent e) {
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  void jCheckBoxUd_actionPerformed(ActionEvent e) {
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  /**
   * This guard sits behind the existing comment and keeps the combo events that showGroup triggers
   * from marking the project dirty. A stored "wtc" reloaded as "wtc" matches. A stored null shown
   * as "none" fails the equals test, but the last clause is false, so again nothing happens.
   * Picking "jdbcpool" over a stored null enables save. It also requires the project's preferences
   * and backend type to be present.
   */
  void jComboBoxConnType_actionPerformed(ActionEvent e) {
    // enable save options if the selected connection differs from the stored one
    if (jComboBoxConnType.getSelectedItem() != null &&
        parent != null && parent.inWorkProject != null &&
        parent.inWorkProject.preferences != null && parent.inWorkProject.preferences.backendType != null &&
        serviceGroup != null && !((String)jComboBoxConnType.getSelectedItem()).equals(serviceGroup.connection) &&
        (!((String)jComboBoxConnType.getSelectedItem()).equals("none") || serviceGroup.connection != null)) {
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
    }
  }

  /**
   * Opens the class browser to choose the Java package for the generated services, using the same
   * screen clamping and centring.
   */
  void jButtonChooserPackage_actionPerformed(ActionEvent e) {
    results.clear();
    ClassBrowser cb = parent.classBrowser;
    cb.setBrowser(results, true, false, false, "Browse Java Package for the Services");
    Dimension dlgSize = cb.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (dlgSize.height > screenSize.height) {
      dlgSize.height = screenSize.height;
    }
    if (dlgSize.width > screenSize.width) {
      dlgSize.width = screenSize.width;
    }
    cb.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    cb.setModal(true);
    cb.show();
    if (results.size() > 0) {
      postBrowsePackage();
    }
  }

  /**
   * Takes only the first pick and replaces the package field.
   */
  void postBrowsePackage() {
    String pack = (String) results.elementAt(0);
    jTextFieldJavaPackage.setText(pack);
    parent.jMenuItemSaveProject.setEnabled(true);
    parent.buttonSave.setEnabled(true);
  }

  void jTextFieldBaseClass_actionPerformed(ActionEvent e) {

  }

  /**
   * Maps null to "" so widgets never receive null text, and is the inverse of the empty-to-null
   * rule in saveProperties.
   */
  private String string2string(String string) {
    return string == null ? EMPTY_STRING : string;
  }

  /**
   * Joins the elements' string forms with commas and no spaces, the inverse of the comma
   * tokenizing in saveProperties. For example [a, b, c] gives "a,b,c", an empty Vector gives "",
   * and null gives "". An element that itself contains a comma would be split into two entries on
   * the next save.
   */
  private String vector2string(Vector vector) {
    if (vector == null) {
      return EMPTY_STRING;
    } else {
      StringBuffer sb = new StringBuffer();
      int size = vector.size();

      for (int i = 0; i < size; i++) {
        if (i > 0) {
          sb.append(',');
        }
        sb.append(vector.elementAt(i));
      }
      return sb.toString();
    }
  }

}
