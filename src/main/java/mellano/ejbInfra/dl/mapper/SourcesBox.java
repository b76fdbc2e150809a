/*
 * Lets the user edit the list of source directories of the project held by the owning DlMapper.
 * The dialog copies the project's projSrc into the paths Vector, which is handed to the table
 * model. Add, edit, remove and up/down actions change only paths, while the enabled state of the
 * toolbar buttons follows the table selection through showToolBar and its copies in the two
 * listener classes. On OK, when paths differs from projSrc, the user may first save the Dl xml
 * files. Then paths is written into projSrc, each related Dl xml file is searched for in the new
 * directories and relocated or dropped, the project is reloaded, and paths is copied into the
 * caller's results Vector.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.Border;

//------------------------------------------------------------------------
/**
 * <p>
 * SourcesBox extends JDialog.
 * Enables a Project Sources Definition.
 * A Sources Path can be added using 'Add' button. The selected path is added 
 * to the bottom of the list. A selected path can be edited, removed or moved up and down.
 * On 'Ok' button, a changed Sources list is stored in the project, the project's
 * Dl classes are relocated according to the new Sources and the project is reloaded.
 * </p>
 *
 */
//------------------------------------------------------------------------
public class SourcesBox extends JDialog 
{
  /**
   * Owning mapper. Its inWorkProject is read and updated directly, and its save menu item and save
   * button are enabled after an accepted change.
   */
  private DlMapper parent;
  
  /**
   * Working list of source directory strings edited by the dialog. Every action changes it in
   * place and then revalidates and repaints the table; the project sees it only when OK is
   * accepted.
   */
  private Vector paths = new Vector();
  /**
   * Caller's Vector received in the constructor. On OK it is cleared and refilled with paths; on
   * Cancel only this field is set to null, so the caller's object keeps its old contents.
   */
  private Vector results = null;
  
  /**
   * Directory chooser created by the first add or edit and reused by both afterwards, so the start
   * property passed to later calls is never looked up again.
   */
  private JFileChooser selectSourceDlg = null;
  
  /**
   * Used both as the suffix of the dialog title and as the header of the single table column.
   */
  private static final String SOURCES = "Sources";
  private String title = null;
    
  /**
   * One-element header array, filled in jbInit before the table model is built from it.
   */
  private String[] tablePathsCols = new String[1];
  private PathsModel keyModelPaths = null;
  
  JPanel jPanelMain = new JPanel();
  JToolBar jPanelToolBar = new JToolBar(JToolBar.VERTICAL);
  
  JPanel jPanelpaths = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JPanel jPanelSources = new JPanel();
  JScrollPane jScrollPaneSources = new JScrollPane();
  JTable jTableSources = new JTable();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  JButton jButtonOk = new JButton();
  JButton jButtonCancel = new JButton();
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
  
  
  //------------------------------------------------------------------------
  /**
   * <p>
   * Default constructor.
   * </p>
   */
  //------------------------------------------------------------------------
  public SourcesBox() {}


  //------------------------------------------------------------------------
  /**
   * <p>
   * SourcesBox constructor.
   * </p>
   * 
   * @param owner DlMapper instance where this dialog is instantiated 
   * @param initialPaths Vector receiving the resulting sources paths
   */
  //------------------------------------------------------------------------
  public SourcesBox(DlMapper owner, Vector initialPaths)
  {
    // The super call must come first; it makes the mapper the owner window of this dialog.
    super(owner);
    
    //'parent' is the DlMapper instance
    parent = owner;
    
    // Kept by reference, not copied, so copyPathsToResults later writes into the caller's own
    // Vector.
    results = initialPaths;
    
    title = SOURCES;
    
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // A failure while building the UI is reported through the mapper's error display, and the
    // dialog is still packed afterwards.
    try 
    {
      jbInit();
      setResizable(true);
    } 
    catch (Exception e) 
    {
      parent.openErrorMessages(e,"Initializetion Error");
    }
    // pack sizes the window from the preferred sizes set in jbInit, including the 250 by 200 table
    // area.
    pack();
  }


