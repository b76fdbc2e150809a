/*
 * Shows the child attributes of a CompoundAttributeElement as editable hash entries in a table,
 * and writes the edited list back into that element. On construction, buildHashEntriesVector
 * copies each attribute into hashData as a HashEntry whose order is the attribute's index. The
 * table model and the add dialog both work on that same hashData vector. The add and remove
 * buttons change only hashData. The element's attributes and the params tree change only when
 * loadEntries reconciles them, through handleNewEntry, handleEditEntry and handleRemoveEntry,
 * which keep the attribute vector and the ParamsTreeModel in step.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.HashEntry;
import mellano.ejbInfra.dl.datatypes.Mutil;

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
import java.util.Collection;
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

public class HashPanel extends JPanel 
{
    DlMapperPanel dmp;
    DlMapper parent = null;
	CompoundAttributeElement compoundAttributeElement = null;

	/**
	 * Rows of the table, shared by reference with keyModelhash and with every EntryPropertiesBox
	 * opened here; order holds the source attribute index, or -1 for entries that have no
	 * attribute yet.
	 */
	Vector hashData = new Vector();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelTotal = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    Border border1;
    Border border2;
    TitledBorder titledBorder1;
    Border border3;
    JPanel jPanelTable = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jTableHash = new JTable();
    HashTableModel keyModelhash; 
    
	ImageIcon imageRemove;
	ImageIcon imageAdd;
    JButton jButtonRemove = new JButton();
    JButton jButtonAdd = new JButton();
    JToolBar jToolBar = new JToolBar();
    Border border4;
    TitledBorder titledBorder2;
    BorderLayout borderLayout2 = new BorderLayout();

    /**
     * Exceptions from building the UI are shown through parent.openErrorMessages instead of being
     * thrown, so construction always returns, possibly with a partly built panel.
     */
    public HashPanel(DlMapper mapper, DlMapperPanel dmp, CompoundAttributeElement compoundAttributeElement) 
    {
       parent = mapper;
       this.compoundAttributeElement = compoundAttributeElement;
       this.dmp = dmp;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try 
        {
          jbInit();
        }
        catch(Exception e) 
        {
        	parent.openErrorMessages(e, "Initialization Error");
        }
    }

    /**
     * Builds the layout, attaches the selection listeners and the toolbar, then calls showHash
     * last so the table is filled only once the model is installed.
     */
    private void jbInit() throws Exception 
    {
        border1 = BorderFactory.createCompoundBorder(new EtchedBorder(0,Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(20, 20, 20, 20));
        border2 = BorderFactory.createEmptyBorder(30, 30, 30, 30);
        titledBorder1 = new TitledBorder(new EtchedBorder(0,Color.white,new Color(148, 145, 140)),"Link Direction");
        border3 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(30, 30, 30, 30));
        border4 = new EtchedBorder(0,Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(new EtchedBorder(0,Color.white,new Color(148, 145, 140)),"Hashtable Entries ");
        jPanelTotal.setLayout(borderLayout4);
        jPanelTable.setLayout(borderLayout3);
        jPanelTotal.setBorder(titledBorder2);
        jPanelTotal.setPreferredSize(new Dimension(350, 150));
        jPanelTable.setPreferredSize(new Dimension(350, 150));
        setLayout(borderLayout2);
        add(jPanelTotal,  BorderLayout.CENTER);
        jPanelTotal.add(jPanelTable, BorderLayout.CENTER);
        keyModelhash = new HashTableModel(hashData);
	    jTableHash.setModel(keyModelhash);
	    TableMouseListener tableMouseListener = new TableMouseListener();
	    jTableHash.addMouseListener(tableMouseListener);
	    TableKeyListener tableKeyListener = new TableKeyListener();
	    jTableHash.addKeyListener(tableKeyListener);
	    
	    // Icons are resolved relative to this class's package, so the images folder must sit
	    // beside the class on the classpath.
	    imageAdd = new ImageIcon(HashPanel.class.getResource("images/ADDITEM.gif"));
	    imageRemove = new ImageIcon(HashPanel.class.getResource("images/DELITEM.gif"));
	    buildToolBar(jToolBar);
	    jPanelTable.add(jToolBar, BorderLayout.NORTH);
	    jPanelTable.add(jScrollPane1, BorderLayout.CENTER);
	    jScrollPane1.getViewport().add(jTableHash, null);
	    showHash();
	    
    }
    
    /**
     * Both buttons show their border only while hovered; remove starts disabled and is enabled by
     * the table listeners once a row is selected.
     */
    void buildToolBar(JToolBar toolBar)
    {
        jButtonAdd.setIcon(imageAdd);
        jButtonAdd.setFocusPainted(false);
        jButtonAdd.setBorderPainted(false);
		jButtonAdd.setPreferredSize(new Dimension(25, 25));
		jButtonAdd.setMaximumSize(new Dimension(25, 25));
		jButtonAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				jButtonAdd_actionPerformed(e);
			}
		});
		jButtonAdd.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) {
				jButtonAdd_mouseEntered(e, jButtonAdd);
			}
			public void mouseExited(MouseEvent e) {
				jButtonAdd_mouseExited(e, jButtonAdd);
			}
		});
		toolBar.add(jButtonAdd);
		jButtonAdd.setToolTipText("Add Entry to Hashtable");
		        
        jButtonRemove.setIcon(imageRemove);
        jButtonRemove.setFocusPainted(false);
        jButtonRemove.setBorderPainted(false);
        jButtonRemove.setEnabled(false);
        jButtonRemove.setPreferredSize(new Dimension(25, 25));
		jButtonRemove.setMaximumSize(new Dimension(25, 25));
		jButtonRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				jButtonRemove_actionPerformed(e);
			}
		});
		jButtonRemove.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e) {
				jButtonRemove_mouseEntered(e, jButtonRemove);
			}
			public void mouseExited(MouseEvent e) {
				jButtonRemove_mouseExited(e, jButtonRemove);
			}
		});
		toolBar.add(jButtonRemove);
		jButtonRemove.setToolTipText("Remove Entry From Hashtable");
    }
    
	/**
	 * Opens a modal EntryPropertiesBox owned by dmp.parent and handed hashData. Its size is
	 * clamped to the screen and it is centred: a 400x300 dialog on a 1024x768 screen is placed at
	 * (312,234). Because the dialog is modal, show blocks, so the revalidate and repaint run after
	 * the dialog closes and pick up any rows it left in hashData.
	 */
	void jButtonAdd_actionPerformed(ActionEvent e) 
	{
		EntryPropertiesBox dlg = new EntryPropertiesBox(dmp.parent, hashData);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			 dlgSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);			
		dlg.setModal(true);
		dlg.show();
		jTableHash.revalidate();
		jTableHash.repaint();
	}
	
	/**
	 * Walks rows from last to first so that removing row i never shifts a row still to be checked;
	 * with rows 1 and 3 selected out of 0..4, row 3 goes first, then row 1. Only hashData changes
	 * here; the attributes follow on loadEntries.
	 */
	void jButtonRemove_actionPerformed(ActionEvent e) 
	{
	    for(int size = hashData.size()-1, i = size; i >= 0; i--)
	    {
			if(jTableHash.isRowSelected(i))
			    hashData.removeElementAt(i);
	    }
		jTableHash.revalidate();
		jTableHash.repaint();
	}
	
	void showHash()
	{
	    buildHashEntriesVector();
		jTableHash.revalidate();
		jTableHash.repaint();
	}
	
	/**
	 * Appends to hashData without clearing it, so it is meant to run once, from jbInit. Dynamic
	 * maps and elements with no attributes leave the table empty, which makes every row of a
	 * dynamic map count as new in loadEntries.
	 */
	void buildHashEntriesVector()
	{
	    if(compoundAttributeElement.attributes == null || compoundAttributeElement.isDynamicMap)
	        return;
	    HashEntry entry = null;
	    for(int i = 0, size = compoundAttributeElement.attributes.size(); i < size; i++)
	    {
	        // The loop index becomes the entry's order, which loadEntries later uses with
	        // elementAt to find the attribute the row came from.
	        entry = new HashEntry(((BaseAttributeElement)compoundAttributeElement.attributes.elementAt(i)).getName(), ((BaseAttributeElement)compoundAttributeElement.attributes.elementAt(i)).type, i);
	        hashData.addElement(entry);
	    }
	}
	
	void jButtonAdd_mouseEntered(MouseEvent e, JButton button) 
	{
		button.setBorderPainted(true);
	}
	void jButtonAdd_mouseExited(MouseEvent e, JButton button) 
	{
		button.setBorderPainted(false);
	}
	void jButtonRemove_mouseEntered(MouseEvent e, JButton button) 
	{
		button.setBorderPainted(true);
	}
	void jButtonRemove_mouseExited(MouseEvent e, JButton button) 
	{
		button.setBorderPainted(false);
	}
	
	/**
	 * Copies the edited table back into compoundAttributeElement.attributes and the params tree. A
	 * dynamic map is rebuilt from scratch. Otherwise the existing attributes are matched to rows
	 * by order, then trimmed, updated and appended. Class loading failures for an entry type
	 * propagate to the caller.
	 */
	public void loadEntries() throws Exception
	{
	    int size;
	    
	    if(compoundAttributeElement.isDynamicMap)
	    {
	        // first - we remove anything that has anything to do with the original node
	        //         If this was a dynamic map originally, or a compound with any other attributes
	        //         that is now a dynamic map, then those have to be removed
		    if(compoundAttributeElement.attributes != null)
		    {
		        // we need to remove (and listeners) any attribute elements that could have
		        // possibly been added
			    for(int i = compoundAttributeElement.attributes.size() - 1; i >= 0; i--)
			    {
			        // DynamicMapEntry has its own overload so that its key and value listeners are
			        // detached as well as the node itself.
			        if(compoundAttributeElement.attributes.elementAt(i) instanceof DynamicMapEntry)
			            handleRemoveEntry((DynamicMapEntry)compoundAttributeElement.attributes.elementAt(i));
			        else
			            handleRemoveEntry((BaseAttributeElement)compoundAttributeElement.attributes.elementAt(i));
			    }
		    }
	        // now we just need to add all of the new entries
		    BaseAttributeElement baseLink = null;
		    HashEntry hashEntry = null;
		    // Only rows flagged -1 are turned into attributes here, because every earlier
		    // attribute was just removed above.
		    for(int i = 0, linksIndex = -1, size2 = hashData.size(); i < size2; i++)
		    {
		        hashEntry = (HashEntry)hashData.elementAt(i);
		        linksIndex = hashEntry.order;
		        // the order will have to be -1 here, thats how we flag everything as new
		        if(linksIndex == -1)
		        {
		            BaseAttributeElement baseAttributeElement = new BaseAttributeElement();
		            String type = hashEntry.type;
	                if(hashEntry.isArray)
	            	    type += "[]";
				    baseAttributeElement.setName(hashEntry.name);
				    baseAttributeElement.type = type;
		            // Any type other than String must be loadable by the mapper class loader; if
		            // it is a Collection, its elements are taken as String.
		            if(!"String".equals(hashEntry.type) && !"java.lang.String".equals(hashEntry.type))
		            {
	   	               	Class c = parent.mapperClassLoader.loadClass(hashEntry.type);
                        if(Collection.class.isAssignableFrom(c))
		                {
                            baseAttributeElement.componentType = "String";
		                }
		            }
		            baseAttributeElement = handleNewEntry(baseAttributeElement);
		        }
		    }
	    }
	    else
	    {
	        // size is the last row index, which is -1 for an empty table. pos is the last
	        // attribute index, or 0 when there are no attributes.
	        size = hashData.size()-1;
	        int pos = 0;
		    if(compoundAttributeElement.attributes != null)
		        // get to the end, and go backwards for removes
			    pos = compoundAttributeElement.attributes.size()-1;
		    BaseAttributeElement baseLink = null;
		    HashEntry hashEntry = null;
		    // first find all the updates and removes - while doing this we will also remove all at
	        // the end, not just those
		    for(int i = size, linksIndex = -1; i >= 0; i--)
		    {
		        hashEntry = (HashEntry)hashData.elementAt(i);
		        // Kept rows are walked from last to first, and each one deletes the attributes
		        // above its own index. Example: attributes A0..A4 and rows with orders [0,3,-1].
		        // Row 2 is skipped. Row 1 (order 3) deletes A4 and moves pos to 2. Row 0 (order 0)
		        // deletes A2 and A1 and leaves pos at -1. The result is A0, A3, and the new row
		        // appended later. This only works if kept rows keep increasing order values, as
		        // buildHashEntriesVector creates them.
		        linksIndex = hashEntry.order;
		        // the order will be -1 for new entries
		        // (we are not interested in them, we'll add these later)
		        if(linksIndex != -1)
		        {
		            // 	in reverse checking everything, "updating" as needed
		            boolean isUpdated = false;
					baseLink = (BaseAttributeElement)compoundAttributeElement.attributes.elementAt(linksIndex);
					// check name
					if(!baseLink.getName().equals(hashEntry.name))
					{
					    baseLink.setName(hashEntry.name);
					    isUpdated = true;
					}
					// check array
					if(baseLink.type.endsWith("[]") ^ hashEntry.isArray)
					{
					    if(hashEntry.isArray)
					        baseLink.type = hashEntry.type+"[]";
					    else
					        baseLink.type = hashEntry.type;
					    isUpdated = true;
					}
					if(isUpdated)
					    handleEditEntry(baseLink);
					// now delete every attribute after linksIndex that is still left
					for(; pos > linksIndex; pos--)
					{
					    handleRemoveEntry((BaseAttributeElement)compoundAttributeElement.attributes.elementAt(pos));
					}
					// Steps past the kept attribute so the next kept row's trimming starts below
					// it.
					pos--;
				}
		        // Once row 0 is reached, attributes below the lowest kept index are gone too;
		        // otherwise they would stay ahead of the kept ones in the wrong order.
		        if(i == 0 && compoundAttributeElement.attributes != null)
		        {
		            // remove anything and everything before the first kept entry,
		            // otherwise those would still be staying, in the wrong order
					for(; pos >= 0; pos--)
					{
					    handleRemoveEntry((BaseAttributeElement)compoundAttributeElement.attributes.elementAt(pos));
					}
		        }
		    }
   	        // now there may still be some left after the last one, delete those
			for(; pos > size; pos--)
			{
			    handleRemoveEntry((BaseAttributeElement)compoundAttributeElement.attributes.elementAt(pos));
			}
	   	    // now we need to find all the ones that haven't been dealt with yet add them all
		    // (to the end)
			for(int i = 0; i < size+1; i++)
		    {
		        hashEntry = (HashEntry)hashData.elementAt(i);
		        int linksIndex = hashEntry.order;
		        // the order will have to be -1 here, thats how we flag everything as new
		        if(linksIndex == -1)
		        {
		            BaseAttributeElement baseAttributeElement = new BaseAttributeElement();
		            String type = hashEntry.type;
	                if(hashEntry.isArray)
	            	    type += "[]";
				    baseAttributeElement.setName(hashEntry.name);
				    baseAttributeElement.type = type;
		            if(!"String".equals(hashEntry.type) && !"java.lang.String".equals(hashEntry.type))
		            {
	   	               	Class c = parent.mapperClassLoader.loadClass(hashEntry.type);
			            if(Collection.class.isAssignableFrom(c))
		                {
                            baseAttributeElement.componentType = "String";
		                }
		            }
		            baseAttributeElement = handleNewEntry(baseAttributeElement);
		       }
		    }
		    // update the table
			dmp.buildLinksTable();
			dmp.jTableLinks.revalidate();
			dmp.jTableLinks.repaint();
	    }
	}
	
	/**
	 * Only name or array suffix changes reach here, and the tree node is the attribute object
	 * itself, so nodeChanged is enough.
	 */
	void handleEditEntry(BaseAttributeElement baseLink) throws Exception
	{
	    ParamsTreePanel ptp = dmp.jPanelParamsTree.treePanel;
	    // since the names and type might have changed, the tree node has to be refreshed
	    ((ParamsTreeModel)ptp.tree.getModel()).nodeChanged(baseLink);
	}
	
	void handleRemoveEntry(DynamicMapEntry entry) throws Exception
	{
	    ParamsTreePanel ptp = dmp.jPanelParamsTree.treePanel;
	    // The child index is read before removal, because nodesRemoved must be told the position
	    // the node held.
	    int indexOfChild = compoundAttributeElement.indexOfChild(entry);
	    compoundAttributeElement.attributes.remove(entry);
		entry.getKeyElement().removeListener(entry);
		entry.getValueElement().removeListener(entry);
		((ParamsTreeModel)ptp.tree.getModel()).nodesRemoved(entry, indexOfChild);
	}
	
	void handleRemoveEntry(BaseAttributeElement baseLink) throws Exception
	{
	    ParamsTreePanel ptp = dmp.jPanelParamsTree.treePanel;
	    int indexOfChild = compoundAttributeElement.indexOfChild(baseLink);
	    compoundAttributeElement.attributes.remove(baseLink);
		((ParamsTreeModel)ptp.tree.getModel()).nodesRemoved(baseLink, indexOfChild);
	}
	
	/**
	 * Mutil.handleBaseLink may hand back a different element, and that returned element is the one
	 * stored, parented and reported. A null attribute vector is created on first insert.
	 */
	BaseAttributeElement handleNewEntry(BaseAttributeElement baseLink) throws Exception
	{
	    ParamsTreePanel ptp = dmp.jPanelParamsTree.treePanel;
	    
	    baseLink = Mutil.handleBaseLink(baseLink, parent.mapperClassLoader);
	    // append the new element at the end
	    if(compoundAttributeElement.attributes == null)
	        compoundAttributeElement.attributes = new Vector();
	    compoundAttributeElement.attributes.addElement(baseLink);
	    compoundAttributeElement.setName(compoundAttributeElement.getName());
	    baseLink.setParent(compoundAttributeElement);
	    ((ParamsTreeModel)ptp.tree.getModel()).nodesInserted(compoundAttributeElement, compoundAttributeElement.indexOfChild(baseLink));
	    return baseLink;
	}
	
    /**
     * Re-checks the selection on both press and release, so the remove button matches the
     * selection left by the click.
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
			if(jTableHash.getSelectedRowCount() > 0)
			    jButtonRemove.setEnabled(true);
			else
			    jButtonRemove.setEnabled(false);
	    }
    }
    
    /**
     * Does the same for keyboard selection changes, checking on typed, pressed and released
     * events.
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
			if(jTableHash.getSelectedRowCount() > 0)
			    jButtonRemove.setEnabled(true);
			else
			    jButtonRemove.setEnabled(false);
	    }
    }
    
}
