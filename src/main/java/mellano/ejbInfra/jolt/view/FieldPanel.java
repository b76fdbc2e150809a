package mellano.ejbInfra.jolt.view;

import mellano.ejbInfra.jolt.JoltField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the field selected in the viewer's tree: name, ID, type,
 * max occurrences, max length and access, as <code>JoltField.print()</code>
 * gives them.
 */
public class FieldPanel extends JPanel {
	private static final int ROWS = 6;

	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	JLabel[] labels = new JLabel[ROWS];
	JTextField[] values = new JTextField[ROWS];

	/**
	 * Constructor.
	 */
	public FieldPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the field.
	 * @param field the selected field
	 */
	public void set(JoltField field) {
		// "Field: NAME. ID: 1. Type: JoltInt. Max occurrences: 1. Max length: 0. Access: in"
		String[] items = field.print().split("\\. ");
		for (int i = 0; i < ROWS && i < items.length; i++) {
			String item = items[i];
			int colon = item.indexOf(':');
			labels[i].setText(item.substring(0, colon + 1));
			values[i].setText(item.substring(colon + 1).trim());
		}
	}

	/**
	 * Init this.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPanel1.setLayout(gridBagLayout1);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		for (int i = 0; i < ROWS; i++) {
			labels[i] = new JLabel();
			values[i] = new JTextField();
			values[i].setEditable(false);
			jPanel1.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			jPanel1.add(values[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		}
		this.add(jPanel1, BorderLayout.NORTH);
	}
}