  //------------------------------------------------------------------------
  /**
   * Initializes components.
   * 
   * @throws Exception
   */
  //------------------------------------------------------------------------
  private void jbInit() throws Exception 
  {
  	// Etched outline with 10 pixels of empty padding on every side, applied to the sources panel.
  	border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10,10,10,10));
    
    this.setTitle("Project " + title);
    
    jPanelMain.setLayout(borderLayout1);
    jPanelSources.setLayout(borderLayout2);
    jPanelpaths.setLayout(borderLayout3);
    
    //======================sources panel and table===================
    jScrollPaneSources.setMaximumSize(new Dimension(250, 200));
    // Maximum and preferred sizes of 250 by 200 fix the table area that pack uses for the dialog
    // size.
    jScrollPaneSources.setPreferredSize(new Dimension(250, 200));
    jPanelSources.setBorder(border1);
     
    this.getContentPane().add(jPanelMain, BorderLayout.CENTER);
    // Nesting: content pane holds the main panel (sources north, buttons south); the sources panel
    // holds the paths panel in the center and the toolbar on the east; the scroll pane holds the
    // table.
    jPanelMain.add(jPanelSources, BorderLayout.NORTH);
    
    jPanelSources.add(jPanelpaths, BorderLayout.CENTER);  
    jPanelpaths.add(jScrollPaneSources, BorderLayout.NORTH);    
    jScrollPaneSources.getViewport().add(jTableSources, null);
    
    //add listener to Sources table for showing toolBar
    PathsTableListener pathsTableListener = new PathsTableListener();
    // The mouse and key listeners both recompute which toolbar buttons are enabled after the
    // selection changes. They do nothing for a read-only project, so every button but Add keeps
    // its initial disabled state there.
    jTableSources.addMouseListener(pathsTableListener);
    
    //add listener to Sources table for showing toolBar
    PathsTableKeyListener pathsTableKeyListener = new PathsTableKeyListener();
    jTableSources.addKeyListener(pathsTableKeyListener);
    
    //Get imageIcons from res file
    imageAdd = new ImageIcon(JoltPanel.class.getResource("images/ADDITEM.gif")); 
    // Icons are looked up relative to the class JoltPanel, so the images folder must sit beside
    // that class on the classpath.
    imageRemove = new ImageIcon(JoltPanel.class.getResource("images/DELITEM.gif"));
    imageUp = new ImageIcon(JoltPanel.class.getResource("images/MOVEUP.gif"));
    imageDown = new ImageIcon(JoltPanel.class.getResource("images/MOVEDOWN.gif"));
    imageEdit = new ImageIcon(JoltPanel.class.getResource("images/EDIT.gif"));
    imageBlank = new ImageIcon(JoltPanel.class.getResource("images/BLANK.gif"));
    
    //build jPanelToolBar
    buildToolBar(jPanelToolBar);
    // The toolbar is placed on the east side of the sources panel, right of the table.
    jPanelSources.add(jPanelToolBar, BorderLayout.EAST);
    
    //=======================buttons panel==================================
    jPanelMain.add(jPanelButtons, BorderLayout.SOUTH); 
    
    jPanelButtons.add(jButtonOk, null); 
    jPanelButtons.add(jButtonCancel, null);
    
//  **************************Cancel Button Definition *********************************
   
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	jButtonCancel_actionPerformed(e);
      }
    });
    
//  **********************************************************************************
    
//  **************************OK Button Definition*********************************
    jButtonOk.setText("OK");
    jButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	jButtonOk_actionPerformed(e);
      }
    });
//  **********************************************************************************
    //======================Models Definition ==============================
    tablePathsCols[0] = SOURCES;
    // The model is built only after the header array is filled; showPaths then loads paths from
    // the project.
    keyModelPaths = new PathsModel(paths,tablePathsCols,"paths");
    jTableSources.setModel(keyModelPaths);

    // Must run after setModel: it installs the renderer for the class of column 0, which is read
    // from the model.
    showPaths();
  }
  
  
//  ------------------------------------------------------------------------
/**
 * <p>
 * Build tool bar to Sources Table.
 * </p>
 * 
 * @param toolBar tool bar to fill.
 */
