package mellano.ejbInfra.dl.mapper;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holder of the project tree at the left of the designer.
 * All the tree work is done by its TreePanel.
 */
public class ProjectTreePanel extends JPanel {

	BorderLayout borderLayout1 = new BorderLayout();
	TreePanel treePanel = new TreePanel();

	public ProjectTreePanel() {
		setLayout(borderLayout1);
		add(treePanel, BorderLayout.CENTER);
	}

	/**
	 * Loads the project of the designer into the tree.
	 * @param p the designer
	 */
	void load(DlMapper p) {
		treePanel.load(p);
	}
}
