/*
 * Shows a modal dialog where the user adds, edits and removes the rules of one Jolt service on a
 * working copy. The changes are written back only when OK is pressed. showRules copies each
 * service rule into the local rules vector and gives the copy and the original the same index in
 * position. The table model reads that same vector, so changes to it show after a repaint. On OK,
 * updateRules pairs working entries with originals by position, renames or clears the rule
 * references held by the mapper panel's links, and appends working entries whose position is -1.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class RulesBox extends JDialog {

  private DlMapperPanel dlMapperPanel = null;
	private DlMapper dlMapper = null;
	private MapperJoltService joltService = null;
  /**
   * Working copy of the service rules. The table model holds this same Vector, so adding or
   * removing elements here changes what the table shows once it is revalidated.
   */
  private Vector rules = new Vector();
  private String[] tableRulesCols = { "Rule Id", "Rule Expression" };
  private RulesTableModel keyModelRules = null;
  /**
   * Set by an add, a remove or an edit that really changed something. OK writes back to the
   * service only while this is true, so Cancel and an unchanged OK leave the service untouched.
   */
  private boolean wasChanged = false;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelMain = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JButton jButtonCancel = new JButton();
  JButton jButtonOk = new JButton();

  ImageIcon imageAdd;
  ImageIcon imageRemove;
  ImageIcon imageEdit;
  JButton jButtonAdd = new JButton();
  JButton jButtonRemove = new JButton();
  JButton jButtonEdit = new JButton();
  JPanel jPanelRulesTable = new JPanel();

  JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
  JTable jTableServiceRules = new JTable();
  JScrollPane jScrollPaneRules = new JScrollPane();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanelRules = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  Border border;

  public RulesBox(DlMapper mapper, DlMapperPanel mapperPanel, MapperJoltService service) {
    super(mapper);
		dlMapper  			  = mapper;
  	dlMapperPanel   = mapperPanel;
    joltService      = service;
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			// A failure during setup is reported through the mapper instead of being thrown, so
			// the constructor still packs and returns the dialog, possibly with part of its layout
			// missing.
			dlMapper.openErrorMessages(e, "Initializetion Error");
		}
    pack();
  }

  private void jbInit() throws Exception {
    border = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(20, 20, 20, 20));
    this.setTitle("Rules of " + joltService.getName() + " service");
     // Add listeners

    RulesTableListener rulesTableListener = new RulesTableListener();
    // Both listeners only update the toolbar buttons from the current selection; they never change
    // the rules.
    jTableServiceRules.addMouseListener(rulesTableListener);
    RulesTableKeyListener rulesTableKeyListener = new RulesTableKeyListener();
    jTableServiceRules.addKeyListener(rulesTableKeyListener);

    imageAdd = new ImageIcon(JoltPanel.class.getResource("images/ADDITEM.gif"));
    imageRemove = new ImageIcon(JoltPanel.class.getResource("images/DELITEM.gif"));
    imageEdit = new ImageIcon(JoltPanel.class.getResource("images/EDIT.gif"));

    jPanelMain.setLayout( borderLayout1 );
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           jButtonCancel_actionPerformed(e);
         }
    });
    jButtonOk.setText("OK");
    jButtonOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonOk_actionPerformed(e);
        }
    });

    jPanelRules.setLayout(borderLayout2);
    jPanelRulesTable.setLayout(borderLayout3);
    jScrollPaneRules.setPreferredSize(new Dimension(454, 200));
    jPanelRulesTable.setBorder(border);

    this.getContentPane().add(jPanelMain, BorderLayout.NORTH);
    jPanelMain.add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add( jButtonOk, null );
    jPanelButtons.add( jButtonCancel, null );
    jPanelMain.add(jPanelRulesTable, BorderLayout.CENTER);

    buildToolBar(toolBar);
    jPanelRulesTable.add(toolBar, BorderLayout.EAST);
    jPanelRulesTable.add(jPanelRules, BorderLayout.CENTER);

    jPanelRules.add(jScrollPaneRules, BorderLayout.CENTER);
    jScrollPaneRules.getViewport().add(jTableServiceRules, null);
    // The model is created before showRules runs, and showRules fills the vector the model already
    // holds.
    keyModelRules = new RulesTableModel(rules, tableRulesCols);
    jTableServiceRules.setModel(keyModelRules);
    showRules();
  } // end jbInit()

  void showRules() {
    if (joltService == null) {
      return;
    }

    RuleElement rule  = null;
    RuleElement orgRule = null;

    int size = 0;
    if (joltService.rules != null) {
      size = joltService.rules.size();
    }
    // Each copy gets its index in position, and the original gets the same value; updateRules uses
    // this to pair them even after removals shift indices. For example, originals A, B, C get
    // positions 0, 1, 2 on both sides.
    for (int i=0;i<size;i++) {
      orgRule = (RuleElement)joltService.rules.elementAt(i);
      // A separate object is built, so dialog edits change only the copy and never reach the
      // service before OK.
      rule = new RuleElement();
      rule.id = orgRule.id;
      rule.rule = orgRule.rule;
      rule.position=i;
      orgRule.position=i;

      rules.addElement(rule);
    }
    jTableServiceRules.repaint();
    jTableServiceRules.revalidate();

    // Set the renderers for the JTable object
    MapperTableCellRenderer renderer = new MapperTableCellRenderer();
    // Column 0 reports String, and so does column 1 in RulesTableModel, so this renderer covers
    // both columns.
    jTableServiceRules.setDefaultRenderer(jTableServiceRules.getColumnClass(0), renderer);
  }

  void buildToolBar(JToolBar toolBar) {
    jButtonAdd.setIcon(imageAdd);
    jButtonAdd.setFocusPainted(false);
    jButtonAdd.setBorderPainted(false);
    jButtonAdd.setEnabled(true);
    jButtonAdd.setPreferredSize(new Dimension(25, 25));
    jButtonAdd.setMaximumSize(new Dimension(25, 25));
    jButtonAdd.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButtonAdd_actionPerformed(e);
      }
    });
    jButtonAdd.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonAdd_mouseEntered(e, jButtonAdd);
      }
      public void mouseExited(MouseEvent e) {
        jButtonAdd_mouseExited(e, jButtonAdd);
      }
    });

    jButtonAdd.setToolTipText("Add Rule");

    jButtonRemove.setIcon(imageRemove);
    jButtonRemove.setFocusPainted(false);
    jButtonRemove.setBorderPainted(false);
    // Remove and Edit start disabled because no row is selected when the dialog opens.
    jButtonRemove.setEnabled(false);
    jButtonRemove.setPreferredSize(new Dimension(25, 25));
    jButtonRemove.setMaximumSize(new Dimension(25, 25));
    jButtonRemove.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e) {
      jButtonRemove_actionPerformed(e);
      }
    });
    jButtonRemove.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonRemove_mouseEntered(e, jButtonRemove);
      }
      public void mouseExited(MouseEvent e) {
        jButtonRemove_mouseExited(e, jButtonRemove);
      }
    });
    jButtonRemove.setToolTipText("Remove Rule");

    jButtonEdit.setIcon(imageEdit);
    jButtonEdit.setFocusPainted(false);
    jButtonEdit.setBorderPainted(false);
    jButtonEdit.setEnabled(false);
    jButtonEdit.setPreferredSize(new Dimension(25, 25));
    jButtonEdit.setMaximumSize(new Dimension(25, 25));
    jButtonEdit.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e) {
      jButtonEdit_actionPerformed(e);
      }
    });
    jButtonEdit.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jButtonEdit_mouseEntered(e, jButtonEdit);
      }
      public void mouseExited(MouseEvent e) {
        jButtonEdit_mouseExited(e, jButtonEdit);
      }
    });
    jButtonEdit.setToolTipText("Edit Rule");

		toolBar.add(jButtonEdit);
    toolBar.add(jButtonAdd);
    toolBar.add(jButtonRemove);
  }


  void jButtonAdd_actionPerformed(ActionEvent e) {
    RuleElement rule = addRule();
    // A null result means the properties dialog left the id unset, which is treated as a cancel:
    // nothing is added and wasChanged keeps its value.
    if (rule != null) {
      rules.addElement(rule);
      wasChanged = true;
		  showToolBar(e);
      jTableServiceRules.revalidate();
      jTableServiceRules.repaint();
    }
  }

	RuleElement addRule() {
		RuleElement rule = new RuleElement();
    // The properties dialog receives the whole working list along with the rule it fills in.
    RulePropertiesBox dlg = new RulePropertiesBox(dlMapper, rules, rule);
  	Dimension dlgSize    = dlg.getPreferredSize();
  	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  	if (dlgSize.height > screenSize.height) {
  		dlgSize.height = screenSize.height;
  	}
  	if (dlgSize.width > screenSize.width) {
  		dlgSize.width = screenSize.width;
  	}
  	// Centres the dialog on the screen, and the clamping above keeps both offsets non-negative.
  	// For example, a 1280x1024 screen and a 400x300 dialog give (440, 362); a dialog wider than
  	// the screen is placed at x 0.
  	dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
  	dlg.setModal(true);
  	// The dialog is modal, so show blocks until it closes and the rule's fields can be read right
  	// after.
  	dlg.show();
    // updateRules appends an entry only if its position is -1, while entries copied in showRules
    // carry their index instead. A new entry therefore depends on the position a RuleElement
    // starts with.
    if (rule.id != null) {
      return rule;
    }
    return null;
  }

  void jButtonRemove_actionPerformed(ActionEvent e) {
		    // A follow-up question
    int answer = JOptionPane.showConfirmDialog(this,"Removing rule from service. Are you sure ?","A Follow-up Question", JOptionPane.YES_NO_OPTION);
    if (answer == JOptionPane.YES_OPTION) {
      // Uses the selected row as an index into rules, which relies on table rows following vector
      // order one to one and on a row being selected. Later elements shift down, but their
      // position fields stay, so updateRules still pairs them with their originals.
      rules.removeElementAt(jTableServiceRules.getSelectedRow());
      wasChanged = true;
      jTableServiceRules.revalidate();
      jTableServiceRules.repaint();
  		showToolBar(e);
    }

  }

  void jButtonEdit_actionPerformed(ActionEvent e) {
    int row = jTableServiceRules.getSelectedRow();
    // Passes the element itself, so the dialog edits the working copy in place and the table shows
    // the change from the same object.
    if (editRule((RuleElement)rules.elementAt(row)) == true) {
      wasChanged = true;
    }
	  showToolBar(e);
    jTableServiceRules.revalidate();
    jTableServiceRules.repaint();
  }

  boolean editRule(RuleElement rule) {
    // Old values are saved before the dialog changes the rule, so the method can tell whether
    // anything changed.
    String id = rule.id;
    String ruleExp = rule.rule;
    RulePropertiesBox dlg = new RulePropertiesBox(dlMapper, rules, rule);
  	Dimension dlgSize    = dlg.getPreferredSize();
  	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  	if (dlgSize.height > screenSize.height) {
  		dlgSize.height = screenSize.height;
  	}
  	if (dlgSize.width > screenSize.width) {
  		dlgSize.width = screenSize.width;
  	}
  	dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
  	dlg.setModal(true);
  	dlg.show();
    // Returns true if either the id or the expression differs after the dialog, and false when
    // both equal the saved values.
    if (id.equals(rule.id) && ruleExp.equals(rule.rule)) {
      return false;
    }
    return true;
  }

  void jButtonAdd_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }
  void jButtonAdd_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }
  void jButtonRemove_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }
  void jButtonRemove_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }
  void jButtonEdit_mouseEntered(MouseEvent e, JButton button) {
    button.setBorderPainted(true);
  }
  void jButtonEdit_mouseExited(MouseEvent e, JButton button) {
    button.setBorderPainted(false);
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    closeWindow();
  }

  void closeWindow() {
    dispose();
  }

  void jButtonOk_actionPerformed(ActionEvent e) {
    // The links table and the save controls are updated only when something changed; otherwise OK
    // just disposes, like Cancel.
    if (wasChanged == true) {
      updateRules();
      dlMapperPanel.jTableLinks.revalidate();
      dlMapperPanel.jTableLinks.repaint();
      dlMapper.jMenuItemSaveProject.setEnabled(true);
      dlMapper.buttonSave.setEnabled(true);
    }
    closeWindow();
  }