//------------------------------------------------------------------------ 
void buildToolBar(JToolBar toolBar)
{
  //build tool bar 
  jButtonAdd.setIcon(imageAdd);
  // Each toolbar button is drawn flat at 25 by 25; its border appears only while the mouse is over
  // it, through the mouseEntered and mouseExited handlers.
  jButtonAdd.setFocusPainted(false);
  jButtonAdd.setBorderPainted(false);
  // Add is the only button enabled from the start, because the others act on a selected row.
  jButtonAdd.setEnabled(true);
  jButtonAdd.setPreferredSize(new Dimension(25,25));
  jButtonAdd.setMaximumSize(new Dimension(25,25));
  jButtonAdd.addActionListener(new java.awt.event.ActionListener() 
  {
    public void actionPerformed(ActionEvent e) 
    {
    	jButtonAdd_actionPerformed(e);
    }
  });
  jButtonAdd.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      jButtonAdd_mouseEntered(e,jButtonAdd);
    }
    public void mouseExited(MouseEvent e)
    {
      jButtonAdd_mouseExited(e,jButtonAdd);
    }
  });
  jButtonAdd.setToolTipText("Add Path");
  
  jButtonRemove.setIcon(imageRemove);
  jButtonRemove.setFocusPainted(false);
  jButtonRemove.setBorderPainted(false);
  jButtonRemove.setEnabled(false);
  jButtonRemove.setPreferredSize(new Dimension(25,25));
  jButtonRemove.setMaximumSize(new Dimension(25,25));
  jButtonRemove.addActionListener(new java.awt.event.ActionListener() 
  {
    public void actionPerformed(ActionEvent e) 
    {
    	jButtonRemove_actionPerformed(e);
    }
  });
  jButtonRemove.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      jButtonRemove_mouseEntered(e,jButtonRemove);
    }
    public void mouseExited(MouseEvent e)
    {
      jButtonRemove_mouseExited(e,jButtonRemove);
    }
  });
  jButtonRemove.setToolTipText("Remove Path");
  
  jButtonUp.setIcon(imageUp);
  jButtonUp.setFocusPainted(false);
  jButtonUp.setBorderPainted(false);
  jButtonUp.setEnabled(false);
  jButtonUp.setPreferredSize(new Dimension(25,25));
  jButtonUp.setMaximumSize(new Dimension(25,25));
  jButtonUp.addActionListener(new java.awt.event.ActionListener() 
  {
    public void actionPerformed(ActionEvent e) 
    {
    	jButtonUp_actionPerformed(e);
    }
  });
  jButtonUp.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      jButtonUp_mouseEntered(e,jButtonUp);
    }
    public void mouseExited(MouseEvent e)
    {
      jButtonUp_mouseExited(e,jButtonUp);
    }
  });
  jButtonUp.setToolTipText("Move Path Up");
  
  jButtonDown.setIcon(imageDown);
  jButtonDown.setFocusPainted(false);
  jButtonDown.setBorderPainted(false);
  jButtonDown.setEnabled(false);
  jButtonDown.setPreferredSize(new Dimension(25,25));
  jButtonDown.setMaximumSize(new Dimension(25,25));
  jButtonDown.addActionListener(new java.awt.event.ActionListener() 
  {
    public void actionPerformed(ActionEvent e) 
    {
    	jButtonDown_actionPerformed(e);
    }
  });
  jButtonDown.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      jButtonDown_mouseEntered(e,jButtonDown);
    }
    public void mouseExited(MouseEvent e)
    {
      jButtonDown_mouseExited(e,jButtonDown);
    }
  });
  jButtonDown.setToolTipText("Move Path Down");
  
  
  jButtonBlank.setIcon(imageBlank);
  jButtonBlank.setFocusPainted(false);
  jButtonBlank.setBorderPainted(false);
  // The blank button has no listeners and stays disabled; it only separates Remove from the Up and
  // Down pair.
  jButtonBlank.setEnabled(false);
  jButtonBlank.setPreferredSize(new Dimension(25,25));
  jButtonBlank.setMaximumSize(new Dimension(25,25));
  
  jButtonEdit.setIcon(imageEdit);
  jButtonEdit.setFocusPainted(false);
  jButtonEdit.setBorderPainted(false);
  jButtonEdit.setEnabled(false);
  jButtonEdit.setPreferredSize(new Dimension(25,25));
  jButtonEdit.setMaximumSize(new Dimension(25,25));
  jButtonEdit.addActionListener(new java.awt.event.ActionListener() 
  {
    public void actionPerformed(ActionEvent e) 
    {
    	jButtonEdit_actionPerformed(e);
    }
  });
  jButtonEdit.addMouseListener(new MouseAdapter()
  {
    public void mouseEntered(MouseEvent e)
    {
      jButtonEdit_mouseEntered(e,jButtonEdit);
    }
    public void mouseExited(MouseEvent e)
    {
      jButtonEdit_mouseExited(e,jButtonEdit);
    }
  });
 
  // Order in the vertical toolbar, top to bottom: Edit, Add, Remove, spacer, Up, Down.
  toolBar.add(jButtonEdit);
  toolBar.add(jButtonAdd);
  toolBar.add(jButtonRemove);
  toolBar.add(jButtonBlank);
  toolBar.add(jButtonUp);
  toolBar.add(jButtonDown);

  jButtonEdit.setToolTipText("Edit Path");
}
  
  
  
  //------------------------------------------------------------------------
  /**
   * <p>
   * Show project source paths in table.
   * </p>
   */
  //------------------------------------------------------------------------
  void showPaths()
  {   
    // With no project sources, paths stays as it is and no renderer is installed.
    if (parent.inWorkProject.projSrc == null)
    {
      return;
    }
    String path = null;
    int size = parent.inWorkProject.projSrc.size();
   
    // Cleared first so repeated calls do not duplicate entries. Each element is cast to String, so
    // projSrc must hold only strings.
    paths.clear();
    
    for (int i = 0; i < size; i++)
    {  
      path = (String) parent.inWorkProject.projSrc.elementAt(i);
      paths.addElement(path);
    }
        
    jTableSources.repaint();
    jTableSources.revalidate();
    
    //Render the sources column by MapperTableCellRenderer class
    MapperTableCellRenderer renderer = new MapperTableCellRenderer();    
    // The renderer is registered for the class of column 0, so it applies to any column reporting
    // that class.
    jTableSources.setDefaultRenderer(jTableSources.getColumnClass(0), renderer);
  }
  

//------------------------------------------------------------------------
/**
* Shows ToolBar when path is selected
* 
* @param e - ActionEvent.
*/
//------------------------------------------------------------------------
private void showToolBar(ActionEvent e) 
{
 // Remove and Edit need any selection. Up is then turned off on the first row and Down on the
 // last, both judged from the first selected row. Example: with three rows and row 2 selected, Up
 // is enabled and Down is not.
 if (jTableSources.getSelectedRowCount() > 0) 
 {
   jButtonRemove.setEnabled(true);
   jButtonEdit.setEnabled(true);
   jButtonUp.setEnabled(true);
   jButtonDown.setEnabled(true);
   if( isRowLast()) 
   {
     jButtonDown.setEnabled(false);
   }
   if( isRowFirst()) 
   {
     jButtonUp.setEnabled(false);
   }
 } 
 else 
 {
   jButtonRemove.setEnabled(false);
   jButtonEdit.setEnabled(false);
   jButtonDown.setEnabled(false);
   jButtonUp.setEnabled(false);
 }
}    

 

