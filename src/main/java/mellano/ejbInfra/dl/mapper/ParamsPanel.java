/*
 * Wraps the mapper's parameters tree with a toolbar of Add, Remove, Move Up and Move Down buttons.
 * Add and Remove go straight to the tree panel's popup handlers. The move buttons reorder the
 * selected parameter inside its MethodElement's params list and keep the tree model informed. They
 * then rebuild and reorder the mapper panel's links table and enable saving. load must be called
 * after construction, before the move buttons are used, to give this panel and its tree the
 * mapper, mapper panel and method.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.tree.TreePath;

/**
* This is the parmaters tree of the mapper
*/
public class ParamsPanel extends JPanel 
{

	private DlMapper  parent = null;
	private DlMapperPanel mapperPanel = null;
	private MethodElement method = null;
	
	ParamsTreePanel treePanel = new ParamsTreePanel(parent);
	BorderLayout treePanelBorderLayout = new BorderLayout();
	JToolBar jToolBar = new JToolBar();
	JButton jButtonRemove = new JButton();
	JButton jButtonAdd = new JButton();
	JButton jButtonUp = new JButton();
	JButton jButtonDown = new JButton();
	ImageIcon imageRemove= null;
	ImageIcon imageAdd= null;
	ImageIcon imageUp= null;
	ImageIcon imageDown= null;

