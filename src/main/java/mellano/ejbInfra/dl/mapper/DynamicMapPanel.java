/*
 * Shows and edits the entries of one CompoundAttributeElement's dynamic map. At construction it
 * copies the element's attributes into a local Vector, only when isDynamicMap is set. That same
 * Vector backs the table model and is handed to DynamicEntryPropertiesBox, so Add and Remove
 * change only this local copy. The compound element and the params tree change only when
 * loadEntries runs: it strips every current attribute, then re-adds each local entry, registering
 * listeners and notifying the tree model. The Remove button's enabled state follows the table
 * selection through mouse and key listeners.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DynamicMapPanel extends JPanel
{
    DlMapperPanel dmp;
    DlMapper parent=null;
    CompoundAttributeElement compoundAttributeElement=null;
    
    /**
     * Working copy of the entries, shared by reference with the table model and the add dialog.
     * Changes made by either show up after a revalidate and repaint.
     */
    Vector dynamicMapData=new Vector();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelTotal = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    Border border1;
    Border border2;
    JPanel jPanelTable = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jTableDynamicMap = new JTable();
    DynamicMapTableModel keyModelDynamicMap;
    ImageIcon imageRemove;
    ImageIcon imageAdd;
    JButton jButtonRemove = new JButton();
    JButton jButtonAdd = new JButton();
    JToolBar jToolBar = new JToolBar();
    Border border4;
    TitledBorder titledBorder2;
    BorderLayout borderLayout2 = new BorderLayout();

    public DynamicMapPanel(DlMapper p,DlMapperPanel dmp,CompoundAttributeElement compoundAttributeElement)
    {
        this.parent=p;

        this.compoundAttributeElement=compoundAttributeElement;

        this.dmp=dmp;

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    
        try
        {
            jbInit();
        }
        catch(Exception e)
            {
                parent.openErrorMessages(e,"Initialization Error");
            }
    }

    /**
     * Pushes the local entries into the compound element. The entry count is read before anything
     * changes. Existing attributes are removed from the last index down, so each removal leaves
     * the lower indexes valid: three attributes are removed at indexes 2, 1, 0. When attributes is
     * null, oldSize stays -1 and the removal loop is skipped.
     */
    public void loadEntries() throws Exception
    {
        int entrySize=dynamicMapData.size();
        
        // For a dynamic map, every existing attribute is treated as a DynamicMapEntry and detached
        // together with its listeners.
        if(compoundAttributeElement.isDynamicMap)
        {
            int oldSize=-1;
            if(compoundAttributeElement.attributes!=null)
            {
                oldSize=compoundAttributeElement.attributes.size()-1;
            }
            
            // The local Vector holds the same entry objects, so removing them from attributes does
            // not empty dynamicMapData; they are re-added below.
            for(int i=oldSize;i>=0;i--)
            {
                handleRemoveEntry((DynamicMapEntry)compoundAttributeElement.attributes.elementAt(i));
            }
            
            for(int i=0;i<entrySize;i++)
            {
                handleNewEntry((DynamicMapEntry)dynamicMapData.elementAt(i));
            }
        
        }
        else
        {
            // removing all the links
            int oldSize=-1;
            if(compoundAttributeElement.attributes!=null)
            {
                oldSize=compoundAttributeElement.attributes.size()-1;
            }
            
            // Otherwise the attributes are plain BaseAttributeElements whose links in the mapper
            // panel must also be dropped.
            for(int i=oldSize;i>=0;i--)
            {
                BaseAttributeElement baseLink=(BaseAttributeElement)compoundAttributeElement.attributes.elementAt(i);
                handleRemoveEntry(baseLink);
                dmp.removeBaseAttributeLinks(baseLink);
            }
            
            // handleNewEntry creates the attributes Vector if it is null, so this works even when
            // the element started with none.
            for(int i=0;i<entrySize;i++)
            {
                handleNewEntry((DynamicMapEntry)dynamicMapData.elementAt(i));
            }

            // The links table changed through dmp, so it is refreshed here.
            dmp.jTableLinks.revalidate();
            dmp.jTableLinks.repaint();
        
        }
    
    }

    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(20,20,20,20));
        border2 = BorderFactory.createEmptyBorder(30,30,30,30);
        border4=new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140)),"Dynamic Map Entries ");
        jPanelTotal.setLayout(borderLayout4);
        jPanelTable.setLayout(borderLayout3);
        jPanelTotal.setBorder(titledBorder2);
        jPanelTotal.setPreferredSize(new Dimension(350, 150));
        jPanelTable.setPreferredSize(new Dimension(350, 150));
        this.setLayout(borderLayout2);
        this.add(jPanelTotal, BorderLayout.CENTER);
        jPanelTotal.add(jPanelTable, BorderLayout.CENTER);

        // The model wraps the same Vector object, so filling or editing dynamicMapData needs no
        // model events, only a repaint.
        keyModelDynamicMap = new DynamicMapTableModel(dynamicMapData);
        jTableDynamicMap.setModel(keyModelDynamicMap);

        TableMouseListener tableMouseListener=new TableMouseListener();
        jTableDynamicMap.addMouseListener(tableMouseListener);
        
        TableKeyListener tableKeyListener=new TableKeyListener();
        jTableDynamicMap.addKeyListener(tableKeyListener);

        // load the toolbar button icons
        imageAdd=new ImageIcon(HashPanel.class.getResource("images/ADDITEM.gif"));
        // Both icons are resolved relative to HashPanel's class location, not this class.
        imageRemove=new ImageIcon(HashPanel.class.getResource("images/DELITEM.gif"));

        buildToolBar(jToolBar);

        // toolbar above the entries table
        jPanelTable.add(jToolBar, BorderLayout.NORTH);
        jPanelTable.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTableDynamicMap, null);

        // Runs last, after the model is attached, so the initial entries appear in the table.
        showDynamicMap();
  }

    /**
     * Flat icon buttons whose border is painted only while hovered. Remove starts disabled until a
     * row is selected.
     */
    void buildToolBar(JToolBar toolBar)
    {

        jButtonAdd.setIcon(imageAdd);
        jButtonAdd.setFocusPainted(false);
        jButtonAdd.setBorderPainted(false);
        jButtonAdd.setPreferredSize(new Dimension(25,25));
        jButtonAdd.setMaximumSize(new Dimension(25,25));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
          {
              jButtonAdd_actionPerformed(e);
          }
        });

        jButtonAdd.addMouseListener(new MouseAdapter()
            { public void mouseEntered(MouseEvent e)
              {
                  jButtonAdd_mouseEntered(e,jButtonAdd);
              }
              public void mouseExited(MouseEvent e)
              {
                  jButtonAdd_mouseExited(e,jButtonAdd);
              }
        });

        toolBar.add(jButtonAdd);
        jButtonAdd.setToolTipText("Add Dynamic Entry to Map");

        jButtonRemove.setIcon(imageRemove);
        jButtonRemove.setFocusPainted(false);
        jButtonRemove.setBorderPainted(false);
        jButtonRemove.setEnabled(false);
        jButtonRemove.setPreferredSize(new Dimension(25,25));
        jButtonRemove.setMaximumSize(new Dimension(25,25));
        jButtonRemove.addActionListener(new java.awt.event.ActionListener()
        { public void actionPerformed(ActionEvent e)
          {
              jButtonRemove_actionPerformed(e);
          }
        });

        jButtonRemove.addMouseListener(new MouseAdapter()
            { public void mouseEntered(MouseEvent e)
              {
                  jButtonRemove_mouseEntered(e,jButtonRemove);
              }
              public void mouseExited(MouseEvent e)
              {
                  jButtonRemove_mouseExited(e,jButtonRemove);
              }
        });

        toolBar.add(jButtonRemove);
        jButtonRemove.setToolTipText("Remove Dynamic Entry From Map");

    }

    /**
     * The dialog is owned by dmp.parent and given the shared Vector. Because it is modal, the
     * repaint below runs after it closes and shows any appended entry.
     */
    void jButtonAdd_actionPerformed(ActionEvent e)
    {
         // build dynamic properties box
        DynamicEntryPropertiesBox dlg=new DynamicEntryPropertiesBox(dmp.parent,this.dynamicMapData);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > screenSize.height)
        {
            dlgSize.height = screenSize.height;
        }
        if (dlgSize.width > screenSize.width)
        {
            dlgSize.width = screenSize.width;
        }
        // Centres the clamped size on the screen, as in DynamicEntryPropertiesBox.
        dlg.setLocation((screenSize.width - dlgSize.width) / 2,
                              (screenSize.height - dlgSize.height) / 2);
        dlg.setModal(true);
        dlg.show();
        
        jTableDynamicMap.revalidate();
        jTableDynamicMap.repaint();    

    }

    /**
     * Walks rows from last to first so that removing index i does not shift lower rows still to be
     * checked. For example, with rows 1 and 3 selected out of 4, index 3 is removed, then index 1.
     * This relies on table row i being Vector index i.
     */
    void jButtonRemove_actionPerformed(ActionEvent e)
    {
        int size=dynamicMapData.size()-1;
        
        for(int i=size;i>=0;i--)
        {
            if(jTableDynamicMap.isRowSelected(i))
            {
                dynamicMapData.removeElementAt(i);
            }
        }
        
        jTableDynamicMap.revalidate();
        jTableDynamicMap.repaint();    
    }

    void showDynamicMap()
    {
        buildDynamicMapEntriesVector();
        jTableDynamicMap.revalidate();
        jTableDynamicMap.repaint();
    }

    /**
     * Appends without clearing, so it suits only the single call from jbInit on an empty Vector. A
     * non-dynamic-map element leaves the table empty.
     */
    void buildDynamicMapEntriesVector()
    {
        if(compoundAttributeElement.attributes!=null)
        {
            if(compoundAttributeElement.isDynamicMap)
            {
                int size=compoundAttributeElement.attributes.size();
                for(int  i=0;i<size;i++)
                    dynamicMapData.addElement((DynamicMapEntry)compoundAttributeElement.attributes.elementAt(i));
            }
        }
    }


    void jButtonAdd_mouseEntered(MouseEvent e,JButton button)
    {
        button.setBorderPainted(true);
    }

    void jButtonAdd_mouseExited(MouseEvent e,JButton button)
    {
        button.setBorderPainted(false);
    }

    void jButtonRemove_mouseEntered(MouseEvent e,JButton button)
    {
        button.setBorderPainted(true);
    }

    void jButtonRemove_mouseExited(MouseEvent e,JButton button)
    {
        button.setBorderPainted(false);
    }

    /**
     * Rechecks on both press and release because the selection can change at either point.
     */
    public class TableMouseListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
           activateRemoveButton(e);    
        }

        public void mouseReleased(MouseEvent e)
        {
            activateRemoveButton(e);    
        }

        private void activateRemoveButton(MouseEvent e)
        {
            if(jTableDynamicMap.getSelectedRowCount()>0)    
                jButtonRemove.setEnabled(true);    
            else
                jButtonRemove.setEnabled(false);    
        }
    }

    /**
     * Covers selection changes made with the keyboard, such as arrow keys.
     */
    public class TableKeyListener extends KeyAdapter
    {
        public void keyTyped(KeyEvent e)
        {
            activateRemoveButton(e);
        }
    
        public void keyPressed(KeyEvent e)
        {
            activateRemoveButton(e);
        }
    
        public void keyReleased(KeyEvent e)
        {
            activateRemoveButton(e);
        }

        private void activateRemoveButton(KeyEvent e)
        {
            if(jTableDynamicMap.getSelectedRowCount()>0)    
                jButtonRemove.setEnabled(true);    
            else
                jButtonRemove.setEnabled(false);    
       }    
    }

    /**
     * The index is taken before removal because the tree model must be told the position the node
     * occupied.
     */
    void handleRemoveEntry(BaseAttributeElement baseLink)
    {
        ParamsTreePanel ptp=dmp.jPanelParamsTree.treePanel;
        
    // find link index in  compound unit tree
        int indexOfChild=compoundAttributeElement.indexOfChild(baseLink);
    // remove link
        compoundAttributeElement.attributes.remove(baseLink);
        ((ParamsTreeModel)(ptp.tree.getModel())).nodesRemoved(baseLink,indexOfChild);
    }

    /**
     * Like the overload above, but also unregisters the entry as a listener on its key and value
     * elements, undoing handleNewEntry.
     */
    void handleRemoveEntry(DynamicMapEntry entry)
    {
        ParamsTreePanel ptp=dmp.jPanelParamsTree.treePanel;
        
    // find entry index in  compound unit tree
        int indexOfChild=compoundAttributeElement.indexOfChild(entry);
    // remove entry
        compoundAttributeElement.attributes.remove(entry);
        entry.getKeyElement().removeListener(entry);
        entry.getValueElement().removeListener(entry);
        ((ParamsTreeModel)(ptp.tree.getModel())).nodesRemoved(entry,indexOfChild);
    }

    /**
     * Throws if the entry's key or value element is null, since both get a listener. The tree is
     * notified with the index found after insertion, which is the entry's new position.
     */
    void handleNewEntry(DynamicMapEntry entry) throws Exception
    {
        ParamsTreePanel ptp=dmp.jPanelParamsTree.treePanel;
        
        if (compoundAttributeElement.attributes == null)
            compoundAttributeElement.attributes=new Vector();
        
        compoundAttributeElement.attributes.addElement(entry);
        compoundAttributeElement.setName(compoundAttributeElement.getName());
        entry.setParent(compoundAttributeElement);
        entry.getKeyElement().addListener(entry);
        entry.getValueElement().addListener(entry);
        ((ParamsTreeModel)(ptp.tree.getModel())).nodesInserted(compoundAttributeElement,compoundAttributeElement.indexOfChild(entry));
    }
}