//------------------------------------------------------------------------
/**
* Change the path position in table
* 
* @param e - ActionEvent.
*/
//------------------------------------------------------------------------
void jButtonUp_actionPerformed(ActionEvent e) 
{
  // Only reachable while Up is enabled, which showToolBar allows only when a row other than the
  // first is selected.
  changePosition("up");
}    

//------------------------------------------------------------------------
/**
* Change the path position in table
* 
* @param e - ActionEvent.
*/
//------------------------------------------------------------------------
void jButtonDown_actionPerformed(ActionEvent e) 
{
  changePosition("down");
}

//------------------------------------------------------------------------
/**
* Change the project Dl Xml files that project sources directory was changed
*/
//------------------------------------------------------------------------
void updateRelatedClasses()
{
  // For each related Dl xml file, looks for a file of the same name in every source directory in
  // list order and keeps the first directory where it exists, so the order of paths decides which
  // copy wins.
  boolean wasChanged = false, exists = false;
  int size = 0;
  if (parent.inWorkProject.relatedClasses != null)
  {
    size = parent.inWorkProject.relatedClasses.size();
  }
  else
  {
    // A missing relatedClasses becomes an empty Vector, so size stays 0, the loop is skipped and
    // later code sees a non-null list.
    parent.inWorkProject.relatedClasses = new Vector();
  }
  
  // Walks from the end so remove(j) never shifts an entry that has not been visited yet.
  for (int j=size - 1; j > -1; j--)
  {
    // Entries not ending in _dl.xml give a null name and are left untouched.
    String dlXmlName = extractDlXmlName((String)parent.inWorkProject.relatedClasses.elementAt(j));
    String pathXmlDlFile = extractDlPath((String)parent.inWorkProject.relatedClasses.elementAt(j));
    String path = null ;
    if (dlXmlName != null)
    {
      exists = false;
      for (int i=0; i < paths.size(); i++)
      {
        path = (String)paths.elementAt(i);
        // Example: with path /src and name A_dl.xml the file /src/A_dl.xml is checked; if the
        // entry was /old/A_dl.xml it is rewritten to /src/A_dl.xml.
        File dlFile = new File(path + File.separator + dlXmlName);
        if (dlFile.exists())
        {
          // An entry already located in the first matching directory is not counted as a change.
          if (!path.equals(pathXmlDlFile))
          {
            parent.inWorkProject.relatedClasses.setElementAt((path + File.separator + dlXmlName), j);
            wasChanged = true;
          }
          
          exists = true;
          break;
        }
        else continue;
        
      }
      
      // When no source directory holds the file, the entry is removed from relatedClasses and the
      // element at the same index from dlClasses, so the two vectors are treated as index-aligned.
      if(!exists)
      {
        parent.inWorkProject.relatedClasses.remove(j);
        parent.inWorkProject.dlClasses.remove(j);
        wasChanged = true;
      }
    }
  }
  
  if (wasChanged)
  {
    JOptionPane.showMessageDialog(this, 
                                  "As a result to the Project Sources change, location of some Dl Classes was changed.",
                                  "Message",JOptionPane.DEFAULT_OPTION);
  }
  
  // The reload runs whether or not any entry changed, so the project always reflects the new
  // sources.
  reLoadProject();
}

//------------------------------------------------------------------------
/**
* Change the path position in table
* 
* @param direction - "up" or "down".
*/
//------------------------------------------------------------------------
void changePosition(String direction) 
{
  // Requires a selected row. The Up and Down buttons are enabled only then, and showToolBar keeps
  // Up off on row 0 and Down off on the last row, which keeps row - 1 and row + 1 in range.
  int row = jTableSources.getSelectedRow();
  String selectedPath = (String)paths.elementAt(row);
  // Remove then reinsert: with paths [a, b, c] and row 1, up gives [b, a, c] and down gives [a, c,
  // b].
  paths.removeElementAt(row);

  if ("up".equals(direction))
  {
    paths.add(row -1, selectedPath);
    jButtonDown.setEnabled(false);
    jButtonUp.setEnabled(false);
    // The selection follows the moved path, so repeated clicks keep moving the same entry.
    jTableSources.setRowSelectionInterval(row -1, row -1);
  }
  if ("down".equals(direction))
  {
    paths.add(row +1, selectedPath);
    jButtonDown.setEnabled(false);
    jButtonUp.setEnabled(false);
    jTableSources.setRowSelectionInterval(row +1, row +1);
  }
  
  // Recomputes the buttons for the new position, turning back on those disabled just above where
  // the new row allows it.
  showToolBar(null);
  jTableSources.revalidate();  
  jTableSources.repaint();
}

//------------------------------------------------------------------------
/**
* Check if row is last
*/
//------------------------------------------------------------------------
boolean isRowLast() 
{
   // Only the first selected row is checked. Every caller checks that the selection count is above
   // zero first, so rows[0] exists.
   int rows[] = new int[1];
   rows = jTableSources.getSelectedRows();
   if( rows[0] == jTableSources.getRowCount() -1 ) 
   {
     return true;
   }
   return false;
}