	public ParamsPanel() 
	{
	
		try
		{
			// The tree panel is built before jbInit because jbInit places it in the layout; errors
			// here are only printed.
			treePanel = new ParamsTreePanel(parent);
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the context that changePosition relies on and loads the tree for the given method;
	 * load failures are reported through the mapper.
	 */
	void load(DlMapper parent,DlMapperPanel mapperPanel, MethodElement method)
	{
		this.parent = parent;
		this.mapperPanel = mapperPanel;
		this.method = method;
		try
		{
			treePanel.load(parent,mapperPanel, method);
		}
		catch(Exception e)
		{
				parent.openErrorMessages(e,"Initialization Error");
		}
	}

	private void jbInit() throws Exception 
	{
		imageAdd = new ImageIcon(DlMapper.class.getResource("images/ADDITEM.gif"));
		imageRemove = new ImageIcon(DlMapper.class.getResource("images/DELITEM.gif"));

		// The move icons are looked up relative to JoltPanel's package, and the add and remove
		// icons relative to DlMapper's.
		imageUp = new ImageIcon(JoltPanel.class.getResource("images/MOVEUP.gif"));
		imageDown = new ImageIcon(JoltPanel.class.getResource("images/MOVEDOWN.gif"));

		this.setLayout(treePanelBorderLayout);

		buildToolBar(jToolBar);
		this.add(jToolBar, BorderLayout.NORTH);
		this.add(treePanel, BorderLayout.CENTER);
	}

	void buildToolBar(JToolBar toolBar) 
	{
		jButtonAdd.setIcon(imageAdd);
		// Unfocused, borderless buttons look flat; the mouse listeners below show the border only
		// while the pointer is over a button.
		jButtonAdd.setFocusPainted(false);
		jButtonAdd.setBorderPainted(false);
		jButtonAdd.setEnabled(true);
		jButtonAdd.setPreferredSize(new Dimension(25, 25));
		jButtonAdd.setMaximumSize(new Dimension(25, 25));
		jButtonAdd.addActionListener(new ActionListener()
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
				jButtonAdd_mouseEntered(e, jButtonAdd);
			}

			public void mouseExited(MouseEvent e)
			{
				jButtonAdd_mouseExited(e, jButtonAdd);
			}
		});

		toolBar.add(jButtonAdd);
		jButtonAdd.setToolTipText("Add Parameter");

		jButtonRemove.setIcon(imageRemove);
		jButtonRemove.setFocusPainted(false);
		jButtonRemove.setBorderPainted(false);
		// Remove, Up and Down start disabled; in this class only Add is enabled at setup.
		jButtonRemove.setEnabled(false);
		jButtonRemove.setPreferredSize(new Dimension(25, 25));
		jButtonRemove.setMaximumSize(new Dimension(25, 25));
		jButtonRemove.addActionListener(new ActionListener()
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
				jButtonRemove_mouseEntered(e, jButtonRemove);
			}

			public void mouseExited(MouseEvent e)
			{
				jButtonRemove_mouseExited(e, jButtonRemove);
			}
		});

		toolBar.add(jButtonRemove);
		jButtonRemove.setToolTipText("Remove Parameter");

		jButtonUp.setIcon(imageUp);
		jButtonUp.setFocusPainted(false);
		jButtonUp.setBorderPainted(false);
		jButtonUp.setEnabled(false);
		jButtonUp.setPreferredSize(new Dimension(25, 25));
		jButtonUp.setMaximumSize(new Dimension(25, 25));
		jButtonUp.addActionListener(new ActionListener()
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
				jButtonUp_mouseEntered(e, jButtonUp);
			}

			public void mouseExited(MouseEvent e)
			{
				jButtonUp_mouseExited(e, jButtonUp);
			}
		});

		toolBar.add(jButtonUp);
		jButtonUp.setToolTipText("Move param Up");

		jButtonDown.setIcon(imageDown);
		jButtonDown.setFocusPainted(false);
		jButtonDown.setBorderPainted(false);
		jButtonDown.setEnabled(false);
		jButtonDown.setPreferredSize(new Dimension(25, 25));
		jButtonDown.setMaximumSize(new Dimension(25, 25));
		jButtonDown.addActionListener(new ActionListener()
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
				jButtonDown_mouseEntered(e, jButtonDown);
			}

			public void mouseExited(MouseEvent e)
			{
				jButtonDown_mouseExited(e, jButtonDown);
			}
		});

		toolBar.add(jButtonDown);
		jButtonDown.setToolTipText("Move param Down");
	}


	void jButtonAdd_actionPerformed(ActionEvent e) 
	{
		treePanel.jPopItemAdd_actionPerformed(e);
	}

	void jButtonRemove_actionPerformed(ActionEvent e) 
	{
		treePanel.jPopItemRemove_actionPerformed(e);
	}

	void jButtonUp_actionPerformed(ActionEvent e) 
	{
		changePosition("up");
	}
	void jButtonDown_actionPerformed(ActionEvent e) 
	{
		changePosition("down");
	}

	void changePosition(String direction)
	{
		// Only parameters whose parent node is a MethodElement are moved; any other selection does
		// nothing.
		if (treePanel.getTreeSelectedCompParent() instanceof MethodElement)
		{

			BaseAttributeElement selectedParam = (BaseAttributeElement)treePanel.getTreeSelectedComp();
			MethodElement parent = (MethodElement)treePanel.getTreeSelectedCompParent();
			int i = parent.indexOfChild(selectedParam);
			TreePath treePath = null;

			// The selection path is taken before the node leaves the model, so it can be
			// reselected after reinsertion.
			treePath = treePanel.tree.getSelectionPath();

			// Removing the parameter and then reinserting it at i-1 or i+1 swaps it with its
			// neighbour; the model is told of each step so the tree redraws.
			parent.params.remove(i);
		  ((ParamsTreeModel)treePanel.tree.getModel()).nodesRemoved(selectedParam,i);

			if ("up".equals(direction))
			{
				parent.params.add(i-1, selectedParam);
		  	((ParamsTreeModel)treePanel.tree.getModel()).nodesInserted(parent, i-1);
				// Example: moving up from index 1 puts the parameter at index 0, so Up is
				// disabled; from index 3 it lands at 2 and both buttons stay on.
				if (i > 1)
				{
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(true);
				}
				else
				{
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(false);
				}
			}

			if ("down".equals(direction))
			{
				parent.params.add(i+1, selectedParam);
		  	((ParamsTreeModel)treePanel.tree.getModel()).nodesInserted(parent, i+1);
				// The new index i+1 is checked against the last index of the mapper panel's method
				// params. Example with four params: moving down from index 2 lands at 3, the last,
				// so Down is disabled; from index 0 it lands at 1 and both stay on.
				if (i+1 < mapperPanel.methodElement.params.size()-1)
				{
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(true);
				}
				else
				{
					jButtonDown.setEnabled(false);
					jButtonUp.setEnabled(true);
				}
			}

			if (treePath != null)
			{
				treePanel.tree.setSelectionPath(treePath);
			}
			// The links table is rebuilt and reordered after the move, then revalidated and
			// repainted so it shows the new parameter order.
			mapperPanel.buildLinksTable();
			mapperPanel.putLinksByOrder();
			mapperPanel.jTableLinks.revalidate();
			mapperPanel.jTableLinks.repaint();

			// A move changes the project, so both the save menu item and the save button are
			// enabled.
			mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
			mapperPanel.parent.buttonSave.setEnabled(true);
		}
	}

	/**
	 * The hover handlers differ only by name: each shows the button's border while the pointer is
	 * inside it and hides it on exit.
	 */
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
	void jButtonUp_mouseEntered(MouseEvent e,JButton button)
	{
		button.setBorderPainted(true);
	}
	void jButtonUp_mouseExited(MouseEvent e,JButton button)
	{
		button.setBorderPainted(false);
	}
	void jButtonDown_mouseEntered(MouseEvent e,JButton button)
	{
		button.setBorderPainted(true);
	}
	void jButtonDown_mouseExited(MouseEvent e,JButton button)
	{
		button.setBorderPainted(false);
	}

}
