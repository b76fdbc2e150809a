/*
 * Shows two tables stacked in a split pane: the top one lists every service in the frame's
 * services Vector, and the bottom one lists the frame's debuggedServices Vector with in and out
 * monitor flags. The four buttons copy services into the debugged list or remove them from it.
 * Both table models hold the frame's own Vectors, so the button handlers edit those Vectors
 * directly. Because the handlers fire no model events, each one then calls revalidate and repaint
 * so the tables pick up the change.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * This class is used to display the list of services
 */
public class ServicesPanel extends JPanel
{
	/**
	 * Icons are loaded once when the class loads, from image resources found next to this class.
	 */
	private static final ImageIcon addIcon = new ImageIcon(ServicesPanel.class.getResource("add.gif"));
	private static final ImageIcon addallIcon = new ImageIcon(ServicesPanel.class.getResource("addall.gif"));
	private static final ImageIcon delIcon = new ImageIcon(ServicesPanel.class.getResource("del.gif"));
	private static final ImageIcon delallIcon = new ImageIcon(ServicesPanel.class.getResource("delall.gif"));
	MainFrame mainFrame;
	String[] Table1cols = { "services" };
	/**
	 * The order here must match the column cases in ServicesTableModel.getValueAt: 0 is the name,
	 * 1 is debugIn, and 2 is debugOut. The single-column header above shows only case 0.
	 */
	String[] Table2cols = { "services", "InMonitor", "OutMonitor" };

	BorderLayout borderLayout1 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane2 = new JScrollPane();
	ServicesTableModel keyModel1;
	ServicesTableModel keyModel2;

	JTable jTable2 = new JTable();
	JTable jTable1 = new JTable();
	JPanel jPanel2 = new JPanel();
	JButton jAddAllButton = new JButton();
	JButton jAddButton = new JButton();
	JButton jRemoveAllButton = new JButton();
	JButton jRemoveButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;

	/** 
	 * Constructor method
	 */
	public ServicesPanel(MainFrame parent)
	{
		// The frame is stored before jbInit and model creation because the models read its
		// services and debuggedServices Vectors.
		this.mainFrame = parent; 
		try
		{
			jbInit();
			// The model keeps a reference to the frame's Vector rather than a snapshot, so later
			// edits to that Vector show up in the table.
			this.keyModel1 = new ServicesTableModel(this.mainFrame.services, Table1cols);
			this.jTable1.setModel(keyModel1);
			this.keyModel2 = new ServicesTableModel(this.mainFrame.debuggedServices, Table2cols);
			this.jTable2.setModel(keyModel2);
		}
		catch(Exception e)
		{
			// Any failure is only printed. The constructor still returns, and the tables may then
			// have no model set.
			e.printStackTrace();
		}
	}

	 /**
    * Component initialization
    */
	private void jbInit() throws Exception
	{
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"List of Services");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Debugged services");
		this.setLayout(borderLayout1);
		jSplitPane1.setLastDividerLocation(270);
		jPanel1.setLayout(borderLayout2);
		jPanel2.setLayout(gridBagLayout1);
		jAddAllButton.setIcon(addallIcon);
		jAddAllButton.setToolTipText("Add all services");
		jAddAllButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jAddAllButton_actionPerformed(e);
			}
		});
		jAddButton.setIcon(addIcon);
		jAddButton.setToolTipText("Add selected services");
		jAddButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jAddButton_actionPerformed(e);
			}
		});
		jRemoveAllButton.setIcon(delallIcon);
		jRemoveAllButton.setToolTipText("Remove all services");
		jRemoveAllButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jRemoveAllButton_actionPerformed(e);
			}
		});
		jRemoveButton.setIcon(delIcon);
		jRemoveButton.setToolTipText("Remove selected services");
		jRemoveButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				jRemoveButton_actionPerformed(e);
			}
		});
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel1, JSplitPane.TOP);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.EAST);
		jPanel2.add(jAddAllButton,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 0, 0), 0, 0));
		jPanel2.add(jAddButton,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 0, 0), 0, 0));
		// The larger top inset of 40 visually separates the remove buttons from the add buttons.
		jPanel2.add(jRemoveAllButton,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(40, 1, 0, 0), 0, 0));
		jPanel2.add(jRemoveButton,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 0, 0), 0, 0));
		jTable1.setBorder(BorderFactory.createLoweredBevelBorder());
		jTable2.setBorder(BorderFactory.createLoweredBevelBorder());
		jScrollPane1.getViewport().add(jTable1, null);
		jSplitPane1.add(jScrollPane2, JSplitPane.BOTTOM);
		jScrollPane2.getViewport().add(jTable2, null);
		jScrollPane1.setBorder(titledBorder1);
		jScrollPane2.setBorder(titledBorder2);
		// The divider is placed 270 pixels from the top once every component has been added.
		this.jSplitPane1.setDividerLocation(270);
	}

	/**
	 * Clearing first means that any in or out flags already set on debugged services are lost.
	 * Each entry is a new DebugService built from the name alone, so flags edited in the lower
	 * table never touch the objects in the services list.
	 */
	void jAddAllButton_actionPerformed(ActionEvent e)
	{
		this.mainFrame.debuggedServices.clear();
		for(int i = 0; i < this.mainFrame.services.size(); i++)
		{
			DebugService s = (DebugService)this.mainFrame.services.elementAt(i);
			this.mainFrame.debuggedServices.addElement(new DebugService(s.getName()));
		}
		this.jTable2.revalidate();
		this.repaint();
	}

	/**
	 * Row i of the top table is taken to be element i of services, since the table reads straight
	 * from that Vector. A selected service is skipped when debuggedServices already contains an
	 * element equal to it under DebugService.equals.
	 */
	void jAddButton_actionPerformed(ActionEvent e)
	{
		for(int i = 0; i < this.mainFrame.services.size(); i++)
			if(this.jTable1.isRowSelected(i))
				if(!this.mainFrame.debuggedServices.contains(this.mainFrame.services.elementAt(i)))
				{
					DebugService s = (DebugService)this.mainFrame.services.elementAt(i);
					this.mainFrame.debuggedServices.addElement(new DebugService(s.getName()));
				}
		this.jTable2.revalidate();
		this.repaint();
	}

	/**
	 * Selected rows are collected first and removed afterwards. Removing inside the first loop
	 * would shift indices: with rows 1 and 2 selected, removing element 1 moves element 2 to index
	 * 1, so it would no longer line up with selected row 2.
	 */
	void jRemoveButton_actionPerformed(ActionEvent e)
	{
		int size = this.mainFrame.debuggedServices.size();
		Vector temp = new Vector();
		for(int i = 0; i < size; i++)
			if(this.jTable2.isRowSelected(i))
				temp.addElement(this.mainFrame.debuggedServices.elementAt(i));
		for(int i = 0; i < temp.size(); i++)
			this.mainFrame.debuggedServices.removeElement(temp.elementAt(i));
		temp = null;
		this.jTable2.revalidate();
		this.repaint();
	}

	/**
	 * The size is read once, and index 0 is removed that many times. Three entries mean three
	 * removals of the head, which leaves the list empty.
	 */
	void jRemoveAllButton_actionPerformed(ActionEvent e)
	{
		int size = this.mainFrame.debuggedServices.size();
		for(int i = 0; i < size; i++)
			this.mainFrame.debuggedServices.removeElementAt(0);
		this.jTable2.revalidate();
		this.repaint();
	}
}