//------------------------------------------------------------------------
/**
* Check if row is first
*/
//------------------------------------------------------------------------
boolean isRowFirst() 
{
   // Same first-selected-row rule as isRowLast; true only for row 0.
   int rows[] = new int[1];
   rows = jTableSources.getSelectedRows();
   if( rows[0] == 0 ) 
   {
     return true;
   }
   return false;
}

//------------------------------------------------------------------------
/**
* Remove selected sources path
*/
//------------------------------------------------------------------------
void removeSources()
{ 
  // Deletes the selected entry from paths only; the project is unchanged until OK. A row must be
  // selected.
  int row = jTableSources.getSelectedRow();
  String deletedPath = (String)paths.elementAt(row);
  int n = 0;
  String prjPath = null;
  String prjName = null;
  paths.removeElementAt(row);
  jTableSources.revalidate();
  jTableSources.repaint();
}

//------------------------------------------------------------------------
 /**
  * @param     fullPath - full path of a file.
  * @return    Dl path
  */
 //-----------------------------------------------------------------------
 String extractDlPath(String fullPath)
 {
   // Returns the directory part before the last separator; /src/A_dl.xml gives /src. A string with
   // no separator, or whose last separator is at index 0, gives null.
   if (!fullPath.endsWith("_dl.xml")) return null;
   int separatorIndex = fullPath.lastIndexOf(File.separator); 
   if (separatorIndex > 0)
   {
     return fullPath.substring(0, separatorIndex);
   }
   else return null;
 }  
 
//------------------------------------------------------------------------
/**
 * @param     fullPath - full path of a file.
 * @return    Dl xml file name
 */
//-----------------------------------------------------------------------
String extractDlXmlName(String fullPath)
{
  // Returns the text after the last separator; /src/A_dl.xml gives A_dl.xml. With no separator
  // beyond index 0 the whole string is returned, so /A_dl.xml comes back unchanged.
  if (!fullPath.endsWith("_dl.xml")) return null;
  int separatorIndex = fullPath.lastIndexOf(File.separator); 
  if (separatorIndex > 0)
  {
    return fullPath.substring(separatorIndex + 1);
  }
  else return fullPath;
}  

 /**
 * <p>
 * Re-load project  
 * </p>
 */
//-----------------------------------------------------------------------
void reLoadProject()
{
 // Reloads with the project's current system and class path vector, after projSrc and
 // relatedClasses have been updated.
 parent.reLoadProject(parent.inWorkProject.system, parent.inWorkProject.projClassPath.getClassPathVector(), true, true); 
}

//------------------------------------------------------------------------
/**
* Calls to edit path method
* 
* @param e - ActionEvent.
*/
//------------------------------------------------------------------------
void jButtonEdit_actionPerformed(ActionEvent e) 
{
  // The selected path is passed as editPath's startingPath, which editPath looks up with
  // System.getProperty only when it first creates the chooser.
  int row = jTableSources.getSelectedRow();
  String startingPath = (String)paths.elementAt(row);
  editPath(startingPath,row);
}    

//------------------------------------------------------------------------
/**
* Paints Add button border when mouse enters.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonAdd_mouseEntered(MouseEvent e, JButton button) 
{
  // Shows the flat button's border only while hovered; each toolbar button repeats this pair of
  // handlers.
  button.setBorderPainted(true);
}

//------------------------------------------------------------------------
/**
* Hides Add button border when mouse exits.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonAdd_mouseExited(MouseEvent e, JButton button) 
{
  button.setBorderPainted(false);
}

//------------------------------------------------------------------------
/**
* Paints Remove button border when mouse enters.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonRemove_mouseEntered(MouseEvent e, JButton button) 
{
  button.setBorderPainted(true);
}

//------------------------------------------------------------------------
/**
* Hides Remove button border when mouse exits.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonRemove_mouseExited(MouseEvent e, JButton button) 
{
  button.setBorderPainted(false);
}

//------------------------------------------------------------------------
/**
* Paints Up button border when mouse enters.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonUp_mouseEntered(MouseEvent e, JButton button) 
{
  button.setBorderPainted(true);
}

//------------------------------------------------------------------------
/**
* Hides Up button border when mouse exits.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonUp_mouseExited(MouseEvent e, JButton button) 
{
  button.setBorderPainted(false);
}

//------------------------------------------------------------------------
/**
* Paints Down button border when mouse enters.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonDown_mouseEntered(MouseEvent e, JButton button) 
{
  button.setBorderPainted(true);
}

//------------------------------------------------------------------------
/**
* Hides Down button border when mouse exits.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonDown_mouseExited(MouseEvent e, JButton button) 
{
  button.setBorderPainted(false);
}

//------------------------------------------------------------------------
/**
* Paints Edit button border when mouse enters.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonEdit_mouseEntered(MouseEvent e, JButton button) 
{
  button.setBorderPainted(true);
}

//------------------------------------------------------------------------
/**
* Hides Edit button border when mouse exits.
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
void jButtonEdit_mouseExited(MouseEvent e, JButton button) 
{
  button.setBorderPainted(false);
}


//------------------------------------------------------------------------
/**
* Remove directory path from list if confirmed by user
* 
* @param e - ActionEvent.
*/
//------------------------------------------------------------------------
void jButtonRemove_actionPerformed(ActionEvent e) 
{
  // Nothing is removed unless the user answers Yes; closing the question dialog returns a
  // different option and counts as No.
  int choice = JOptionPane.showConfirmDialog(this,"Removing path from project. Are you sure ?", "A Follow-up Question", JOptionPane.YES_NO_OPTION);
  if (choice == JOptionPane.YES_OPTION) 
  {
    removeSources();
    // Clearing the selection before showToolBar disables Remove, Edit, Up and Down, since no row
    // remains selected.
    jTableSources.clearSelection();
    showToolBar(e);
  }
  
}    

