/*
 * Edits one method of a DL class in a Swing panel: its name, permission and modifier flags, its
 * before and after hook flags, its list of exception class names, and a table of links between
 * parameter attributes and Jolt service fields. showMethod loads a MethodElement into the
 * controls, fills the exceptions and links vectors, and builds the table models over those same
 * vectors, so later edits to the vectors show up after a revalidate and repaint. The parameter
 * tree and the Jolt tree are synced with the links table on selection, and link removals update
 * both the table vector and each owning attribute's own link list. saveProperties writes the name,
 * hooks and modifiers back to the element. Most change handlers only enable the owner's save menu
 * item and save button. load must run before any handler that uses parent, and showMethod before
 * saveProperties or any link action, since those read methodElement and classElement.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.jolt.JoltField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

public class DlMapperPanel extends JPanel {
  
    /**
     * Single column header for the exceptions table model, whose rows are the plain class-name
     * strings in the exceptions vector.
     */
    private final static String[] TableExcols = {"Exceptions"};
	/**
	 * Column headers of the links table; initColumnSizes assigns widths by index in this same
	 * order.
	 */
	private final static String[] TableLinkscols = {"Java Class","Direction","Jolt Service field","In Rule","Out Rule"};
	/**
	 * Combo items whose indexes match PACKAGE, PUBLIC and PROTECTED below and the switch cases in
	 * saveModifiersString.
	 */
	private final static String[] methodPermisions = {"package","public","protected"};
    private final static int PACKAGE=0;
    private final static int PUBLIC=1;
    private final static int PROTECTED=2;
  
	/**
	 * Owning mapper window, set by load; it supplies the class browser, the class loader, the
	 * project and the save controls that handlers enable.
	 */
	DlMapper parent = null;
	
	/**
	 * Set by showMethod while it scans the project's DL classes; if no class name matches, it is
	 * left at the last class scanned. Its readOnly flag drives the read-only mode and the
	 * link-table listeners.
	 */
	DlElement classElement = null;
    MethodElement methodElement = null;
    private BaseAttributeElement paramElement = null;
    
	/**
	 * Same Vector object as methodElement.exceptions after showMethod, so adding or removing names
	 * here changes the method element directly.
	 */
	private Vector exceptions=null;

    /**
     * Flat list of every LinkElement under the method's parameters and return parameter. The links
     * table shows it row for row, so a selected row index is also an index into this vector.
     */
    Vector links = new Vector();

    /**
     * Filled by the modal class browser with the exception class names the user picked; cleared
     * before each browse.
     */
    Vector results = new Vector();
			
	private BasicTableModel keyModelEx =null;
    private LinksTableModel keyModelLinks =null;
  
   
 	/**
 	 * Layout managers and containers that jbInit wires into the component tree; when a component
 	 * is added to the same parent twice, the last add decides where it sits.
 	 */
 	BorderLayout borderLayout1 = new BorderLayout();
 	BorderLayout borderLayout2 = new BorderLayout();
 	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
 	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout8 = new BorderLayout();
    BorderLayout borderLayout9 = new BorderLayout();
	BorderLayout borderLayout12 = new BorderLayout();
	BorderLayout borderLayout13 = new BorderLayout();
	BorderLayout borderLayout14 = new BorderLayout();
    Border borderMethod;
    Border borderMapping;
	Border borderModifiers;
   	/**
   	 * jSplitPane2 holds the method properties panel on top and jSplitPane1 below; jSplitPane1
   	 * holds the two trees on top, split left and right by jSplitPaneUp, and the links table below.
   	 */
   	JSplitPane jSplitPane2 = new JSplitPane();
	JSplitPane jSplitPane1 = new JSplitPane();
	JSplitPane jSplitPaneUp = new JSplitPane();
 	JPanel jPanelMain = new JPanel();
	JPanel jPanelLinks = new JPanel();
	JPanel jPanelParams = new JPanel();
 	JPanel jPanelJoltServices = new JPanel();
	JPanel jPanelButtons = new JPanel();
 	JPanel jPanelTables = new JPanel();
	JPanel jPanelName = new JPanel();
	JPanel jPanelFields = new JPanel();
	JPanel jPaneTotal = new JPanel();

 	/**
 	 * Left tree of parameter attributes and right tree of Jolt services; both are loaded in
 	 * showMethod, and their selections feed linking, counter setting and link highlighting.
 	 */
 	ParamsPanel jPanelParamsTree = new ParamsPanel();
    JoltPanel joltPanel = new JoltPanel();
	JScrollPane jScrollPaneLinks = new JScrollPane();
 	JButton jButtonLink = new JButton();
	JButton jButtonUnLink = new JButton();
	JTable jTableLinks = new JTable();
	JTextField jTextFieldMethodName = new JTextField();
	JLabel jLabelMethodName = new JLabel();
  
	JPanel jPanelTableButtons = new JPanel();
	JTable jTableExceptions = new JTable();
	JButton jButtonAddEx = new JButton();
	JButton jButtonRemoveEx = new JButton();

    BorderLayout borderLayout17 = new BorderLayout();
	JPanel jPanelEx = new JPanel();
	JScrollPane jScrollPaneExceptions = new JScrollPane();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Icons loaded from class-relative resources; imageNot marks rules shown in negated form in
	 * the links table.
	 */
	ImageIcon imageAdd;
  	ImageIcon imageRemove;
    ImageIcon imageNot;
    JButton jButtonSetCounter = new JButton();
    JPanel jPanelModifiers = new JPanel();
    Border border1;
    JPanel jPanelPermision = new JPanel();
    BorderLayout borderLayout10 = new BorderLayout();
    BorderLayout borderLayout11 = new BorderLayout();
    JPanel jPanelOtherModifiers = new JPanel();
    JComboBox jComboBoxPermision = new JComboBox(methodPermisions);
    JLabel jLabel1 = new JLabel();
    JPanel jPanelChecks = new JPanel();
    JCheckBox jCheckBoxStatic = new JCheckBox();
    JCheckBox jCheckBoxAbstract = new JCheckBox();
    JCheckBox jCheckBoxFinal = new JCheckBox();
    BorderLayout borderLayout15 = new BorderLayout();
    private JCheckBox jCheckBoxAfter = new JCheckBox();
    private BorderLayout borderLayout16 = new BorderLayout();
    private JPanel jPanelHooks = new JPanel();
    private JCheckBox jCheckBoxBefore = new JCheckBox();
    private Border border2;
    private TitledBorder titledBorder1;
  
  /**
   * Builds the whole component tree. An exception from jbInit is only printed, so the panel can
   * come out partly built.
   */
  public DlMapperPanel() {
    try{
    	jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores the owning window. Handlers that enable the save controls dereference parent, so this
   * needs to run before the user can act.
   */
  void load(DlMapper parent) {
  	  this.parent = parent;
  }

  /**
   * Creates borders and icons, sets sizes, wires listeners and assembles the nested panels and
   * split panes, then sets the starting divider positions and permission.
   */
  private void jbInit()throws Exception {
      imageNot = new ImageIcon(DlMapperPanel.class.getResource("images/NOT.gif"));
      border2 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
      titledBorder1 = new TitledBorder(border2,"Hooks"); 
      jCheckBoxStatic.setPreferredSize(new Dimension(70, 25));
      jCheckBoxStatic.setMinimumSize(new Dimension(70, 25));
      jCheckBoxStatic.setText("Static");
      jCheckBoxStatic.setMaximumSize(new Dimension(70, 25));
      jCheckBoxStatic.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              jCheckBoxStatic_actionPerformed(e);
          }
      });
      jCheckBoxAbstract.setPreferredSize(new Dimension(70, 25));
      jCheckBoxAbstract.setMinimumSize(new Dimension(70, 25));
      jCheckBoxAbstract.setText("Abstract");
      jCheckBoxAbstract.setMaximumSize(new Dimension(70, 25));
      jCheckBoxAbstract.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              jCheckBoxAbstract_actionPerformed(e);
          }
      });
      jCheckBoxFinal.setPreferredSize(new Dimension(60, 25));
      jCheckBoxFinal.setMinimumSize(new Dimension(60, 25));
      jCheckBoxFinal.setText("Final");
      jCheckBoxFinal.setMaximumSize(new Dimension(60, 25));
      jCheckBoxFinal.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              jCheckBoxFinal_actionPerformed(e);
          }
      });
      jPanelChecks.setLayout(borderLayout15);
      jLabel1.setMaximumSize(new Dimension(62, 17));
      jLabel1.setMinimumSize(new Dimension(62, 17));
      jLabel1.setPreferredSize(new Dimension(62, 17));
    imageAdd = new ImageIcon(DlMapperPanel.class.getResource("images/ADDITEM.gif"));
    imageRemove = new ImageIcon(DlMapperPanel.class.getResource("images/DELITEM.gif"));
    borderModifiers = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white, new Color(148, 145, 140)),"Modifiers");
    borderMethod = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98)),"Method Properties");
    borderMapping = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140)),"Mapping [Select a parameter attribute at the left tree and a JOLT field at the right tree and click Link]");
    // Re-centres both split dividers whenever the panel is resized, replacing the fixed positions
    // set at the end of this method.
    addComponentListener(new java.awt.event.ComponentAdapter() {
       public void componentResized(ComponentEvent e) {
          this_componentResized(e);
        }
     });
    setLayout(borderLayout9);
    borderLayout1.setVgap(5);
    borderLayout9.setVgap(3);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setBorder(borderMapping);
    jSplitPane1.setMinimumSize(new Dimension(542, 100));
    jSplitPane1.setPreferredSize(new Dimension(530, 200));
    jSplitPane1.setLastDividerLocation(200);
    jSplitPane2.setOneTouchExpandable(true);
    jSplitPane2.setRightComponent(null);
    jSplitPane2.setLastDividerLocation(200);
    jSplitPane2.setLeftComponent(null);
	jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane2.setMinimumSize(new Dimension(544, 450));
    jSplitPane2.setPreferredSize(new Dimension(532, 450));
    jSplitPane2.setDividerSize(8);
    jPanelMain.setLayout(borderLayout2);
    jSplitPaneUp.setBorder(null);
    jSplitPaneUp.setMinimumSize(new Dimension(627, 70));
    jSplitPaneUp.setPreferredSize(new Dimension(530, 100));
    jSplitPaneUp.setLastDividerLocation(200);
    jPanelParams.setLayout(borderLayout3);
    jComboBoxPermision.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jComboBoxPermision_actionPerformed(e);
        }
    });


    jPanelMain.setMinimumSize(new Dimension(530, 70));
    jPanelLinks.setMaximumSize(new Dimension(Integer.MAX_VALUE, 200));
    jPanelLinks.setPreferredSize(new Dimension(454, 100));
    jScrollPaneLinks.setMaximumSize(new Dimension(32767, 200));
    jScrollPaneLinks.setPreferredSize(new Dimension(454, 100));
    jPanelParams.setMinimumSize(new Dimension(319, 65));
    jPanelParams.setPreferredSize(new Dimension(242, 100));
    jPanelJoltServices.setPreferredSize(new Dimension(177, 100));
    jPanelParamsTree.setPreferredSize(new Dimension(167, 100));
    this.setPreferredSize(new Dimension(532, 500));
    joltPanel.setPreferredSize(new Dimension(177, 100));
        jCheckBoxAfter.setPreferredSize(new Dimension(180, 20));
        jCheckBoxAfter.setMinimumSize(new Dimension(180, 20));
        jCheckBoxAfter.setText("Hook after service call");
        jCheckBoxAfter.setMaximumSize(new Dimension(180, 20));
        jCheckBoxAfter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxAfter_actionPerformed(e);
            }
        });
        jPanelHooks.setMaximumSize(new Dimension(400, 30));
        jPanelHooks.setMinimumSize(new Dimension(400, 30));
        jPanelHooks.setPreferredSize(new Dimension(400, 30));
        jPanelHooks.setLayout(borderLayout16);
        jCheckBoxBefore.setMaximumSize(new Dimension(180, 20));
        jCheckBoxBefore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxBefore_actionPerformed(e);
            }
        });
        jCheckBoxBefore.setText("Hook before service call");
        jCheckBoxBefore.setMinimumSize(new Dimension(180, 20));
        jCheckBoxBefore.setPreferredSize(new Dimension(180, 20));
        jPanelHooks.setBorder(titledBorder1);
        jCheckBoxBefore.setText("Hook before service call");
        jCheckBoxAfter.setText("Hook after service call");
        jTextFieldMethodName.addActionListener(new DlMapperPanel_jTextFieldMethodName_actionAdapter(this));
    jPanelParams.add(jPanelParamsTree, BorderLayout.CENTER);
    jPanelButtons.setMaximumSize(new Dimension(75, 75));
    jPanelButtons.setMinimumSize(new Dimension(75, 70));
    jPanelButtons.setPreferredSize(new Dimension(75, 75));
    jPanelParams.add(jPanelButtons, BorderLayout.EAST);
    jPanelJoltServices.setLayout(borderLayout4);
    jPanelLinks.setLayout(borderLayout5);
    jButtonLink.setMaximumSize(new Dimension(73, 27));
    jButtonLink.setMinimumSize(new Dimension(73, 27));
    jButtonLink.setPreferredSize(new Dimension(73, 27));
    jButtonLink.setText("Link");
    // Link, UnLink and Counter start disabled; showUnLinkButton enables UnLink when table rows are
    // selected.
    jButtonLink.setEnabled(false);
    jButtonLink.setFont(new java.awt.Font("Dialog", 0, 10));
    jButtonLink.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonLink_actionPerformed(e);
      }
    });


    jButtonUnLink.setText("UnLink");
    jButtonUnLink.setEnabled(false);
    jButtonUnLink.setFont(new java.awt.Font("Dialog", 0, 10));
    jButtonUnLink.setMaximumSize(new Dimension(73, 27));
    jButtonUnLink.setMinimumSize(new Dimension(73, 27));
    jButtonUnLink.setPreferredSize(new Dimension(73, 27));
    jButtonUnLink.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUnLink_actionPerformed(e);
      }
    });


	jPanelTables.setLayout(borderLayout6);
	jPanelName.setLayout(borderLayout13);
	jPanelFields.setLayout(borderLayout7);
	jTextFieldMethodName.setMaximumSize(new Dimension(150, 21));
	jTextFieldMethodName.setMinimumSize(new Dimension(150, 21));
	jTextFieldMethodName.setPreferredSize(new Dimension(150, 21));

	// Typing in the name field marks the project as changed through KListener; the name itself is
	// only written to the element in saveProperties.
	jTextFieldMethodName.addKeyListener(new KListener());
	borderLayout14.setHgap(10);
	borderLayout14.setVgap(10);
	jPaneTotal.setLayout(borderLayout14);
	jPaneTotal.setBorder(borderMethod);
	jPaneTotal.setMaximumSize(new Dimension(530, 220));
	jPaneTotal.setMinimumSize(new Dimension(530, 220));
	jPaneTotal.setPreferredSize(new Dimension(530, 220));
	jLabelMethodName.setMaximumSize(new Dimension(96, 20));
	jLabelMethodName.setMinimumSize(new Dimension(96, 20));
	jLabelMethodName.setPreferredSize(new Dimension(96, 20));
	jLabelMethodName.setText("Dl Method Name:");

    jPanelPermision.setLayout(borderLayout12);
	jPanelTables.setMaximumSize(new Dimension(530, 80));
    jPanelTables.setMinimumSize(new Dimension(530, 80));
    jPanelTables.setPreferredSize(new Dimension(530, 80));
    jPanelFields.setMaximumSize(new Dimension(530, 120));
    jPanelFields.setMinimumSize(new Dimension(530, 120));
    jPanelFields.setPreferredSize(new Dimension(530, 120));
    jPanelMain.setPreferredSize(new Dimension(530, 100));
	jPanelTableButtons.setLayout(gridBagLayout1);
	jPanelTableButtons.setMaximumSize(new Dimension(50, 60));
	jPanelTableButtons.setMinimumSize(new Dimension(50, 60));
	jPanelTableButtons.setPreferredSize(new Dimension(50, 60));
	jButtonAddEx.addActionListener(new java.awt.event.ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    jButtonAddEx_actionPerformed(e);
	  }
	});

	jButtonAddEx.setMaximumSize(new Dimension(25, 25));
	jButtonAddEx.setMinimumSize(new Dimension(25, 25));
	jButtonAddEx.setPreferredSize(new Dimension(25, 25));
	jButtonAddEx.setIcon(imageAdd);
	jButtonRemoveEx.addActionListener(new java.awt.event.ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    jButtonRemoveEx_actionPerformed(e);
	  }
	});

	jButtonRemoveEx.setPreferredSize(new Dimension(25, 25));
	jButtonRemoveEx.setMinimumSize(new Dimension(25, 25));
	jButtonRemoveEx.setMaximumSize(new Dimension(25, 25));
	jButtonRemoveEx.setIcon(imageRemove);
	jPanelEx.setBorder(BorderFactory.createEtchedBorder());
	jPanelEx.setMaximumSize(new Dimension(530, 60));
	jPanelEx.setMinimumSize(new Dimension(530, 60));
	jPanelEx.setPreferredSize(new Dimension(530, 60));
	jPanelEx.setLayout(borderLayout17);

        jPanelName.setMaximumSize(new Dimension(330, 21));
        jPanelName.setMinimumSize(new Dimension(330, 21));
        jPanelName.setPreferredSize(new Dimension(330, 21));

        jButtonSetCounter.setEnabled(false);
        jButtonSetCounter.setFont(new java.awt.Font("Dialog", 0, 10));
        jButtonSetCounter.setMaximumSize(new Dimension(73, 27));
        jButtonSetCounter.setMinimumSize(new Dimension(73, 27));
        jButtonSetCounter.setPreferredSize(new Dimension(73, 27));
        jButtonSetCounter.setToolTipText("");
        jButtonSetCounter.setText("Counter");
        jButtonSetCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSetCounter_actionPerformed(e);
            }
        });


        jPanelModifiers.setBorder(borderModifiers);
        jPanelModifiers.setMaximumSize(new Dimension(365, 50));
        jPanelModifiers.setMinimumSize(new Dimension(365, 50));
        jPanelModifiers.setPreferredSize(new Dimension(365, 50));
        jPanelModifiers.setLayout(borderLayout10);
        jPanelPermision.setLayout(borderLayout11);
        jPanelOtherModifiers.setLayout(borderLayout12);
        jPanelPermision.setMaximumSize(new Dimension(140, 30));
        jPanelPermision.setMinimumSize(new Dimension(140, 30));
        jPanelPermision.setPreferredSize(new Dimension(140, 30));
        jPanelOtherModifiers.setMaximumSize(new Dimension(225, 25));
        jPanelOtherModifiers.setMinimumSize(new Dimension(225, 25));
        jPanelOtherModifiers.setPreferredSize(new Dimension(225, 25));
        borderLayout7.setHgap(10);
        jComboBoxPermision.setMaximumSize(new Dimension(80, 25));
        jComboBoxPermision.setMinimumSize(new Dimension(80, 25));
        jComboBoxPermision.setPreferredSize(new Dimension(80, 25));
        jLabel1.setText("Permision:");
        // JSplitPane.TOP and BOTTOM constraints place these as the upper and lower components of
        // the vertical split.
        jSplitPane2.add(jSplitPane1, JSplitPane.BOTTOM);
        jSplitPane2.add(jPaneTotal, JSplitPane.TOP);
        jPaneTotal.add(jPanelFields, BorderLayout.CENTER);
        jPanelFields.add(jPanelName, BorderLayout.NORTH);
        jPanelName.add(jLabelMethodName, BorderLayout.WEST);
        jPanelName.add(jTextFieldMethodName, BorderLayout.CENTER);

        jPanelFields.add(jPanelModifiers, BorderLayout.SOUTH);
        jPanelModifiers.add(jPanelPermision, BorderLayout.WEST);
        jPanelPermision.add(jComboBoxPermision, BorderLayout.CENTER);
        jPanelPermision.add(jLabel1, BorderLayout.WEST);

        jPanelModifiers.add(jPanelOtherModifiers, BorderLayout.CENTER);

        jPanelModifiers.add(jPanelOtherModifiers, BorderLayout.CENTER);
        jPanelOtherModifiers.add(jPanelChecks, BorderLayout.EAST);
        jPanelChecks.add(jCheckBoxStatic, BorderLayout.WEST);
        jPanelChecks.add(jCheckBoxAbstract, BorderLayout.CENTER);
        jPanelChecks.add(jCheckBoxFinal, BorderLayout.EAST);
        jPanelFields.add(jPanelHooks, BorderLayout.CENTER);
        jPanelHooks.add(jCheckBoxBefore, BorderLayout.WEST);
        jPanelHooks.add(jCheckBoxAfter, BorderLayout.CENTER);
        jPaneTotal.add(jPanelTables, BorderLayout.SOUTH);
        jPanelTables.add(jPanelEx, BorderLayout.CENTER);
        this.add(jSplitPane2, BorderLayout.CENTER);
        jSplitPane1.add(jPanelMain, JSplitPane.TOP);
        jPanelMain.add(jSplitPaneUp, BorderLayout.CENTER);

        jSplitPaneUp.add(jPanelParams, JSplitPane.LEFT);

    jPanelButtons.add(jButtonLink, null);
    jPanelJoltServices.setLayout(borderLayout8);
    jPanelJoltServices.add(joltPanel, BorderLayout.CENTER);
    jSplitPaneUp.add(jPanelJoltServices, JSplitPane.RIGHT);

        jSplitPane1.add(jPanelLinks, JSplitPane.BOTTOM);
        jPanelLinks.add(jScrollPaneLinks, BorderLayout.CENTER);
            // Adding a component again to the same BorderLayout parent moves it, so jPanelFields
            // ends up at NORTH and jPanelTables at CENTER of jPaneTotal, replacing the earlier
            // CENTER and SOUTH adds.
            jPaneTotal.add(jPanelFields, BorderLayout.NORTH);
            jPanelName.add(jLabelMethodName, BorderLayout.WEST);
            jPanelName.add(jTextFieldMethodName, BorderLayout.CENTER);
            jPaneTotal.add(jPanelTables, BorderLayout.CENTER);
            jPanelTables.add(jPanelEx, BorderLayout.CENTER);
        jPanelEx.add(jPanelTableButtons, BorderLayout.EAST);
        // The grid row in the constraints, not the add order, decides placement: Add sits at row 0
        // above Remove at row 1.
        jPanelTableButtons.add(jButtonRemoveEx, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 2, 5), 0, 0));
        jPanelTableButtons.add(jButtonAddEx, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 1, 4), 0, 0));
        jPanelEx.add(jScrollPaneExceptions, BorderLayout.CENTER);
            jScrollPaneExceptions.getViewport().add(jTableExceptions, null);

  	  jScrollPaneLinks.getViewport().add(jTableLinks, null);
      // Starting divider positions in pixels; this_componentResized overwrites them on each
      // resize.
      jSplitPane1.setDividerLocation(200);
      jSplitPaneUp.setDividerLocation(150);
      
      
      // Mouse and key listeners on the links table sync both trees to the selected link and
      // refresh the button states.
      LinksTableListener linksTableListener = new DlMapperPanel.LinksTableListener();
      jTableLinks.addMouseListener(linksTableListener);
      
      LinksTableKeyListener linksTableKeyListener = new DlMapperPanel.LinksTableKeyListener();
      jTableLinks.addKeyListener(linksTableKeyListener);
      
      jPanelButtons.add(jButtonUnLink, null);
      jPanelButtons.add(jButtonSetCounter, null);

      // Starts on package permission. parent is still null at this point, so any action event
      // fired here stops at the parent check in jComboBoxPermision_actionPerformed before
      // methodElement is read.
      jComboBoxPermision.setSelectedIndex(PACKAGE);

    }

    /**
     * Puts each divider halfway between its minimum and maximum location, for example min 10 and
     * max 310 give 10 + 300 / 2 = 160.
     */
    void this_componentResized(ComponentEvent e) {
        int i = jSplitPane1.getMinimumDividerLocation();
        int j = jSplitPane1.getMaximumDividerLocation();
        jSplitPane1.setDividerLocation(i + (j - i) / 2);
        i = jSplitPaneUp.getMinimumDividerLocation();
        j = jSplitPaneUp.getMaximumDividerLocation();
        jSplitPaneUp.setDividerLocation(i + (j - i) / 2);
    }

    /**
     * Returns true without writing anything when the class is read-only. Otherwise it needs a
     * non-empty name, and then copies the name, both hook flags and the modifiers string into
     * methodElement. An empty name shows a dialog and returns false with the element left as it
     * was.
     */
    boolean saveProperties() {
        if (classElement != null && classElement.readOnly) {
            return true;
        } else {
            if (jTextFieldMethodName.getText() != null && jTextFieldMethodName.getText().length() > 0) {
                methodElement.name = jTextFieldMethodName.getText();
                if (jCheckBoxAfter.isSelected()) {
                    methodElement.isHookAfter = true;
                } else {
                    methodElement.isHookAfter = false;
                }

                if (jCheckBoxBefore.isSelected()) {
                    methodElement.isHookBefore = true;
                } else {
                    methodElement.isHookBefore = false;
                }
                saveModifiersString();
                return true;
            } else {
                JOptionPane.showMessageDialog(this, "Method name must be entered", "Invalid method name", JOptionPane.PLAIN_MESSAGE);
                return false;
            }
        }
    }

    /**
     * Checks every service attached to the method and returns false at the first one with a null
     * pool name, after showing a dialog. Returns true when there is no method element, no service
     * list or no service missing a pool.
     */
    boolean verifyDefaultPool()
    {
        if (methodElement != null && methodElement.services!=null){
            for(int i=0;i<methodElement.services.size();i++){
                MapperJoltService service=(MapperJoltService)methodElement.services.elementAt(i);

                if (service.poolName==null){
                    JOptionPane.showMessageDialog(this, "A default pool is missing in the project properties. \nAlternatively other pool can be set for the services \nthat their Pool Name was set for the default pool", "Default Pool Is Missing", JOptionPane.PLAIN_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads only the prefix of the stored modifiers string, including its trailing space: "public
     * static " gives "public", and "final " or "" gives "package". The results match the combo
     * item strings so they can be passed to setSelectedItem.
     */
    String getPermision(String modifiers) {

        if (modifiers.startsWith("public ")) {
            return "public";
        }
        else if (modifiers.startsWith("protected ")) {
            return "protected";
        }
        else {
            return "package";
        }
    }




    /**
     * Rebuilds methodElement.modifiers from scratch in a fixed order: permission, then abstract,
     * final and static, each followed by a space. For example index 1 with Final and Static
     * checked gives "public final static ", and package with nothing checked gives "".
     */
    void saveModifiersString() {
        methodElement.modifiers = "";
        int selected = jComboBoxPermision.getSelectedIndex();
        switch (selected) {
            case 0: methodElement.modifiers += "";
                break;
            case 1: methodElement.modifiers += "public ";
                break;
            case 2: methodElement.modifiers += "protected ";
                break;
        }

        if (jCheckBoxAbstract.isSelected()) {
            methodElement.modifiers += "abstract ";
        }
        if (jCheckBoxFinal.isSelected()) {
            methodElement.modifiers += "final ";
        }
        if (jCheckBoxStatic.isSelected()) {
            methodElement.modifiers += "static ";
        }

    }


	/**
	 * Opens the shared class browser as a modal dialog, so show blocks until it closes with its
	 * picks in results; only then is postBrowseEx run, and only if something was picked.
	 */
	void jButtonAddEx_actionPerformed(ActionEvent e) {
	    results.clear();

	  ClassBrowser cb = parent.classBrowser;
	  cb.setBrowser(results,false,true,false,"Browse exceptions");
	  Dimension dlgSize = cb.getSize();
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  if (dlgSize.height > screenSize.height) {
	    dlgSize.height = screenSize.height;
	  }
	  if (dlgSize.width > screenSize.width) {
	    dlgSize.width = screenSize.width;
	  }
	  // Centres the dialog on screen after clamping its size to the screen, for example a 400 wide
	  // dialog on a 1280 wide screen gets x = (1280 - 400) / 2 = 440.
	  cb.setLocation((screenSize.width-dlgSize.width)/2,(screenSize.height-dlgSize.height)/2);
	  cb.setModal(true);
	  cb.show();

	  if (results.size() > 0) {
		postBrowseEx();
	  }
	}

	/**
	 * Appends each non-empty picked name that is not already in exceptions; each duplicate gets
	 * its own message dialog instead. The project is marked changed whenever results is non-empty,
	 * even if every pick was a duplicate. Needs showMethod first so that exceptions is set.
	 */
	void postBrowseEx() {
	  if (results != null) {
        for(int i=0;i<results.size();i++) {
			String addedEx = (String)results.elementAt(i);
	  	    if (addedEx != null && addedEx.length() > 0) {
                if (!exceptions.contains(addedEx)){
    		        exceptions.addElement(addedEx);
                }else{
    		        JOptionPane.showMessageDialog(this, "The exception: " + addedEx + " is already exist." , "Message", JOptionPane.PLAIN_MESSAGE);
                }

	  	     }
	     }

	  	 if (results.size() > 0) {
			parent.jMenuItemSaveProject.setEnabled(true);
			parent.buttonSave.setEnabled(true);
		 }

		 jTableExceptions.revalidate();
		 jTableExceptions.repaint();
 	  }
	}

	/**
	 * Walks the rows from last to first so that removing one element does not shift the indexes
	 * still to be checked; selected rows 1 and 3 are removed as 3 then 1. Any exception goes to
	 * the owner's error dialog, and the table is repainted either way.
	 */
	void jButtonRemoveEx_actionPerformed(ActionEvent e) {
	  try{
	    int size = exceptions.size()-1;
	    for(int i=size;i>=0;i--) {
	    	if (jTableExceptions.isRowSelected(i))
	    	{ 
				exceptions.removeElementAt(i);
			    parent.jMenuItemSaveProject.setEnabled(true);
                parent.buttonSave.setEnabled(true);
	   	    }
	    }
	  }
	  catch(Exception ex) {
		parent.openErrorMessages(ex,"Application Remove Error");
	  }

	  jTableExceptions.revalidate();
	  jTableExceptions.repaint();
	}

	/**
	 * Makes projMethodElement the current method: finds its owning DL class and base class, fills
	 * in name, hooks and modifiers, completes the exception list, rebuilds and sorts the links,
	 * loads both trees, installs fresh table models and renderers, and sets read-only or editable
	 * mode.
	 */
	void showMethod(MethodElement projMethodElement) {
        methodElement = projMethodElement;

	    String dlClass = methodElement.ownerClass;
	   	String base = null;

	   	// Linear search by class name; base becomes the matching class's dlExtends, and it stays
	   	// null when nothing matches or the class extends nothing.
	   	Vector classes = parent.inWorkProject.dlClasses;

	    if (classes !=null && classes.size() > 0) {
	    	for(int i=0;i<classes.size();i++) {
	    		classElement = (DlElement)classes.elementAt(i);
				if (classElement.name.equals(dlClass)) {
					base = classElement.dlExtends;
					break;
				}
	    	}
	    }
		
        jTextFieldMethodName.setText(methodElement.name);

        jCheckBoxBefore.setSelected(methodElement.isHookBefore);
        jCheckBoxAfter.setSelected(methodElement.isHookAfter);

		showModifiers();

		// Creates the list on the element if missing and aliases it, so the additions below are
		// stored on the method element itself.
		if (methodElement.exceptions==null) methodElement.exceptions = new Vector();
        exceptions = methodElement.exceptions;
		// With a base class, loads it through the owner's class loader and takes the declared
		// exceptions of the first non-abstract public callService found by getMethods, which
		// includes inherited methods. If there is none, java.lang.Exception is added. A
		// ClassNotFoundException is reported and no default exception is added.
		if (base != null) {
		  try{
                    Class baseClass = parent.mapperClassLoader.loadClass(base);
                    Method methods[] = baseClass.getMethods();
                    Class callServiceExceptions[] = null;
                    boolean callServiceExist = false;

		    for (int i=0; i<methods.length; i++) {
		        if (methods[i].getName().equals("callService") && !Modifier.isAbstract(methods[i].getModifiers())) {
                            callServiceExist = true;
                            callServiceExceptions = methods[i].getExceptionTypes();
                            for(int j = 0; j < callServiceExceptions.length; j++) {
                                addException(callServiceExceptions[j]);
                            }
                         break;
                        }
                    }
		    if (!callServiceExist) {
                     // The class of a new Exception is java.lang.Exception, so this adds
                     // "java.lang.Exception" unless it is already listed.
                     addException(new Exception().getClass());
                    }
                }
                catch(ClassNotFoundException cne) {
                     parent.openErrorMessages(cne, "Application Error");
                    }


		} else {
			addException(new Exception().getClass());
		}
        jTableExceptions.revalidate();
        jTableExceptions.repaint();

        // Links are rebuilt and ordered before the trees load, so the table and the trees start
        // from the same link set.
        if(links == null ) links = new Vector();
        buildLinksTable();
        putLinksByOrder();
        jPanelParamsTree.load(parent,this,methodElement);
        joltPanel.load(parent,this);


		// New models wrap the same exceptions and links vectors, so later changes to those vectors
		// appear after a revalidate and repaint without replacing the model.
		keyModelEx = new BasicTableModel(exceptions,TableExcols);
		keyModelLinks = new LinksTableModel(links,TableLinkscols);
		jTableExceptions.setModel(keyModelEx);
		jTableLinks.setModel(keyModelLinks);
        initColumnSizes(jTableLinks, keyModelLinks);
		// Renders String cells with the full text as a tooltip, so text cut off in a narrow column
		// can still be read.
		jTableLinks.setDefaultRenderer(java.lang.String.class,new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
					boolean hasFocus,int row, int column) {
				super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                                setToolTipText((String)value);
				return this;
			}
		});

		// For RuleElement cells, a rule with useElse shows the NOT icon and the tooltip "!( expr
		// )", for example "!( x>0 )" for rule x>0; other rules show the plain expression and no
		// icon. Any other value clears the icon, and the tooltip is set to null.
		jTableLinks.setDefaultRenderer(mellano.ejbInfra.dl.datatypes.RuleElement.class,new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
					boolean hasFocus,int row, int column) {
				super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
				RuleElement rule = null;
				String tip = null, ruleExp = null;
				if (value instanceof RuleElement ) {
                  rule = (RuleElement)value;
 				  ruleExp = rule.rule;
 				  
 				  if (rule.useElse) { 
  				  	tip = "!( " + ruleExp + " )";
  				  	setIcon(imageNot);
 				  } else {
  				  	tip = ruleExp;
  					setIcon(null);
 				  }
				  setToolTipText(tip);

 				} else {
 					setIcon(null);
					setToolTipText(tip);
				}          		
				
				return this;
			}
		});

        joltPanel.revalidate();
        joltPanel.repaint();

        // Read-only classes disable every editing control; editable ones enable the
        // always-available controls and leave selection-dependent buttons off.
        if (classElement.readOnly) {
            readOnlyMethodPanel();
        } else {
            readWriteMethodPanel();
        }

 	}

    /**
     * Splits the current total column width 7:2:7:2:2 in twentieths, in the column order of
     * TableLinkscols. A total of 500 gives 175, 50, 175, 50 and 50; integer division can leave the
     * sum a few pixels short. The width array has one entry per header, five in all.
     */
    private void initColumnSizes(JTable table, LinksTableModel model) {
        TableColumn column = null;

        int total = table.getColumnModel().getTotalColumnWidth();

        int directionColumnWidth = 2 * total / 20;
        int javaClassColumnWidth = 7 * total / 20;
        int joltServiceColumnWidth = 7 * total / 20;
        int inRuleColumnWidth = 2 * total / 20;
        int outRuleColumnWidth = 2 * total / 20;

        int[] width =
                { javaClassColumnWidth, directionColumnWidth, joltServiceColumnWidth, inRuleColumnWidth, outRuleColumnWidth };

        for (int i = 0; i < table.getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(width[i]);
        }
    }


    /**
     * Stores the exception by its fully qualified class name, for example java.io.IOException as
     * "java.io.IOException", and skips it when an equal string is already listed. Does nothing
     * while exceptions is null.
     */
    void addException(Class exception) {
        boolean exist=false;

        if(exceptions!=null)
        {
            if(exceptions.size()>0){
                for(int i=0;i<exceptions.size();i++){
                    if(exceptions.elementAt(i).equals(exception.getName()))
                    {
                        exist=true;
                        break;
                    }
                }
                if(!exist)
                    exceptions.add(exception.getName());
            } else {
                exceptions.add(exception.getName());
            }
        }
    }

    /**
     * Sets the combo from getPermision and clears all three boxes, then applies each
     * space-separated token in order. For example "protected final static " selects index 2 and
     * checks Final and Static. setSelected on a check box does not fire action events, so loading
     * does not run the mutual-exclusion handlers; any action event from the combo matches the
     * stored permission and does not mark the project changed.
     */
    void showModifiers() {
          jComboBoxPermision.setSelectedItem(getPermision(methodElement.modifiers));
          jCheckBoxAbstract.setSelected(false);
          jCheckBoxFinal.setSelected(false);
          jCheckBoxStatic.setSelected(false);
          StringTokenizer strtok = new StringTokenizer(methodElement.modifiers, " ");
          while (strtok.hasMoreTokens()){
          String p = strtok.nextToken();
            if (p!=null && p.length()>0) {
                if ("public".equals(p)) {
                      jComboBoxPermision.setSelectedIndex(1);
                      continue;
                }
               if ("protected".equals(p)) {
                       jComboBoxPermision.setSelectedIndex(2);
                       continue;
                }
                else if ("abstract".equals(p)) {
                  jCheckBoxAbstract.setSelected(true);
                  jCheckBoxFinal.setSelected(false);
                  jCheckBoxStatic.setSelected(false);

                  continue;
                }

                else if ("static".equals(p)) {
                       jCheckBoxStatic.setSelected(true);

                       continue;
                }

                else if ("final".equals(p)) {
                       jCheckBoxFinal.setSelected(true);
                }
            }
          }


    }

 	/**
 	 * Clears links in place, since the table model holds the same vector, then gathers links
 	 * depth-first from each parameter in list order and finally from the return parameter.
 	 */
 	void buildLinksTable() {
        BaseAttributeElement curParamElement = null;

        if (links!=null) links.clear();
        else links = new Vector();
        if(methodElement.params!=null && methodElement.params.size()>0){

            for(int i=0;i<methodElement.params.size();i++){
                curParamElement =(BaseAttributeElement)methodElement.params.elementAt(i);
                buildLinks(curParamElement);
            }
        }

        if(methodElement.returnParam!=null){
            curParamElement=methodElement.returnParam;
            buildLinks(curParamElement);
    	}
    }
    
    /**
     * Collections.sort is stable, so links of the same service keep the attribute order in which
     * buildLinks collected them.
     */
    void putLinksByOrder(){
        Collections.<Object>sort(links, new LinksComperator());
    }

    /**
     * Puts a LinkElement before any other kind of object; two LinkElements are ordered by where
     * their services sit in the method's service list.
     */
    class LinksComperator implements Comparator {

      public int compare(Object o1, Object o2) {
          boolean link1=o1 instanceof LinkElement;
          boolean link2=o2 instanceof LinkElement;
          
          if(link1==link2){
              return compareServices(((LinkElement) o1).getServiceInstanceName(),((LinkElement) o2).getServiceInstanceName());
          }else if(link1){
                return -1;
              }else{
                return 1;
              }
      }
    }
    
    // Orders service instances by their position in the method's service list
    int compareServices(String serviceInstanceName1, String serviceInstanceName2){
        // Equal names, or both null, compare as 0. Otherwise the list is walked in order and
        // whichever name matches first decides the result; if neither name matches any service,
        // they compare as 0.
        if (serviceInstanceName1 == serviceInstanceName2 || (serviceInstanceName1 != null && serviceInstanceName1.equals(serviceInstanceName2))) return 0;
        
        MapperJoltService methodService;
        String service;

            if (methodElement.services!=null){
                for(int i=0;i<methodElement.services.size();i++){
                    methodService=(MapperJoltService)methodElement.services.elementAt(i);
                    // The key built for each service is its name, an underscore and its index.
                    // With services A at index 0 and B at index 1, comparing "B_1" with "A_0"
                    // matches "A_0" at the first step and returns 1, so A's links come first.
                    service=methodService.getName()+"_"+methodService.index;
                    
                    if (serviceInstanceName1.equals(service)){
                        return -1;
                    }else if (serviceInstanceName2.equals(service)){
                        return 1;
                    }    
                }
            }
            
        return 0;
    }

 	/**
 	 * A plain attribute adds its own link list to links; a compound attribute is searched
 	 * recursively through its BaseAttributeElement children unless it is a dynamic map; anything
 	 * else adds nothing. The vector is re-sorted after every call, nested ones included.
 	 */
 	void buildLinks(BaseAttributeElement baseAttribute) {
            if (baseAttribute!=null){

                if (baseAttribute instanceof AttributeElement) {
                    if (((AttributeElement) baseAttribute).getAttLinks()!=null && ((AttributeElement) baseAttribute).getAttLinks().size() > 0){
                        Vector attLinks = ((AttributeElement) baseAttribute).getAttLinks();
                        int linksSize=attLinks.size();
                        for(int i = 0;i < linksSize;i++) links.addElement((LinkElement)attLinks.elementAt(i));
                    }
                }else if (baseAttribute instanceof CompoundAttributeElement){
                    if(!((CompoundAttributeElement) baseAttribute).isDynamicMap && ((CompoundAttributeElement) baseAttribute).attributes!=null){
                        int size=((CompoundAttributeElement) baseAttribute).attributes.size();
                        for(int i=0;i<size;i++){
                            if (((CompoundAttributeElement) baseAttribute).attributes.elementAt(i) instanceof BaseAttributeElement){
                                buildLinks((BaseAttributeElement)((CompoundAttributeElement) baseAttribute).attributes.elementAt(i));
                            }
                        }
                    }
                }

           }
           putLinksByOrder();
       }


	/**
	 * Opens the link dialog modally, centred on screen from its preferred size; the dialog
	 * receives this panel as well as the owner.
	 */
	void jButtonLink_actionPerformed(ActionEvent e) {
		LinkBox linkBox = new LinkBox(parent,this);
		Dimension dlgSize = linkBox.getPreferredSize();
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    if (dlgSize.height > screenSize.height)
	    	dlgSize.height = screenSize.height;
	    if (dlgSize.width > screenSize.width)
	    	dlgSize.width = screenSize.width;
		linkBox.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		linkBox.setModal(true);
		linkBox.show();
	}

	/**
	 * After a yes answer, removes the selected links, clears the selection, disables UnLink, since
	 * nothing is left selected, and marks the project changed.
	 */
	void jButtonUnLink_actionPerformed(ActionEvent e) {
      int n = JOptionPane.showConfirmDialog(this,
			"Removing links from project. Are you sure ?", "A Follow-up Question",
			JOptionPane.YES_NO_OPTION);

		if (n == JOptionPane.YES_OPTION) {
    		removeLinks();
    		jTableLinks.clearSelection();
    		jButtonUnLink.setEnabled(false);
 			parent.jMenuItemSaveProject.setEnabled(true);
      		parent.buttonSave.setEnabled(true);
      	}
	}

    /**
     * After a yes answer, copies the selected Jolt field into the selected attribute's counter
     * settings and marks the project changed.
     */
    void jButtonSetCounter_actionPerformed(ActionEvent e) {

      BaseAttributeElement com = (BaseAttributeElement)jPanelParamsTree.treePanel.getTreeSelectedComp();
      
        int n = JOptionPane.showConfirmDialog(this,
                          "Do you want to set this field as counter-field ?",
                          "Set Counter Field",
                          JOptionPane.YES_NO_OPTION);

                    if (n == JOptionPane.YES_OPTION) {
                      setCounterField();
                      parent.jMenuItemSaveProject.setEnabled(true);
                      parent.buttonSave.setEnabled(true);
                    }
    }

	/**
	 * getSelectedRows is ascending, so the loop runs backwards and later rows go first, keeping
	 * earlier indexes valid: rows [0, 2] are removed as 2 then 0. Each link leaves both the table
	 * vector and its owning attribute's list, and the tree node is refreshed so its display
	 * follows.
	 */
	void removeLinks() {
		int[] rowLink = jTableLinks.getSelectedRows();
		LinkElement link;
		AttributeElement att;
		int length = rowLink.length;

		for (int i = length - 1; i > -1; i--) {
			link = (LinkElement) links.elementAt(rowLink[i]);
			links.removeElementAt(rowLink[i]);
			att = link.getLinkContainer();
			att.getAttLinks().remove(link);
			((ParamsTreeModel) jPanelParamsTree.treePanel.tree.getModel()).nodeChanged(att);
		}
		jTableLinks.revalidate();
		jTableLinks.repaint();
	}
        
        /**
         * Drops the links of one attribute, or of every attribute under a non-dynamic compound,
         * from the table vector only; the attributes keep their own link lists. Only the top call,
         * whose element belongs directly to a MethodElement, repaints the table, so the recursion
         * does not repaint at each level.
         */
        void removeBaseAttributeLinks(BaseAttributeElement baseAttributeElement){
            if(baseAttributeElement!=null){
                AttributeElement att;
                CompoundAttributeElement compAtt;
                
                if(baseAttributeElement instanceof AttributeElement){
                    att=(AttributeElement) baseAttributeElement;
                    if (att.getAttLinks()!=null){
                        int size=att.getAttLinks().size();
                        for(int i=0;i<size;i++){
                            LinkElement link=(LinkElement) att.getAttLinks().elementAt(i);
                            links.remove(link);
                        }
                    }
                }else if(baseAttributeElement instanceof CompoundAttributeElement){
                    compAtt=(CompoundAttributeElement) baseAttributeElement;
                    if (!compAtt.isDynamicMap && compAtt.attributes!=null){
                        int size=compAtt.attributes.size();
                        for(int i=0;i<size;i++){
                            removeBaseAttributeLinks((BaseAttributeElement)compAtt.attributes.elementAt(i));
                        }
                    }
                }
                
                if (baseAttributeElement.getParent() instanceof MethodElement){
          		  jTableLinks.revalidate();                   
                  jTableLinks.repaint();
                }
            }
        }

    /**
     * Walks links backwards and removes every link of the named service instance from the table
     * vector and from its attribute. An attribute left with no links gets its counter reset to
     * "ROW_COUNTER" with updatedCounter false.
     */
    void removeServiceLinks(String serviceInstanceName){
        int length=links.size();
        AttributeElement att;
        LinkElement link;
            for (int i=length-1;i>-1;i--){
                link = (LinkElement) links.elementAt(i);
                if (link.getServiceInstanceName().equals(serviceInstanceName)){
                    links.removeElementAt(i);
                    att = link.getLinkContainer();
                    att.getAttLinks().remove(link);
        			
                        if (att.getAttLinks()==null || att.getAttLinks().size() == 0){
                            att.counterField = "ROW_COUNTER";
                            att.updatedCounter = false;
                        }
                
        			((ParamsTreeModel) jPanelParamsTree.treePanel.tree.getModel()).nodeChanged(att);
                }
            }
        jTableLinks.revalidate();
        jTableLinks.repaint();
    }

    /**
     * Needs an attribute selected in the parameter tree and a JoltField selected in the Jolt tree
     * whose tree parent is a MapperJoltService. Stores the field name and the service display name
     * on the attribute, flags it as updated, and refreshes its tree node.
     */
    public void setCounterField() {
      BaseAttributeElement com = (BaseAttributeElement)jPanelParamsTree.treePanel.getTreeSelectedComp();
      
      JoltField com2 = (JoltField)joltPanel.treePanel.getTreeSelectedComp();
      
          com.counterField = com2.getName();
          com.counterService = ((MapperJoltService)joltPanel.treePanel.getTreeSelectedCompParent()).getDisplayName();
          com.updatedCounter = true;

          ((ParamsTreeModel)jPanelParamsTree.treePanel.tree.getModel()).nodeChanged(com);
    }

    /**
     * Clears the counter field, service and updated flag on the selected attribute and refreshes
     * its node.
     */
    public void unSetCounterField() {
      BaseAttributeElement com = (BaseAttributeElement)jPanelParamsTree.treePanel.getTreeSelectedComp();

      com.counterField = null;
      com.counterService = null;
      com.updatedCounter = false;

      ((ParamsTreeModel)jPanelParamsTree.treePanel.tree.getModel()).nodeChanged(com);
    }

	/**
	 * Turns on the controls that need no selection. Link, UnLink, Counter and the trees' remove,
	 * up, down and pool buttons stay off until a selection enables them.
	 */
	private void readWriteMethodPanel() {
		jTextFieldMethodName.setEditable(true);
       	jTextFieldMethodName.setBackground(Color.white);
        jComboBoxPermision.setEnabled(true);
        jCheckBoxStatic.setEnabled(true);
        jCheckBoxAbstract.setEnabled(true);
        jCheckBoxFinal.setEnabled(true);
       	jButtonAddEx.setEnabled(true);
       	jButtonRemoveEx.setEnabled(true);

       	jButtonLink.setEnabled(false);
    	jButtonUnLink.setEnabled(false);
    	jButtonSetCounter.setEnabled(false);
    	jPanelParamsTree.jButtonAdd.setEnabled(true);
    	jPanelParamsTree.jButtonRemove.setEnabled(false);
      	jPanelParamsTree.jButtonUp.setEnabled(false);
      	jPanelParamsTree.jButtonDown.setEnabled(false);
      	joltPanel.jButtonAdd.setEnabled(true);
      	joltPanel.jButtonRemove.setEnabled(false);
     	joltPanel.jButtonDown.setEnabled(false);
		joltPanel.jButtonUp.setEnabled(false);
		joltPanel.jButtonPool.setEnabled(false);
	}

	/**
	 * Disables every editing control on this panel and on both tree panels.
	 */
	private void readOnlyMethodPanel() {
		jTextFieldMethodName.setEditable(false);
        jTextFieldMethodName.setBackground(Color.lightGray);
        jComboBoxPermision.setEnabled(false);
        jCheckBoxStatic.setEnabled(false);
        jCheckBoxAbstract.setEnabled(false);
        jCheckBoxFinal.setEnabled(false);
        jButtonAddEx.setEnabled(false);
        jButtonRemoveEx.setEnabled(false);
        jButtonLink.setEnabled(false);
    	jButtonUnLink.setEnabled(false);
    	jButtonSetCounter.setEnabled(false);
    	jPanelParamsTree.jButtonAdd.setEnabled(false);
    	jPanelParamsTree.jButtonRemove.setEnabled(false);
      	jPanelParamsTree.jButtonUp.setEnabled(false);
      	jPanelParamsTree.jButtonDown.setEnabled(false);
      	joltPanel.jButtonAdd.setEnabled(false);
      	joltPanel.jButtonRemove.setEnabled(false);
     	joltPanel.jButtonDown.setEnabled(false);
		joltPanel.jButtonUp.setEnabled(false);
		joltPanel.jButtonPool.setEnabled(false);
	}

	/**
	 * Depth-first search under com: a plain attribute child is returned when it equals att, and
	 * any other child is searched recursively. Returns the first match, or null when none is
	 * found. Every child is cast to BaseAttributeElement.
	 */
	public BaseAttributeElement findLinkContainer(BaseTreeElement com,AttributeElement att) {
        BaseAttributeElement baseAtt;
		int childrenSize=com.getChildCount();

		for(int i=0;i<childrenSize;i++ ) {
            baseAtt=(BaseAttributeElement)com.getChildAt(i);
            if(baseAtt instanceof AttributeElement) {
			if (baseAtt.equals(att))
                return baseAtt;
            }else{
                baseAtt =findLinkContainer(baseAtt,att);
                if(baseAtt!=null){
                    return baseAtt;
                }
            }
		}
		return null;
	}

	/**
	 * UnLink is enabled exactly when at least one links row is selected; the event argument is not
	 * read.
	 */
	public void showUnLinkButton(InputEvent e) {
		if (jTableLinks.getSelectedRowCount() > 0) jButtonUnLink.setEnabled(true);
		else jButtonUnLink.setEnabled(false);
	}

	/**
	 * Uses only the first selected row. The Jolt tree root is taken from row 0, the service whose
	 * display name equals the link's service instance name is found, and the path root, service,
	 * field is selected and scrolled into view. The search stops at that service even if it lacks
	 * the field. The parameter tree then selects the link's attribute by its path to the root.
	 */
	public void showLinkComponents(InputEvent e){
    if (jTableLinks.getSelectedRowCount() > 0) {
		int[] rowLink = jTableLinks.getSelectedRows();
    	LinkElement link = (LinkElement )links.elementAt(rowLink[0]);
		String joltService = link.getServiceInstanceName();
    	String joltField = link.getFieldName();

		TreePath treePath = null;
	        
		JoltTreeRootElement com = (JoltTreeRootElement)joltPanel.treePanel.tree.getPathForRow(0).getLastPathComponent();
		if(com != null) {
			int size = com.getChildCount();
			for(int i = 0 ; i < size ; i++) {
				MapperJoltService service = (MapperJoltService)com.getChildAt(i);
                String tempServiceName = service.getDisplayName();
			    if(tempServiceName.equals(joltService)){
    				JoltField field = (JoltField)service.getField(joltField);
				if (field!=null){
					Object[] path = new Object[3];
                    path[0] = (Object)com;
					path[1] = (Object)service;
					path[2] = (Object)field;
					treePath = new TreePath(path);
                    if(treePath!=null){
					    joltPanel.treePanel.tree.setSelectionPath(treePath);
					    joltPanel.treePanel.tree.scrollPathToVisible(joltPanel.treePanel.tree.getSelectionPath());
                    }
                }
			break;
	    	    }
	    	}
		}
			 
		treePath = new TreePath(((ParamsTreeModel)jPanelParamsTree.treePanel.tree.getModel()).getPathToRoot(link.getLinkContainer()));
		if(treePath!=null){
            jPanelParamsTree.treePanel.tree.setSelectionPath(treePath);
            jPanelParamsTree.treePanel.tree.scrollPathToVisible(jPanelParamsTree.treePanel.tree.getSelectionPath());
        }
  	} 
  }

  /**
   * On key release, for example after arrow keys move the selection, syncs both trees to the
   * selected link. For editable classes it also updates UnLink and calls each tree's key listener
   * with null so those panels refresh their own buttons.
   */
  public class LinksTableKeyListener extends java.awt.event.KeyAdapter {
	public void keyTyped(KeyEvent e){
    }

	public void keyPressed(KeyEvent e){
	  
	}

	public void keyReleased(KeyEvent e){
	  showLinkComponents(null);
	  if (classElement.readOnly == false){
	    showUnLinkButton(e);
		ParamsTreePanel.TreeKeyListener paramListener=jPanelParamsTree.treePanel.getKeyListener();
		paramListener.keyReleased(null);
		JoltTreePanel.JoltTreeKeyListener joltListener=joltPanel.treePanel.getKeyListener();
	    joltListener.keyReleased(null);
	  }

	}
  }

  /**
   * Does on mouse release the same work as the key listener, so a click selects the link's
   * attribute and field in both trees.
   */
  public class LinksTableListener extends MouseAdapter {
	public void mousePressed(MouseEvent e){
		  
	}

	public void mouseReleased(MouseEvent e){
	  showLinkComponents(null);
	  if (classElement.readOnly == false){
	    showUnLinkButton(e);
		ParamsTreePanel.TreeKeyListener paramListener=jPanelParamsTree.treePanel.getKeyListener();
		paramListener.keyReleased(null);
		JoltTreePanel.JoltTreeKeyListener joltListener=joltPanel.treePanel.getKeyListener();
	    joltListener.keyReleased(null);
	  }
	   
	}

  }

  /**
   * Static and Abstract exclude each other, as do Final and Abstract; checking one clears the
   * other, and any click marks the project changed. setSelected fires no action event, so the
   * cleared box's handler does not run.
   */
  void jCheckBoxStatic_actionPerformed(ActionEvent e) {
      if (jCheckBoxStatic.isSelected()){
          jCheckBoxAbstract.setSelected(false);
      }
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
  }

  void jCheckBoxFinal_actionPerformed(ActionEvent e) {
      if (jCheckBoxFinal.isSelected()){
          jCheckBoxAbstract.setSelected(false);
      }
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
  }

  /**
   * Checking Abstract clears both Final and Static.
   */
  void jCheckBoxAbstract_actionPerformed(ActionEvent e) {
      if (jCheckBoxAbstract.isSelected()){
          jCheckBoxFinal.setSelected(false);
          jCheckBoxStatic.setSelected(false);
      }
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
  }


  /**
   * All three key phases route to checkChanges, which marks the project changed only for keys that
   * Mutil.isKeyTextModifier accepts.
   */
  public class KListener extends KeyAdapter {
      public void keyTyped( KeyEvent e ) {
           checkChanges(e);
    }

    public void keyPressed( KeyEvent e ) {
            checkChanges(e);
    }

    public void keyReleased( KeyEvent e ) {
           checkChanges(e);
    }

    private void checkChanges(KeyEvent e) {
          if ( e != null && Mutil.isKeyTextModifier(e)) {
             parent.jMenuItemSaveProject.setEnabled(true);
             parent.buttonSave.setEnabled(true);
              }
           }
   }

    /**
     * Marks the project changed only when the chosen permission differs from the one in the stored
     * modifiers. The parent check comes before methodElement is read, so events fired before load
     * end there.
     */
    void jComboBoxPermision_actionPerformed(ActionEvent e) {

        if( jComboBoxPermision.getSelectedItem() != null && parent!=null && !((String)jComboBoxPermision.getSelectedItem()).equals(getPermision(this.methodElement.modifiers))) {

            parent.jMenuItemSaveProject.setEnabled(true);
            parent.buttonSave.setEnabled(true);

        }
    }

    void jTextFieldMethodName_actionPerformed(ActionEvent e) {

    }

    /**
     * Hook flags are copied to the element only in saveProperties; clicking here only marks the
     * project changed.
     */
    void jCheckBoxBefore_actionPerformed(ActionEvent e) {
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
    }

    void jCheckBoxAfter_actionPerformed(ActionEvent e) {
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
    }
}
