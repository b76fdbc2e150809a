/*
 * Shows a dialog where the user picks either the system class path or a customized class path for
 * the open project, and edits the customized list. The system list is rebuilt from a new
 * MapperClassPath. The customized list is copied as path strings from the project's projClassPath,
 * and each list feeds a PathsModel behind its own JTable. Toolbar buttons add, edit, remove and
 * reorder entries in the customized vector, while mouse and key listeners on both tables enable
 * those buttons and the copy button to match the current selections. OK hands the edited list back
 * through the caller's vector and sets the project's system flag from the radio buttons; Cancel
 * hands back only the no-change marker.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MapperClassPath;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * All editing state lives in the two path vectors and the Swing fields below. Every handler runs
 * on the Swing event thread and reads or writes custPaths directly, and the tables are refreshed
 * by revalidate and repaint after each change.
 */
public class ClassPathsBox extends JDialog {

    /**
     * Owning mapper window. It supplies inWorkProject (class path, system flag, readOnly), the
     * error reporter used by the constructor and the save controls that OK enables; it must be set
     * before jbInit runs.
     */
    private DlMapper parent = null;
    /**
     * Refreshed by clearing and refilling this vector after it has been handed to the table model;
     * the code never reassigns it.
     */
    private Vector paths = new Vector(); // the paths of the system class path
    /**
     * Entries are String paths, and every add, edit, remove, move and copy works on this vector by
     * row index, so row numbers in the customized table must match vector positions.
     */
    private Vector custPaths = new Vector(); // the paths of the customized class path
    /**
     * Holds the caller's vector from the constructor; OK and Cancel clear and refill it in place,
     * which is how the caller sees the outcome. If the caller passed null, a fresh Vector is
     * created that the caller does not hold.
     */
    private Vector results = null; // returns the customized paths if they were changed,
    // otherwise -1
    private JFileChooser selectSourceDlg = null;
    
    private final static String CLASSES = "System Class Path";
    private final static String CLASSES_CUST = "Customized Class Path";    
    
    /**
     * Set to CLASSES by the two-argument constructor and used only in the duplicate-path message.
     */
    private String title = null;
    
    /**
     * One-element header arrays, filled in jbInit before the models are built from them.
     */
    private String[] tablePathsCols = new String[1];
    private String[] custTablePathsCols = new String[1];
    private PathsModel keyModelPaths = null;
    private PathsModel custKeyModelPaths = null;

    JPanel jPanelMain = new JPanel();
    JPanel jPanelButtons = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    
    ImageIcon imageCopyTo;
    ImageIcon imageRemove;
    ImageIcon imageAdd;
    ImageIcon imageUp;
    ImageIcon imageDown;
    ImageIcon imageEdit;
    ImageIcon imageBlank;
    
    JButton jButtonRemove = new JButton();
    JButton jButtonAdd = new JButton();
    JButton jButtonUp = new JButton();
    JButton jButtonDown = new JButton();
    JButton jButtonEdit = new JButton();
    JButton jButtonBlank = new JButton();
    Border border1;
    JPanel jPanelPaths = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    TitledBorder titledBorder1;
    Border border2;
    JPanel jPanelSys = new JPanel();
    /**
     * Vertical toolbar with the edit, add, remove and move buttons, placed on the east side of the
     * customized section.
     */
    JToolBar jPanelToolBar = new JToolBar(JToolBar.VERTICAL);
    JPanel jPanelpaths = new JPanel();
    JScrollPane jScrollPaneSources = new JScrollPane();
    JTable jTableSources = new JTable();
    JPanel jPanelSources = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout8 = new BorderLayout();
    JPanel jPanelCust = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout9 = new BorderLayout();
    /**
     * The two radio buttons are not in a ButtonGroup; enableSys and enableCust keep exactly one of
     * them selected.
     */
    JRadioButton jRadioButtonSys = new JRadioButton();
    JPanel jPanelCustomized = new JPanel();
    BorderLayout borderLayout10 = new BorderLayout();
    JPanel custJPanelpaths = new JPanel();
    JTable custJTableSources = new JTable();
    JScrollPane custJScrollPaneSources = new JScrollPane();
    JPanel custJPanelSources = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JRadioButton jRadioButtonCust = new JRadioButton();
    JPanel jPanelCopy = new JPanel();
    JButton jButtonCopy = new JButton();
    

  /**
   * Builds an empty dialog: parent stays null and jbInit is not run, so no panels, tables or
   * listeners are set up.
   */
  public ClassPathsBox()  {
  }

