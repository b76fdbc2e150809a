/*
 * Shows a non-modal about dialog owned by a frame: two labels stacked in a one-column grid, above
 * an etched panel that holds an Ok button. The constructor lays the parts out in jbInit and then
 * sizes the window with pack; pressing Ok disposes the dialog.
 */
package mellano.ejbInfra.jolt.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About box of the Jolt viewer.
 */
public class AboutDlg extends JDialog {
	JPanel panel1 = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout1 = new GridLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton btnOk = new JButton();

	/**
	 * Constructor.
	 * @param owner parent frame
	 */
	public AboutDlg(Frame owner) {
		super(owner, "About Jolt viewer");
		// An exception from jbInit is printed, not thrown, and pack is then skipped, so the dialog
		// is still created but left unsized.
		try {
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Init this.
	 */
	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		jPanel1.setLayout(gridLayout1);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		// Two rows and one column give each label its own full-width row.
		gridLayout1.setRows(2);
		gridLayout1.setColumns(1);
		jLabel1.setText("Jolt viewer");
		jLabel2.setText("Shows the packages, services and fields of a Jolt repository.");
		jPanel2.setLayout(flowLayout1);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		// Alt+O presses Ok from the keyboard.
		btnOk.setMnemonic('O');
		btnOk.setText("Ok");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});
		getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jLabel2, null);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(btnOk, null);
	}

	/**
	 * Closes the dialog.
	 */
	void btnOk_actionPerformed(ActionEvent e) {
		// Closes the dialog and frees its native window resources.
		dispose();
	}
}