/**
 * Each original rule is either overwritten from its paired working entry or removed, and working
 * entries with position -1 are then appended.
 */
void updateRules() {
  int sizeOrg = 0;
  if (joltService.rules != null) {
    sizeOrg = joltService.rules.size();
  }
  int sizeNew = 0;
  if (rules != null) {
    sizeNew = rules.size();
  }
  if (sizeOrg != 0) {
    int i = 0;
    int j = 0;
    int oldPos = 0;
    boolean notFound = true;
    RuleElement newRule = null;

    // Walks the originals from last to first, so remove(i) only shifts entries already visited.
    // Example: originals A, B, C at 0..2, with B removed and C edited to C2. At i=2, C2 matches
    // and links are renamed from C to C2. At i=1, nothing has position 1, so links to B are
    // cleared and B is removed. At i=0, A is rewritten unchanged, leaving A, C2.
    for (i=sizeOrg-1;i>=0;i--) {
      oldPos = i;
      notFound = true;
      for (j=0;j<sizeNew;j++) {
        if (((RuleElement)rules.elementAt(j)).position != oldPos) {
          continue;
        }
        newRule = new RuleElement();
        newRule.id = ((RuleElement)rules.elementAt(j)).id;
        newRule.rule = ((RuleElement)rules.elementAt(j)).rule;
        // Links are renamed using the original's old id before the original is overwritten,
        // because the lookup there matches on that old id.
        updateRuleInLinks(((RuleElement)joltService.rules.elementAt(i)).id,newRule);
        ((RuleElement)joltService.rules.elementAt(i)).id = newRule.id;
        ((RuleElement)joltService.rules.elementAt(i)).rule = newRule.rule;
        notFound = false;
        break;
      }
      if (notFound == true) {
        // Link references are cleared before the removal, while the rule's id is still at hand.
        deleteRulefromLinks(((RuleElement)joltService.rules.elementAt(i)).id);
        joltService.rules.remove(i);
      }
    }
  }
  // Each appended entry is a new RuleElement built from the working entry's values. If the service
  // has no list yet, this loop creates one.
  for (int i=0;i<sizeNew;i++) {
    if (((RuleElement)rules.elementAt(i)).position == -1) {
      if (joltService.rules == null) {
        joltService.rules = new Vector();
      }
      joltService.rules.addElement(new RuleElement(((RuleElement)rules.elementAt(i)).rule,((RuleElement)rules.elementAt(i)).id));
    }
  }
}

