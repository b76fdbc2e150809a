/*
 * Shows a dialog listing Jolt packages in a one-column table and lets the user pick one or more of
 * them. The caller passes the package array and a results Vector, and PackagesModel shows that
 * array row by row, so a selected row index is also an index into the array. Mouse presses and
 * releases on the table turn the Add button on only while rows are selected. Add appends the
 * chosen packages to the shared Vector and then disposes the dialog. Cancel, or closing the
 * window, disposes it without touching the Vector.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.jolt.JoltPackage;
import mellano.ejbInfra.jolt.JoltParser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
* This dialog contains the mechanism to show the packages for user to choose.
* The user have to choose the packages that contains the method that he wants
* to use in the project.
* The user can choose between all the packages that in mainFrame inWorkproject.
*/
public class PackagesBrowser extends JDialog 
{

	DlMapper parent = null;
	/**
	 * Vector owned by the caller; the selected packages are appended here, and the caller reads it
	 * after the dialog closes.
	 */
	Vector results = null;
	
	JPanel contentPane;
	JPanel ServicesPanel = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanelButtons = new JPanel();
	
	JoltParser parser = null;
	
	/**
	 * Same array the table model shows, so table row i is joltPackages[i].
	 */
	JoltPackage[] joltPackages = null;
	String [] TablePackagesCols = {"jolt Packages"};
	PackagesModel keyModel = null;
	
	JTable jTablePackages = new JTable();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton jButtonCancel = new JButton();
	JButton jButtonAdd = new JButton();
	ImageIcon imageAdd = null;

	public PackagesBrowser(DlMapper parent, Vector results , JoltPackage[] joltPackages ) 
	{
		super(parent);
		// Needed so processWindowEvent receives window events, including the closing event handled
		// below.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		this.parent = parent;
		this.results = results ;
		this.joltPackages = joltPackages;

		try 
		{
			jbInit();
		} 
		catch (Exception e) 
		{
			// Setup failures are reported through the parent mapper instead of being thrown, so
			// the dialog object still exists even if it is only partly laid out.
			parent.openErrorMessages(e,"Initialization Error");
		}
	}

	private void jbInit() throws Exception 
	{

		// Loads the icon from an images folder next to this class on the classpath.
		imageAdd = new ImageIcon(PackagesBrowser.class.getResource("images/ADDITEM.gif"));

		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout2);
		this.setSize(new Dimension(400, 516));
		this.setTitle("Jolt Packages Browser");
		
		jButtonAdd.setMaximumSize(new Dimension(85, 29));
		jButtonAdd.setMinimumSize(new Dimension(85, 29));
		jButtonAdd.setPreferredSize(new Dimension(85, 29));

		contentPane.add(ServicesPanel, BorderLayout.CENTER);
		ServicesPanel.setLayout(borderLayout1);
		jPanelButtons.setLayout(gridBagLayout1);
		jButtonAdd.setText("Add");
		jButtonAdd.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonAdd_actionPerformed(e);
			}
		});
		jButtonAdd.setIcon(imageAdd);
		// Add stays disabled until the table's mouse listener sees a selection.
		jButtonAdd.setEnabled(false);
		jButtonCancel.setMaximumSize(new Dimension(77, 29));
		jButtonCancel.setMinimumSize(new Dimension(77, 29));
		jButtonCancel.setPreferredSize(new Dimension(77, 29));
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		ServicesPanel.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTablePackages, null);
		ServicesPanel.add(jPanelButtons, BorderLayout.SOUTH);
		// Add sits in grid column 0 and Cancel in column 1, and the 25-pixel inner insets on each
		// side leave a 50-pixel gap between them.
		jPanelButtons.add(jButtonAdd, 	new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(5, 0, 5, 25), 0, 0));
		jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(5, 25, 5, 0), 0, 0));
		keyModel = new PackagesModel(joltPackages,TablePackagesCols);
		jTablePackages.setModel(keyModel);
		PackageBrowserListener browserListener = new PackageBrowserListener();
		jTablePackages.addMouseListener(browserListener);
		
	}

	/**
	* Add the choosed packages
	* insert them into the vector : results
	*/
	void jButtonAdd_actionPerformed(ActionEvent e) 
	{
		int selectedRows [] = null;
		// With nothing selected the click does nothing and the dialog stays open.
		if (jTablePackages.getSelectedRowCount() > 0)
		{
			selectedRows = jTablePackages.getSelectedRows();
			int size = selectedRows.length;
			for (int i=0; i<size; i++)
			{
				// Example: selecting rows 0 and 2 appends joltPackages[0] and then joltPackages[2]
				// to results; entries already in results are kept.
				results.addElement(joltPackages[selectedRows[i]]);
			}
			cancel();
 		}
	}

	protected void processWindowEvent(WindowEvent e) 
	{
		if (e.getID() ==WindowEvent.WINDOW_CLOSING) 
		{
			cancel();
		}
		// The event is still passed on, so normal window handling runs after the dialog is
		// disposed.
		super.processWindowEvent(e);
	}

	void jButtonCancel_actionPerformed(ActionEvent e) 
	{
		cancel();
	}

	void cancel() 
	{
		dispose();
	}

	/**
	 * Rechecks the selection on both press and release, so the Add button follows the selection
	 * state after each mouse click in the table.
	 */
	public class PackageBrowserListener extends MouseAdapter
	{

		public void mousePressed(MouseEvent e)
		{
			showAddButton(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			showAddButton(e);
		}
		/**
		* Enable the add button if at least one package is selected.
		*/
		private void showAddButton(MouseEvent e)
		{
			if (jTablePackages.getSelectedRowCount() > 0)
			{
				jButtonAdd.setEnabled(true);
			}
			else
			{
				jButtonAdd.setEnabled(false);
			}
		}
	}
}