//------------------------------------------------------------------------
/**
* User selects and Add a path's Proj 
* 
* @param e - ActionEvent
*/
//------------------------------------------------------------------------
 
void jButtonAdd_actionPerformed(ActionEvent e) 
{
  // user.dir is a system property name, resolved to the working directory when the chooser is
  // first created.
  addPath("user.dir");
}

//---------------------------------------------------------------------
/**
 * Adds path selected from dialog directory to «paths» Vector.
 *
 *@param  startingPath - user.dir property for File Dialog.
 */
//---------------------------------------------------------------------
void addPath(String startingPath)
{
  if (selectSourceDlg == null)
  {
    // Created once and restricted to directories; later calls reuse it, so their startingPath has
    // no effect.
    selectSourceDlg = new JFileChooser(System.getProperty(startingPath));
    selectSourceDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  }
  
  // APPROVE_OPTION is returned only when a directory is confirmed; cancelling or closing leaves
  // paths unchanged.
  int returnVal = selectSourceDlg.showDialog(this, "Select Path");
  
  if (returnVal == JFileChooser.APPROVE_OPTION) 
  {
    File file = selectSourceDlg.getSelectedFile();
    
    if (file !=  null)
    {
      //check if path is not already included into list.
      if (!isPathInPaths(file.getAbsolutePath()))
      {
        // Duplicates are found by exact string comparison of absolute paths. New entries go at the
        // bottom, and showToolBar refreshes the buttons because the last row has changed.
        paths.addElement(file.getAbsolutePath());      
        showToolBar(null);
        jTableSources.revalidate();
        jTableSources.repaint();
      }
      else
      {
        JOptionPane.showMessageDialog(this,
                                      ("The path: " + file.getAbsolutePath() + " Is Already Included in the Project " + title),
                                      ("Multiple Occurrences of Path"),
                                       JOptionPane.PLAIN_MESSAGE, null);
      }
    }
  }
}
  
