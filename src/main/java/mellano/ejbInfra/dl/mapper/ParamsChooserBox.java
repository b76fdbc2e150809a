/*
 * Opens a dialog that wraps a ParamsTreeChooserPanel and hands one chosen parameter back through a
 * Vector supplied by the caller. OK appends the tree's current selection to that Vector and
 * disposes the dialog. Cancel, or closing the window, disposes it without adding anything.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
* This dialog lets the user choose a parameter from the parameters tree
*/
public class ParamsChooserBox extends JDialog
{

	DlMapper parent = null;
	/**
	 * Caller-owned Vector that receives the chosen parameter.
	 */
	Vector vectorSelected = null;
	
	JButton jButtonCancel = new JButton();
	JButton jButtonOk = new JButton();
	JPanel jPanelButtons = new JPanel();

	ParamsTreeChooserPanel treePanel = null;
	
	public ParamsChooserBox( DlMapper parent,Vector selectedVec) 
	{
		super(parent);

		this.parent = parent;
		vectorSelected = selectedVec;

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try 
		{
			// The tree panel is given this dialog as well as the mapper, and it must exist before
			// jbInit sizes it and adds it.
			treePanel = new ParamsTreeChooserPanel(parent, this);
			jbInit();
		}
		catch (Exception e) 
		{
			// Errors are shown through the mapper, and pack still runs afterwards, so the dialog
			// is sized from whatever was built.
			parent.openErrorMessages(e,"Initialization Error");
		}
		pack();
	}

	private void jbInit() throws Exception 
	{

		// Setting minimum, preferred and maximum to 200x250 gives the tree a fixed size when pack
		// lays out the dialog.
		treePanel.setPreferredSize(new Dimension(200, 250));
		treePanel.setMinimumSize(new Dimension(200, 250));
		treePanel.setMaximumSize(new Dimension(200, 250));
	
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonOk_actionPerformed(e);
			}
		});
		// OK starts disabled, so no selection can be returned until it is turned on.
		jButtonOk.setEnabled(false);
		this.setTitle("Parameter Tree Chooser");
		this.getContentPane().add(treePanel, BorderLayout.CENTER);
		this.getContentPane().add(jPanelButtons,  BorderLayout.SOUTH);
		jPanelButtons.add(jButtonOk, null);
		jPanelButtons.add(jButtonCancel, null);
	}

	protected void processWindowEvent(WindowEvent e) 
	{
		if (e.getID() ==WindowEvent.WINDOW_CLOSING) 
		{
			cancel();
		}
		super.processWindowEvent(e);
	}

	void cancel() 
	{
		dispose();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) 
	{
		cancel();
	}

	void jButtonOk_actionPerformed(ActionEvent e) 
	{
		// The selected tree node is cast to BaseAttributeElement; a node of another type makes the
		// cast throw before cancel runs, so the dialog stays open.
		vectorSelected.add((BaseAttributeElement)treePanel.getTreeSelectedComp());
		cancel();
	}

}