/**
 * For each top-level link, searches the attribute links of its container and sets an in or out
 * rule to null where the id matches. A link that uses the rule on both sides loses both
 * references.
 */
void deleteRulefromLinks(String ruleId) {
  int size = 0;
  if (dlMapperPanel.links != null) {
    size = dlMapperPanel.links.size();
  }
  AttributeElement attributeElement = null;
  for (int i=0;i<size;i++) {
    attributeElement = (((LinkElement)dlMapperPanel.links.elementAt(i)).getLinkContainer());
    if (attributeElement != null && attributeElement.getAttLinks() != null) {
      Vector links = attributeElement.getAttLinks();
      int linksSize = links.size();
      for (int j=0;j<linksSize;j++) {
        LinkElement link = (LinkElement)links.elementAt(j);
        if (link.getInRule() != null && ruleId.equals(link.getInRule().id)) {
           link.setInRule(null);
        }
        if (link.getOutRule() != null && ruleId.equals(link.getOutRule().id)) {
           link.setOutRule(null);
        }
      }
    }
  }
}

/**
 * Changes the matching rule objects held by the links in place instead of replacing them, so any
 * other holder of the same object also sees the new id and expression.
 */
void updateRuleInLinks(String ruleId, RuleElement newRule) {
  int size = 0;
  if (dlMapperPanel.links != null) {
    size = dlMapperPanel.links.size();
  }
  AttributeElement attributeElement = null;
  for (int i=0;i<size;i++) {
    attributeElement = (((LinkElement)dlMapperPanel.links.elementAt(i)).getLinkContainer());
    if (attributeElement != null && attributeElement.getAttLinks() != null) {
      Vector links = attributeElement.getAttLinks();
      int linksSize = links.size();
      for (int j=0;j<linksSize;j++) {
        LinkElement link = (LinkElement)links.elementAt(j);
        if (link.getInRule() != null && ruleId.equals(link.getInRule().id)) {
           link.getInRule().id = newRule.id;
           link.getInRule().rule = newRule.rule;
        }
        if (link.getOutRule() != null && ruleId.equals(link.getOutRule().id)) {
           link.getOutRule().id = newRule.id;
           link.getOutRule().rule = newRule.rule;
        }
      }
    }
  }
}

  // **** Called after the toolbar actions; enables edit and remove only while a row is selected
	private void showToolBar(ActionEvent e) {
	  if (jTableServiceRules.getSelectedRowCount() > 0) {
      jButtonRemove.setEnabled(true);
    	jButtonEdit.setEnabled(true);
		} else {
	    jButtonRemove.setEnabled(false);
      jButtonEdit.setEnabled(false);
		}
	}

	// **** Build a class for listeners
	public class RulesTableListener extends MouseAdapter {

	  public void mousePressed(MouseEvent e) {
	    // Runs on both press and release, so the buttons follow the selection the table sets
	    // during the same click. In read-only mode the buttons are left as they are.
	    if (dlMapperPanel.classElement.readOnly != true) {
	      showToolBar(e);
		  }
	  }

	  public void mouseReleased(MouseEvent e) {
	    if (dlMapperPanel.classElement.readOnly != true) {
	      showToolBar(e);
		  }
	  }

	  /**
	   * Applies the same selection rule as the dialog's showToolBar, taking a MouseEvent instead.
	   */
	  private void showToolBar(MouseEvent e) {
	    if (jTableServiceRules.getSelectedRowCount() > 0) {
        jButtonRemove.setEnabled(true);
	      jButtonEdit.setEnabled(true);
	    } else {
	      jButtonRemove.setEnabled(false);
	      jButtonEdit.setEnabled(false);
	    }
	  }
	}

	public class RulesTableKeyListener extends KeyAdapter {
	  /**
	   * Runs on typed, pressed and released events, so a selection moved with the keyboard is
	   * reflected once the table has updated it. In read-only mode nothing changes.
	   */
	  public void keyTyped(KeyEvent e) {
	    if (dlMapperPanel.classElement.readOnly != true) {
	      showToolBar(e);
		  }
	  }

	  public void keyPressed(KeyEvent e) {
	      if (dlMapperPanel.classElement.readOnly != true) {
	        showToolBar(e);
	      }
	  }

	  public void keyReleased(KeyEvent e) {
		  if (dlMapperPanel.classElement.readOnly != true) {
  	      showToolBar(e);
	  	}
	  }

	  /**
	   * Unlike the mouse version, this also enables Add on every key event, whatever the
	   * selection.
	   */
	  private void showToolBar(KeyEvent e) {
	    if (jTableServiceRules.getSelectedRowCount() > 0) {
	      jButtonRemove.setEnabled(true);
	      jButtonEdit.setEnabled(true);
	      jButtonAdd.setEnabled(true);
	    } else {
	      jButtonRemove.setEnabled(false);
	      jButtonEdit.setEnabled(false);
	      jButtonAdd.setEnabled(true);
	    }
	  }
	}
}