//  ------------------------------------------------------------------------
  /**
   * <p>
   * Replaces the path in the given row by a path selected from dialog directory.
   * </p>
   * 
   * @param startingPath - property name used as start directory of the File Dialog.
   * @param row - row of the edited path.
   */
  //------------------------------------------------------------------------
  void editPath(String startingPath, int row)
  {
    if (selectSourceDlg == null)
    {
      selectSourceDlg = new JFileChooser(System.getProperty(startingPath));
      selectSourceDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
    
    int returnVal = selectSourceDlg.showDialog(this, "Select Path");
    
    if (returnVal == JFileChooser.APPROVE_OPTION) 
    {
      File file = selectSourceDlg.getSelectedFile();
      
      if (file !=  null)
      {
        //check if path is not already included into list.
        if (!isPathInPaths(file.getAbsolutePath()))
        {
          String oldPath = (String)paths.elementAt(row);
          // Replaces the entry in place, keeping its position. The duplicate check covers every
          // row including this one, so picking the same directory again shows the duplicate
          // message.
          paths.setElementAt(file.getAbsolutePath(),row);
          showToolBar(null);
          jTableSources.revalidate();
          jTableSources.repaint();
        }
        else
        {
          JOptionPane.showMessageDialog(this,
                                        ("The path: " + file.getAbsolutePath() + " Is Already Included in the Project " + title),
                                        ("Multiple Occurrences of Path"),
                                         JOptionPane.PLAIN_MESSAGE, null);
        }
      }
    }
  }
  
  //  ------------------------------------------------------------------------
    /**
     * <p>
     * Return false if path is not already in sources list, else return true.
     * </p>
     * 
     * @param path candidate for adding to sources list
     */
    //------------------------------------------------------------------------
    boolean isPathInPaths(String path)
    {
      boolean exists = false;
      
      //search path in paths vector
      for (int i = 0; i < paths.size(); i++)
      {
        // Exact, case-sensitive String equality; returns at the first match.
        if (paths.elementAt(i).equals(path))
        {
          return true;
        }
      }
      
      return false;
    }
  
  


//========================================================================
/**
 * PathsTableKeyListener key listener:
 * 
 */
//------------------------------------------------------------------------
public class PathsTableKeyListener extends KeyAdapter 
{      

//------------------------------------------------------------------------
/**
* Listener for Paths Table key typed
* 
* @param e - KeyEvent.
*/
//------------------------------------------------------------------------
public void keyTyped(KeyEvent e) 
{
  // Key events re-evaluate the toolbar so selection changes made with the keyboard update the
  // buttons; read-only projects leave them unchanged.
  if(!parent.inWorkProject.readOnly)
  {
    showToolBar(e);
  }
}

//------------------------------------------------------------------------
/**
* Shows ToolBar when path is selected
* 
* @param e - KeyEvent.
*/
//------------------------------------------------------------------------
public void keyPressed(KeyEvent e) 
{
  if(!parent.inWorkProject.readOnly)
  {
    showToolBar(e);
  }
}
   
//------------------------------------------------------------------------
/**
* Shows ToolBar when path is selected
* 
* @param e - KeyEvent.
*/
//------------------------------------------------------------------------
public void keyReleased(KeyEvent e) 
{
  if(!parent.inWorkProject.readOnly)
  {
    showToolBar(e);
  }
}
    
//------------------------------------------------------------------------
/**
* Shows ToolBar when path is selected
* 
* @param e - KeyEvent.
*/
//------------------------------------------------------------------------
private void showToolBar(KeyEvent e) 
{
  // Same rules as the outer showToolBar, but this copy takes a KeyEvent and uses the listener's
  // own isRowLast and isRowFirst.
  if (jTableSources.getSelectedRowCount() > 0) 
  {
    jButtonRemove.setEnabled(true);
    jButtonEdit.setEnabled(true);
    jButtonUp.setEnabled(true);
    jButtonDown.setEnabled(true);
    if( isRowLast()) 
    {
      jButtonDown.setEnabled(false);
    }
    if( isRowFirst()) 
    {
      jButtonUp.setEnabled(false);
    }
  } 
  else 
  {
    jButtonRemove.setEnabled(false);
    jButtonEdit.setEnabled(false);
    jButtonDown.setEnabled(false);
    jButtonUp.setEnabled(false);
  }
}    

 //------------------------------------------------------------------------
/**
* Check if row is last
*/
//------------------------------------------------------------------------
boolean isRowLast() 
{
   // Listener's own copy of the first-selected-row check; callers have already checked that a row
   // is selected.
   int rows[] = new int[1];
   rows = jTableSources.getSelectedRows();
   if( rows[0] == jTableSources.getRowCount() -1 ) 
   {
     return true;
   }
   return false;
}

//------------------------------------------------------------------------
/**
* Check if row is first
*/
//------------------------------------------------------------------------
boolean isRowFirst() 
{
   int rows[] = new int[1];
   rows = jTableSources.getSelectedRows();
   if( rows[0] == 0 ) 
   {
     return true;
   }
   return false;
}

} //PathsTableKeyListener

//========================================================================
/**
 * Paths mouse listener:
 * 
 */
//------------------------------------------------------------------------
public class PathsTableListener extends MouseAdapter 
{
//------------------------------------------------------------------------
/**
* Listener for Paths Table Mouse pressed
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
public void mousePressed(MouseEvent e) 
{
  // Both press and release update the buttons, so their state matches the selection once the click
  // completes.
  if(!parent.inWorkProject.readOnly)
  {
    showToolBar(e);
  }
}

//------------------------------------------------------------------------
/**
* Listener for path Table Mouse Released
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
public void mouseReleased(MouseEvent e) 
{
  if(!parent.inWorkProject.readOnly)
  {
    showToolBar(e);
  }
}
    
//------------------------------------------------------------------------
/**
* Shows ToolBar when path is selected
* 
* @param e - MouseEvent.
*/
//------------------------------------------------------------------------
private void showToolBar(MouseEvent e) 
{
  // Same rules as the outer showToolBar, using this listener's own isRowLast and isRowFirst.
  if (jTableSources.getSelectedRowCount() > 0) 
  {
    jButtonRemove.setEnabled(true);
    jButtonEdit.setEnabled(true);
    jButtonUp.setEnabled(true);
    jButtonDown.setEnabled(true);
    if( isRowLast()) 
    {
      jButtonDown.setEnabled(false);
    }
    if( isRowFirst()) 
    {
      jButtonUp.setEnabled(false);
    }
  } 
  else 
  {
    jButtonRemove.setEnabled(false);
    jButtonEdit.setEnabled(false);
    jButtonDown.setEnabled(false);
    jButtonUp.setEnabled(false);
  }
}    

 //------------------------------------------------------------------------
/**
* Check if row is last
*/
//------------------------------------------------------------------------
boolean isRowLast() 
{
   int rows[] = new int[1];
   rows = jTableSources.getSelectedRows();
   if( rows[0] == jTableSources.getRowCount() -1 ) 
   {
     return true;
   }
   return false;
}

//------------------------------------------------------------------------
/**
* Check if row is first
*/
//------------------------------------------------------------------------
boolean isRowFirst() 
{
   int rows[] = new int[1];
   rows = jTableSources.getSelectedRows();
   if( rows[0] == 0 ) 
   {
     return true;
   }
   return false;
}

} //PathsTableListener

    
//------------------------------------------------------------------------
/**
 * <p>
 * Cancel sources change. 
 * </p>
 * 
 * @param e ActionEvent
 */
//------------------------------------------------------------------------
void jButtonCancel_actionPerformed(ActionEvent e)
{
  // Only the field is cleared: the caller's Vector keeps its previous contents and projSrc is not
  // changed.
  results = null;
  closeWindow();
}


//------------------------------------------------------------------------
/**
 * Try to save project if sources directory was changed, and call closeWindow()
 * 
 * @param   e ActionEvent
 */
//------------------------------------------------------------------------
void jButtonOk_actionPerformed(ActionEvent e)
{
  boolean close = true;
  String message = null;
  int choice = 0;
    
  // With no change to the sources the dialog just closes without touching the project.
  if(sourcesWasChange())
  {
     //if project wsa changed display save message
    if (parent.jMenuItemSaveProject.isEnabled())
    {
      message = "You may loose unsaved data\n Do you want to save project's Dl xml files before changing Project Sources ? ";
      choice = JOptionPane.showConfirmDialog(this,message,"Confirmation",JOptionPane.YES_NO_OPTION);
      if (choice == JOptionPane.YES_OPTION) 
      {      
        try 
        {         
          XMLHandler xmlHandler = new XMLHandler();
          xmlHandler.save(parent.inWorkProject, false);
        }
        catch(Exception ex)
        {
          parent.openErrorMessages(ex,"Save Error");
          // On a save failure the sources are not applied and the dialog stays open.
          close = false;
        } 
      }        
    } 
    
    if (close)
    {  
      // projSrc is set first so the project already carries the new sources when
      // updateRelatedClasses reloads it at its end.
      setInWorkSrc();
      updateRelatedClasses();
      copyPathsToResults();
      // Save controls are enabled so the changed sources and relocated classes can be saved.
      parent.jMenuItemSaveProject.setEnabled(true);
      parent.buttonSave.setEnabled(true);
    }   
  }
  
  if (close)
  {
    closeWindow();
  }
}

//------------------------------------------------------------------------
/**
 * <p>
 * Performs Close window.
 * </p>
 */
//------------------------------------------------------------------------
void closeWindow()
{
  dispose();
}
  
  
//------------------------------------------------------------------------
/**
 * <p>
 * Senses if the project classPath differs from the paths list. 
 * </p>
 */
//------------------------------------------------------------------------
boolean classPathWasChanged()
{
  // Compares the project's class path entries, taken as File paths, with paths in order; a size
  // mismatch or any differing entry gives true. Example: two entries each, with the second
  // different, returns true at index 1.
  int size1 = 0;
  int size2 = 0; 
  if (parent.inWorkProject.projClassPath.classpathVector != null)
  {
    size1 = parent.inWorkProject.projClassPath.classpathVector.size();
  }
  if (paths != null)
  {
    size2= paths.size();
  }
  
  if (size1 == size2)
  {
    for (int i = 0; i < size1; i++)
    {
      if (!(((File)parent.inWorkProject.projClassPath.classpathVector.elementAt(i)).getPath()).equals(paths.elementAt(i)))
      {
        return true;
      }
    }
    return false;
  }
  return true;
}

//------------------------------------------------------------------------
/**
 * <p>
 * Senses if sources directories were changed in this box. 
 * </p>
 */
//------------------------------------------------------------------------
boolean sourcesWasChange()
{
  // Order-sensitive: projSrc [a, b] against paths [b, a] returns true at index 0. A null projSrc
  // with an empty paths list counts as unchanged.
  int size1 = 0;
  int size2 = 0; 
  if (parent.inWorkProject.projSrc != null)
  {
    size1 = parent.inWorkProject.projSrc.size();
  }
  if (paths != null)
  {
    size2= paths.size();
  }
  
  if (size1 == size2)
  {
    for (int i = 0; i < size1; i++)
    {
      if (!parent.inWorkProject.projSrc.elementAt(i).equals(paths.elementAt(i)))
      {
        return true;
      }
    }
    return false;
  }
  return true;
}

//------------------------------------------------------------------------
/**
 * <p>
 * Set InWork Sources. in parent.inWorkProject.projSrc
 * </p>
 */
//------------------------------------------------------------------------
void setInWorkSrc()
{
  // Clears and refills the existing projSrc Vector, creating it only when null, instead of
  // replacing it.
  if (paths != null)
  {
    if (parent.inWorkProject.projSrc == null)
    {
      parent.inWorkProject.projSrc = new Vector();
    }
    parent.inWorkProject.projSrc.clear();
    
    for (int i = 0; i < paths.size(); i++)
    {
      parent.inWorkProject.projSrc.add(paths.elementAt(i));
    }
  }
}

//------------------------------------------------------------------------
/**
 * <p>
 * copy «paths» vector to «result».
 * </p>
 */
//------------------------------------------------------------------------
void copyPathsToResults()
{  
  int size = 0;
  // Refills the caller's Vector in place; a new Vector is made only when results is null, and that
  // one is reachable only through this field.
  if (results != null)
  {
    results.clear();
  }
  else
  {
    results = new Vector();
  }
  
  if (paths != null)
  {
    size = paths.size();
  }  
  for (int i = 0; i < paths.size(); i++)
  {
    results.addElement(paths.elementAt(i));    
  }
}
    
  


}