  /**
   * Any exception from jbInit is reported through the mapper, and the dialog is still packed even
   * if the layout was only partly built.
   */
  public ClassPathsBox(DlMapper mapper, Vector src) {
      super(mapper);
      parent = mapper;
      results = src;
      title = CLASSES;
    // listen to window events
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      try  {
          jbInit();
          setResizable(true);
      }

      catch(Exception e) {
          parent.openErrorMessages(e, "Initialization Error");
      }

      pack();
  }
    

  /**
   * Creates borders and icons, wires the listeners and lays out the system section above the
   * customized one, with the toolbar beside the customized table. It then builds the two models
   * and fills them through showPaths, so the models must exist before that call.
   */
  private void jbInit() throws Exception {
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10,10,10,10));
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"System Class Path");
    border2 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10,10,10,10));
    this.setTitle("Project Class Path");
    
    jPanelMain.setLayout(borderLayout1);
    jPanelPaths.setLayout(borderLayout7);
    jPanelpaths.setLayout(borderLayout3);
    jScrollPaneSources.setMaximumSize(new Dimension(250, 180));
    jScrollPaneSources.setPreferredSize(new Dimension(250, 180));
    
    // Each table gets its own listener instances, but both listener classes read custJTableSources
    // for the toolbar and jTableSources for the copy button, so activity in either table refreshes
    // all buttons the same way.
    PathsTableListener pathsTableListener = new PathsTableListener();
    PathsTableKeyListener pathsTableKeyListener = new PathsTableKeyListener();
    jTableSources.addMouseListener(pathsTableListener);

    PathsTableListener custPathsTableListener = new PathsTableListener();
    PathsTableKeyListener custPathsTableKeyListener = new PathsTableKeyListener();    
    jTableSources.addKeyListener(pathsTableKeyListener);
    custJTableSources.addMouseListener(custPathsTableListener);    
    custJTableSources.addKeyListener(custPathsTableKeyListener);  

    jPanelSources.setLayout(borderLayout2);
    jPanelSources.setBorder(border2);
    jPanelSys.setLayout(borderLayout8);
    jPanelCust.setLayout(borderLayout9);
    jRadioButtonSys.setText("System Class Path");
    jRadioButtonSys.setToolTipText("");
    jRadioButtonSys.setFont(new Font("Dialog", 1, 14));
    jRadioButtonSys.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadioButtonSys_actionPerformed(e);
      }
    });
    jPanelCustomized.setLayout(borderLayout10);
    custJPanelpaths.setLayout(borderLayout4);
    custJScrollPaneSources.setMaximumSize(new Dimension(250, 180));
    custJScrollPaneSources.setPreferredSize(new Dimension(250, 180));
    custJPanelSources.setLayout(borderLayout6);
    custJPanelSources.setLayout(borderLayout5);
    custJPanelSources.setBorder(border1);
    jRadioButtonCust.setText("Customized Class Path");
    jRadioButtonCust.setFont(new Font("Dialog", 1, 14));
    jRadioButtonCust.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadioButtonCust_actionPerformed(e);
      }
    });
    // Icons are loaded relative to this class's package. A missing resource makes getResource
    // return null and the ImageIcon constructor throw, which ends jbInit early and reaches the
    // constructor's catch.
    imageCopyTo = new ImageIcon(ClassPathsBox.class.getResource("images/COPYTO.gif"));
    jButtonCopy.setText("Copy to customized");
    jButtonCopy.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCopy_actionPerformed(e);
      }
    });
    jButtonCopy.setToolTipText("Copy the selected path from the System Class Path\n To the Customized Class Path");
    jButtonCopy.setIcon(imageCopyTo);
    // Copy stays disabled until a listener sees at least one selected row in the system table.
    jButtonCopy.setEnabled(false);
    

      this.getContentPane().add(jPanelMain, BorderLayout.CENTER);
      imageAdd = new ImageIcon(ClassPathsBox.class.getResource("images/ADDITEM.gif"));
      imageRemove = new ImageIcon(ClassPathsBox.class.getResource("images/DELITEM.gif"));
      imageUp = new ImageIcon(ClassPathsBox.class.getResource("images/MOVEUP.gif"));
      imageDown = new ImageIcon(ClassPathsBox.class.getResource("images/MOVEDOWN.gif"));
      imageEdit = new ImageIcon(ClassPathsBox.class.getResource("images/EDIT.gif"));
      imageBlank = new ImageIcon(ClassPathsBox.class.getResource("images/BLANK.gif"));
      
      // The toolbar buttons take their icons from the fields loaded just above, so those loads
      // must come first.
      buildToolBar(jPanelToolBar);
      custJPanelSources.add(jPanelToolBar, BorderLayout.EAST);
      jPanelMain.add(jPanelButtons, BorderLayout.SOUTH);
      jPanelButtons.add(jButtonOk, null);
      jPanelButtons.add(jButtonCancel, null);    
      jPanelMain.add(jPanelPaths, BorderLayout.CENTER);
      jPanelPaths.add(jPanelSys, BorderLayout.CENTER);
      jPanelSys.add(jPanelSources, BorderLayout.CENTER);
      jPanelSources.add(jPanelpaths, BorderLayout.CENTER);
      jPanelpaths.add(jScrollPaneSources, BorderLayout.NORTH);
      custJPanelSources.add(jPanelToolBar, BorderLayout.EAST);
      jPanelSys.add(jRadioButtonSys, BorderLayout.NORTH);
      jPanelSys.add(jPanelCopy, BorderLayout.SOUTH);
      jPanelCopy.add(jButtonCopy, null);
      jPanelPaths.add(jPanelCust, BorderLayout.SOUTH);
      jPanelCust.add(jPanelCustomized, BorderLayout.CENTER);
      jPanelCustomized.add(custJPanelSources, BorderLayout.CENTER);
      custJPanelSources.add(custJPanelpaths, BorderLayout.CENTER);
      custJPanelpaths.add(custJScrollPaneSources, BorderLayout.NORTH);
      jPanelCustomized.add(jRadioButtonCust, BorderLayout.NORTH);
      custJScrollPaneSources.getViewport().add(custJTableSources, null);      
      jScrollPaneSources.getViewport().add(jTableSources, null);
      jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
      jButtonOk.setText("OK");
    jButtonOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });

      tablePathsCols[0] = "System Class Path";
      custTablePathsCols[0] = "Customized Class Path";
      keyModelPaths = new PathsModel(paths, tablePathsCols, "paths");
      custKeyModelPaths = new PathsModel(custPaths, custTablePathsCols, "paths");
      jTableSources.setModel(keyModelPaths);
      custJTableSources.setModel(custKeyModelPaths);
      // showPaths fills both vectors and selects a radio button, so it runs after the models are
      // set and the radio buttons exist.
      showPaths();
      custJTableSources.repaint();
      custJTableSources.revalidate();

  }

  /**
   * Configures the six flat 25x25 buttons and adds them in the order edit, add, remove, spacer,
   * up, down. Add starts enabled and no listener ever disables it, even for a read-only project;
   * the others wait for a selection in the customized table.
   */
  void buildToolBar(JToolBar toolBar){
      jButtonAdd.setIcon(imageAdd);
      jButtonAdd.setFocusPainted(false);
      jButtonAdd.setBorderPainted(false);
      jButtonAdd.setEnabled(true);
      jButtonAdd.setPreferredSize(new Dimension(25, 25));
      jButtonAdd.setMaximumSize(new Dimension(25, 25));
      jButtonAdd.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              jButtonAdd_actionPerformed(e);
          }
      });
      // The hover handlers paint the border only while the pointer is over the button, giving the
      // flat buttons a rollover outline.
      jButtonAdd.addMouseListener(new MouseAdapter(){
        public void mouseEntered(MouseEvent e) {
            jButtonAdd_mouseEntered(e, jButtonAdd);
        }

        public void mouseExited(MouseEvent e) {
            jButtonAdd_mouseExited(e, jButtonAdd);
        }
      });
      jButtonAdd.setToolTipText("Add Path");
      
      jButtonRemove.setIcon(imageRemove);
      jButtonRemove.setFocusPainted(false);
      jButtonRemove.setBorderPainted(false);
      jButtonRemove.setEnabled(false);
      jButtonRemove.setPreferredSize(new Dimension(25, 25));
      jButtonRemove.setMaximumSize(new Dimension(25, 25));
      jButtonRemove.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              jButtonRemove_actionPerformed(e);
          }
      });
      jButtonRemove.addMouseListener(new MouseAdapter(){
        public void mouseEntered(MouseEvent e) {
            jButtonRemove_mouseEntered(e, jButtonRemove);
        }

        public void mouseExited(MouseEvent e) {
            jButtonRemove_mouseExited(e, jButtonRemove);
        }
      });
      jButtonRemove.setToolTipText("Remove Path");
      
      jButtonUp.setIcon(imageUp);
      jButtonUp.setFocusPainted(false);
      jButtonUp.setBorderPainted(false);
      jButtonUp.setEnabled(false);
      jButtonUp.setPreferredSize(new Dimension(25, 25));
      jButtonUp.setMaximumSize(new Dimension(25, 25));
      jButtonUp.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              jButtonUp_actionPerformed(e);
          }
      });
      jButtonUp.addMouseListener(new MouseAdapter(){
        public void mouseEntered(MouseEvent e) {
            jButtonUp_mouseEntered(e, jButtonUp);
        }

        public void mouseExited(MouseEvent e) {
            jButtonUp_mouseExited(e, jButtonUp);
        }
      });
      jButtonUp.setToolTipText("Move Path Up");

      jButtonDown.setIcon(imageDown);
      jButtonDown.setFocusPainted(false);
      jButtonDown.setBorderPainted(false);
      jButtonDown.setEnabled(false);
      jButtonDown.setPreferredSize(new Dimension(25, 25));
      jButtonDown.setMaximumSize(new Dimension(25, 25));
      jButtonDown.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              jButtonDown_actionPerformed(e);
          }
      });
      jButtonDown.addMouseListener(new MouseAdapter(){
        public void mouseEntered(MouseEvent e) {
            jButtonDown_mouseEntered(e, jButtonDown);
        }

        public void mouseExited(MouseEvent e) {
            jButtonDown_mouseExited(e, jButtonDown);
        }
      });
      jButtonDown.setToolTipText("Move Path Down");

      // The blank button has no listeners and stays disabled; it only separates remove from the
      // move buttons.
      jButtonBlank.setIcon(imageBlank);
      jButtonBlank.setFocusPainted(false);
      jButtonBlank.setBorderPainted(false);
      jButtonBlank.setEnabled(false);
      jButtonBlank.setPreferredSize(new Dimension(25, 25));
      jButtonBlank.setMaximumSize(new Dimension(25, 25));
    

      jButtonEdit.setIcon(imageEdit);
      jButtonEdit.setFocusPainted(false);
      jButtonEdit.setBorderPainted(false);
      jButtonEdit.setEnabled(false);
      jButtonEdit.setPreferredSize(new Dimension(25, 25));
      jButtonEdit.setMaximumSize(new Dimension(25, 25));
      jButtonEdit.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              jButtonEdit_actionPerformed(e);
          }
      });
      jButtonEdit.addMouseListener(new MouseAdapter(){
        public void mouseEntered(MouseEvent e) {
            jButtonEdit_mouseEntered(e, jButtonEdit);
        }

        public void mouseExited(MouseEvent e) {
            jButtonEdit_mouseExited(e, jButtonEdit);
        }
      });
      toolBar.add(jButtonEdit);
      toolBar.add(jButtonAdd);
      toolBar.add(jButtonRemove);
      toolBar.add(jButtonBlank);
      toolBar.add(jButtonUp);
      toolBar.add(jButtonDown);
      jButtonEdit.setToolTipText("Edit Path");
  }
    
    
    
  /**
   * Refreshes the system list, then refills custPaths with getPath() of each File in the project's
   * classpathVector, in order. classPathWasChanged compares against the same getPath() strings, so
   * both places must use the same conversion.
   */
  void showPaths(){
      showSystemPaths();
      String path = null;
      int size = parent.inWorkProject.projClassPath.classpathVector.size();
      this.custPaths.clear();
      File file = null;

      for (int i = 0; i < size; i++) {
          // Each element is cast to File; any other element type throws ClassCastException here.
          path = ((File)parent.inWorkProject.projClassPath.classpathVector.elementAt(i)).getPath();
          this.custPaths.addElement(path);
      }

      custJTableSources.repaint();
      custJTableSources.revalidate();
      // A new renderer is installed on each call for the column's class.
      MapperTableCellRenderer renderer = new MapperTableCellRenderer();
      custJTableSources.setDefaultRenderer(custJTableSources.getColumnClass(0), renderer);
  }

  /**
   * Rebuilds paths from a freshly built MapperClassPath rather than from the project, then selects
   * the radio button that matches the project's system flag.
   */
  void showSystemPaths(){
      String path = null;
      MapperClassPath systemClassPath = new MapperClassPath();
      int size = systemClassPath.classpathVector.size();
      this.paths.clear();
      File file = null;

      for (int i = 0; i < size; i++) {
          path = ((File)systemClassPath.classpathVector.elementAt(i)).getPath();
          this.paths.addElement(path);
      }
      if (parent.inWorkProject.system){
          enableSys(null);
      }
      else{
          enableCust(null);
      }

      jTableSources.repaint();
      jTableSources.revalidate();
      MapperTableCellRenderer renderer = new MapperTableCellRenderer();
      jTableSources.setDefaultRenderer(jTableSources.getColumnClass(0), renderer);
  }


  /**
   * Enables remove, edit, up and down only while the customized table has a selection, then turns
   * off up on the first row and down on the last. With three rows, selecting row 0 leaves down on
   * and up off; selecting row 2 does the reverse; in a one-row table both stay off.
   */
  private void showToolBar(ActionEvent e){

    if (custJTableSources.getSelectedRowCount() > 0) {
        jButtonRemove.setEnabled(true);
        jButtonEdit.setEnabled(true);
        jButtonUp.setEnabled(true);
        jButtonDown.setEnabled(true);
        if (isRowLast()){
            jButtonDown.setEnabled(false);
        }
        if (isRowFirst()){
            jButtonUp.setEnabled(false);
        }
    } else {
        jButtonRemove.setEnabled(false);     
        jButtonEdit.setEnabled(false);
        jButtonDown.setEnabled(false);
        jButtonUp.setEnabled(false);
    }
  }

 void jButtonUp_actionPerformed(ActionEvent e) {
  changePosition("up");

  }

  void jButtonDown_actionPerformed(ActionEvent e) {
  changePosition("down");

  }

  /**
   * Removes the selected entry and reinserts it one place up or down, then moves the selection
   * with it. For [a, b, c] with row 1 and up: removal gives [a, c], inserting at 0 gives [b, a,
   * c], and row 0 is selected. The toolbar state keeps row-1 and row+1 in range by disabling up on
   * the first row and down on the last.
   */
  void changePosition(String direction){
      int row = custJTableSources.getSelectedRow();
      String selectedPath = (String) custPaths.elementAt(row);
      custPaths.removeElementAt(row);
      if ("up".equals(direction)){
        custPaths.add(row-1, selectedPath);
        // Both move buttons are switched off here; showToolBar below re-enables them as the new
        // row allows.
        jButtonDown.setEnabled(false);
        jButtonUp.setEnabled(false);
        custJTableSources.setRowSelectionInterval(row-1, row-1);
      }
      
      if ("down".equals(direction)){
        custPaths.add(row+1, selectedPath);
        jButtonDown.setEnabled(false);
        jButtonUp.setEnabled(false);
        custJTableSources.setRowSelectionInterval(row+1, row+1);
      }

      showToolBar(null);
          
      this.custJTableSources.revalidate();
      this.custJTableSources.repaint();
      
  }

    /**
     * Looks only at the lowest selected index from getSelectedRows, so with several rows selected
     * it is true only when that lowest row is the last one. It needs a selection because rows is
     * empty otherwise; callers check the count first.
     */
    boolean isRowLast(){ // is row the last one?
        int rows[] = new int[1];

        rows = custJTableSources.getSelectedRows();
        if (rows[0] == custJTableSources.getRowCount()-1){
          return true;
        }
        return false;
    }

    /**
     * Same lowest-index test as isRowLast, against row 0.
     */
    boolean isRowFirst(){ // is row the first one?
        int rows[] = new int[1];

        rows = custJTableSources.getSelectedRows();
        if (rows[0] == 0){
          return true;
        }
        return false;
    }

    /**
     * Deletes only the lowest selected row, since getSelectedRow returns the lowest index; the
     * caller clears the selection afterwards.
     */
    void removeSources(){

        int row = custJTableSources.getSelectedRow();
        String deletedPath = (String) custPaths.elementAt(row);
        int n = 0;
        String prjPath = null;
        String prjName = null;

        custPaths.removeElementAt(row);

        this.custJTableSources.revalidate();
        this.custJTableSources.repaint();
  }

  /**
   * Edits the lowest selected row; the button is enabled only while a row is selected.
   */
  void jButtonEdit_actionPerformed(ActionEvent e) {

      int row = custJTableSources.getSelectedRow();
      editPath((String) (custPaths.elementAt(row)), row);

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

  void jButtonUp_mouseEntered(MouseEvent e, JButton button) {
      button.setBorderPainted(true);
  }


  void jButtonUp_mouseExited(MouseEvent e, JButton button) {
      button.setBorderPainted(false);
  }

  void jButtonDown_mouseEntered(MouseEvent e, JButton button) {
      button.setBorderPainted(true);
  }


  void jButtonDown_mouseExited(MouseEvent e, JButton button) {
      button.setBorderPainted(false);
  }

  void jButtonEdit_mouseEntered(MouseEvent e, JButton button) {
      button.setBorderPainted(true);
  }


  void jButtonEdit_mouseExited(MouseEvent e, JButton button) {
      button.setBorderPainted(false);
  }


  /**
   * Any answer other than yes, including closing the prompt, leaves the list unchanged.
   */
  void jButtonRemove_actionPerformed(ActionEvent e) {

        int n  = JOptionPane.showConfirmDialog(
             this, "Removing path from project. Are you sure ?",
             "A Follow-up Question", JOptionPane.YES_NO_OPTION);

        if (n == JOptionPane.YES_OPTION) {
            removeSources();
            // The selection is cleared so that showToolBar disables the row buttons instead of
            // leaving them pointing at a shifted row.
            this.custJTableSources.clearSelection();
            showToolBar(e);
        }
   
   
  }

  /**
   * The argument is a system property name that addPath resolves to a start directory when it
   * first builds the chooser.
   */
  void jButtonAdd_actionPerformed(ActionEvent e) {   
      (ClassPathsBox.this).addPath("user.dir"); 
  }

    /**
     * Lets the user pick a file or directory and appends its absolute path to custPaths unless an
     * equal string is already there. The property named by startingPath is read only when the
     * shared chooser is first created.
     */
    void addPath(String startingPath){
      // get path
      if (selectSourceDlg == null) {
            selectSourceDlg = new JFileChooser(System.getProperty(startingPath));
            selectSourceDlg.setFileSelectionMode(2); // files and directories

            // add the jar and zip filter
            TemplateFilter filter =new TemplateFilter("zip");
            filter.addExtension("jar");
            filter.addExtension("zip");
            selectSourceDlg.setFileFilter(filter);
      }
      int returnVal = selectSourceDlg.showDialog(this,  "Select Path");

      // handle returned value
      if (returnVal == JFileChooser.APPROVE_OPTION) {
          File file = selectSourceDlg.getSelectedFile();

          // if not null, and don't exist in the project, add it
          if (file != null){
              // The check is an exact string match against custPaths only. Paths added here are
              // absolute, while entries copied from the system list keep whatever form getPath
              // gave them.
              if (!(isPathInPaths(file.getAbsolutePath()))){
                  custPaths.addElement(file.getAbsolutePath());
                  showToolBar(null);

                  this.custJTableSources.revalidate();
                  this.custJTableSources.repaint();

              }
              else{
                  JOptionPane.showMessageDialog(this, "The path: " + file.getAbsolutePath() + " Is Already Included in the Project " + title, "Multiple Occurrences of Path", JOptionPane.PLAIN_MESSAGE, null);
              }
          }
      }
    }

    /**
     * Works like addPath but replaces the entry at row instead of appending, and shares the same
     * chooser. The duplicate check searches all of custPaths, so picking the path that row already
     * holds is reported as a duplicate and the row stays as it was.
     */
    void editPath(String startingPath, int row){

      if (selectSourceDlg == null) {
            selectSourceDlg = new JFileChooser(System.getProperty(startingPath));
            selectSourceDlg.setFileSelectionMode(2); // files and directories

            // add the jar and zip filter
            TemplateFilter filter =new TemplateFilter("zip");
            filter.addExtension("jar");
            filter.addExtension("zip");
            selectSourceDlg.setFileFilter(filter);
      }
      int returnVal = selectSourceDlg.showDialog(this,  "Select Path");

      // handle returned value
      if (returnVal == JFileChooser.APPROVE_OPTION) {
          File file = selectSourceDlg.getSelectedFile();

          // if not null, and don't exist in the project, replace the selected path
          if (file != null){
              if (!(isPathInPaths(file.getAbsolutePath()))){
                  String oldPath = (String) custPaths.elementAt(row);

                  custPaths.setElementAt(file.getAbsolutePath(), row);
                  showToolBar(null);

                  this.custJTableSources.revalidate();
                  this.custJTableSources.repaint();

              }
              else{
                  JOptionPane.showMessageDialog(this, "The path: " + file.getAbsolutePath() + " Is Already Included in the Project " + title, "Multiple Occurrences of Path", JOptionPane.PLAIN_MESSAGE, null);
              }
          }
      }
    }


    /**
     * Linear scan of custPaths using equals; the system list is not searched. It returns on the
     * first match.
     */
    boolean isPathInPaths(String path){
    // checks if the given path exists in the customized paths

      boolean exists = false;

      for (int i = 0; i < this.custPaths.size(); i++)  {
            if (this.custPaths.elementAt(i).equals(path)){
                return true;
            }
      }

      return exists;
    }




    /**
     * Keeps the buttons in step with keyboard selection changes. All three key callbacks do the
     * same refresh, so the buttons match the selection by the time the key is released. While the
     * project is read-only, none of them changes the buttons.
     */
    public class PathsTableKeyListener extends KeyAdapter {

        public void keyTyped(KeyEvent e){
            if ( !(parent.inWorkProject.readOnly)){
                showToolBar(e);
                showCopy();
            }
        }

        public void keyPressed(KeyEvent e){
            if ( !(parent.inWorkProject.readOnly)){
                showToolBar(e);
                showCopy();
            }
        }

        public void keyReleased(KeyEvent e){
            if ( !(parent.inWorkProject.readOnly)){
                showToolBar(e);
                showCopy();
            }
        }

        /**
         * Same rule as the outer showToolBar, always applied to the customized table whichever
         * table received the key.
         */
        private void showToolBar(KeyEvent e){
            if (custJTableSources.getSelectedRowCount() > 0) {
                jButtonRemove.setEnabled(true);
                jButtonEdit.setEnabled(true);
                jButtonUp.setEnabled(true);
                jButtonDown.setEnabled(true);
                if (isRowLast()){
                    jButtonDown.setEnabled(false);
                }   
                if (isRowFirst()){
                    jButtonUp.setEnabled(false);
                }
            } else {
                jButtonRemove.setEnabled(false);     
                jButtonEdit.setEnabled(false);
                jButtonDown.setEnabled(false);
                jButtonUp.setEnabled(false);
            }
        }

        /**
         * Copy is enabled only while at least one system row is selected.
         */
        private void showCopy(){
            if (jTableSources.getSelectedRowCount() > 0) {
                jButtonCopy.setEnabled(true);
            } else {
                jButtonCopy.setEnabled(false);

            }            
        }

        boolean isRowLast(){ // is row the last one?
          int rows[] = new int[1];

          rows = custJTableSources.getSelectedRows();
          if (rows[0] == custJTableSources.getRowCount()-1){
              return true;
          }
          return false;
        }

        boolean isRowFirst(){ // is row the first one?
            int rows[] = new int[1];

            rows = custJTableSources.getSelectedRows();
            if (rows[0] == 0){
                return true;
            }
            return false;
        }

    }



/**
 * Does the same refresh as the key listener on mouse press and release, so a click, or a drag that
 * ends on another row, leaves the buttons matching the final selection.
 */
public class PathsTableListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {  
            if ( !(parent.inWorkProject.readOnly)){
                showToolBar(e);
                showCopy();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if ( !(parent.inWorkProject.readOnly)){
                showToolBar(e);
                showCopy();
            }
        }

        private void showToolBar(MouseEvent e){
            if (custJTableSources.getSelectedRowCount() > 0) {
                jButtonRemove.setEnabled(true);
                jButtonEdit.setEnabled(true);
                jButtonUp.setEnabled(true);
                jButtonDown.setEnabled(true);
                if (isRowLast()){
                    jButtonDown.setEnabled(false);
                }
                if (isRowFirst()){
                    jButtonUp.setEnabled(false);
                }    
            } else {
                jButtonRemove.setEnabled(false);     
                jButtonEdit.setEnabled(false);
                jButtonDown.setEnabled(false);
                jButtonUp.setEnabled(false);
            }
        }

        private void showCopy(){
            if (jTableSources.getSelectedRowCount() > 0) {
                jButtonCopy.setEnabled(true);
            } else {
                jButtonCopy.setEnabled(false);

            }            
        }

        boolean isRowLast(){ // is row the last one?
          int rows[] = new int[1];

          rows = custJTableSources.getSelectedRows();
          if (rows[0] == custJTableSources.getRowCount()-1){
              return true;
          }
          return false;
        }

        boolean isRowFirst(){ // is row the first one?
            int rows[] = new int[1];

            rows = custJTableSources.getSelectedRows();
            if (rows[0] == 0){
                return true;
            }
            return false;
        }

    }



   /**
    * Discards all edits: the caller's vector ends up holding only Integer -1, and the project's
    * system flag and class path are not touched.
    */
   void jButtonCancel_actionPerformed(ActionEvent e) {
       if (this.results != null){
           this.results.clear();
       }
       else{
          this.results = new Vector();
          this.results.clear();
       }
       this.results.add(0, new Integer(-1));

       closeWindow();
   }

   /**
    * Validates and commits. If the customized radio is chosen and the list is empty, an error is
    * shown and the dialog stays open. Otherwise results receives the customized paths when they
    * differ from the project's, or the -1 marker when they do not. The project's system flag is
    * then set from the radio buttons, and save is enabled for either kind of change.
    */
   void jButtonOk_actionPerformed(ActionEvent e) {
       boolean close = true;
       String message = null;
       int n = 0;
       if (this.jRadioButtonCust.isSelected()){
           if (this.custPaths == null){
               JOptionPane.showMessageDialog(this, "The Customized Class Path is Empty.\nPlease select the System Class Path or add path/s to the Customized Class Path", "Invalid Customized CLASSPATH", JOptionPane.ERROR_MESSAGE, null);
               close = false;
           }
           else{
               int size = this.custPaths.size();
               if (size == 0){
                   JOptionPane.showMessageDialog(this, "The Customized Class Path is Empty.\nPlease select the System Class Path or add path/s to the Customized Class Path", "Invalid Customized CLASSPATH", JOptionPane.ERROR_MESSAGE, null);
                   close = false;
               }
           }
       }
       if (!close){
           return;
       }
       // The path list goes back to the caller through results, while the system flag below is
       // written straight into the project.
       if (classPathWasChanged()){
           copyPathsToResults();
           parent.jMenuItemSaveProject.setEnabled(true);
           parent.buttonSave.setEnabled(true);
       }
       else{
           if (this.results != null){
               this.results.clear();
               this.results.add(0, new Integer(-1));
           }
           else{
              this.results = new Vector();
              this.results.clear();
              this.results.add(0, new Integer(-1));
           }
       }
       // The flag and save controls change only when the chosen radio differs from the current
       // flag; choosing the same source again leaves them alone.
       if (parent.inWorkProject.system){
           if (this.jRadioButtonCust.isSelected()){
               parent.inWorkProject.system = false;
               parent.jMenuItemSaveProject.setEnabled(true);
               parent.buttonSave.setEnabled(true);
           }
       }
       else{
           if (this.jRadioButtonSys.isSelected()){
               parent.inWorkProject.system = true;
               parent.jMenuItemSaveProject.setEnabled(true);
               parent.buttonSave.setEnabled(true);
           }
       }

       closeWindow();
    }


/**
 * Disposes the dialog; whatever results holds at this point is the outcome the caller reads.
 */
void closeWindow(){
    dispose();
}


/**
 * Reports a change when the sizes differ or any position holds a different path, so a reorder
 * counts. Project [a.jar, b.jar] against custPaths [b.jar, a.jar] has equal sizes, but index 0
 * differs, so the result is true. A null vector counts as size zero, so two empty lists return
 * false.
 */
boolean classPathWasChanged(){
    int size1 = 0;
    int size2 = 0;

    if (parent.inWorkProject.projClassPath.classpathVector != null){
        size1 = parent.inWorkProject.projClassPath.classpathVector.size();

    }
    if (this.custPaths != null){
        size2 = this.custPaths.size();

    }
    if (size1 == size2){
        for (int i = 0; i < size1; i++){
           // Project entries are compared through getPath(), matching how showPaths built
           // custPaths.
           if (!(((File)parent.inWorkProject.projClassPath.classpathVector.elementAt(i)).getPath()).equals(this.custPaths.elementAt(i))){
               return true;
           }
        }
    }
    else{
        return true;
    }

    return false;
}

/**
 * Replaces the caller's vector contents with the customized String paths, in table order.
 */
void copyPathsToResults(){

    int size = 0;

    if (this.results != null){
        this.results.clear();
    }
    else{
        this.results = new Vector();
    }

    if (this.custPaths != null){
        size = this.custPaths.size();

    }

    for (int i = 0; i < this.custPaths.size(); i++){
       this.results.addElement(this.custPaths.elementAt(i));
    }
}

  /**
   * Clicking an already selected radio button can unselect it, but enableSys selects it again, so
   * exactly one radio button stays on.
   */
  void jRadioButtonSys_actionPerformed(ActionEvent e) {
          enableSys(e);

          validate();
          repaint();
  }

  void jRadioButtonCust_actionPerformed(ActionEvent e) {
          enableCust(e);

          validate();
          repaint();
  }

    void enableCust(ActionEvent e){
            this.jRadioButtonCust.setSelected(true);
            this.jRadioButtonSys.setSelected(false);
    }

    void enableSys(ActionEvent e){
            this.jRadioButtonCust.setSelected(false);
            this.jRadioButtonSys.setSelected(true);

    }

  /**
   * Appends each selected system path to the end of custPaths unless it is already present, in
   * selection order. With paths [x, y, z], rows 0 and 2 selected and custPaths [y, x]: x is
   * skipped and z is added, giving [y, x, z].
   */
  void jButtonCopy_actionPerformed(ActionEvent e) {
        int rowsToCopy[]  = this.jTableSources.getSelectedRows();
        int size = rowsToCopy.length;
        String selectedPath = null;

        for (int i = 0; i < size; i++){
            selectedPath = (String) (this.paths.elementAt(rowsToCopy[i]));
            if (!isPathInPaths(selectedPath)){
              this.custPaths.addElement(selectedPath);
            }
        }

          // Appending rows can change which row is last, so the move buttons are recomputed for
          // the current selection.
          showToolBar(null);

          this.custJTableSources.revalidate();
          this.custJTableSources.repaint();   
  }
    

}
