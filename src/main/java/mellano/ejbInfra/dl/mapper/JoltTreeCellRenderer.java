/*
 * Draws each node of the Jolt services tree. The default renderer first sets the text and colours,
 * then an icon and tool tip are chosen by node type: the root, a service (its "name_index" key
 * plus its pool name, or "default" if it has none) or a field (its name, simple type and
 * direction). Field nodes also get their name as the label text.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.jolt.JoltField;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the Jolt services tree nodes with icons and tool tips.
 */
public class JoltTreeCellRenderer extends DefaultTreeCellRenderer {
	
	private MethodElement method = null;
	private DlMapper parent = null;
	
	//tree node images
	ImageIcon imageServices;
	ImageIcon imageService;
	ImageIcon imageServiceField;
	
	public JoltTreeCellRenderer(DlMapper parent) {
		this.parent = parent;

		//load tree node images
		imageServices = new ImageIcon(JoltTreeCellRenderer.class.getResource("images/SERVICES.gif"));
		imageService = new ImageIcon(JoltTreeCellRenderer.class.getResource("images/SERVICE.gif"));
		imageServiceField = new ImageIcon(JoltTreeCellRenderer.class.getResource("images/LINK.gif"));
	}
	

	/**
	 * super runs first because it sets the label text, colours and default icon that the branches
	 * then override. Any other BaseTreeElement keeps the default icon, and its tool tip is set to
	 * an empty string.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		String toolTipText = "";
		if (value instanceof BaseTreeElement) {
			if(value instanceof MapperJoltService) {
				toolTipText = ((MapperJoltService) value).getName()+"_"+((MapperJoltService) value).index;
				// A null or empty pool name is shown as "default", giving for example "S_1
				// PoolName=default".
				if(((MapperJoltService) value).poolName!=null && ((MapperJoltService)value).poolName.length() > 0) { 
					toolTipText = toolTipText + " PoolName="+((MapperJoltService)value).poolName;
				} else {
					toolTipText = toolTipText + " PoolName=default";
				}
				this.setIcon(imageService);
			} else if(value instanceof JoltTreeRootElement) {
				toolTipText = "Method Jolt Services Tree";
				this.setIcon(imageServices);
			} 
		} else if (value instanceof JoltField) {
			toolTipText = "Field="+((JoltField) value).getName();
			String type = " Type="+((JoltField) value).getSimpleType();
			String direction = " Direction="+getFieldDirection(((JoltField) value));
			toolTipText = toolTipText +type+direction;
			this.setIcon(imageServiceField);
			// Replaces the text the default renderer set with the field's name.
			this.setText(((JoltField) value).getName());
		}
		this.setToolTipText(toolTipText);
		return this;
	}
	
	/**
	 * Maps the access type constant to "in", "out" or "both", and any other value to "NA".
	 */
	String getFieldDirection(JoltField field) {
		
		int ans = (field).getAccessType();
		String direction = null;
		
		switch (ans) {
			case JoltField.IN:
				direction = "in";
				break;
			case JoltField.OUT:
				direction = "out";
				break;
			case JoltField.BOTH:
				direction = "both";
				break;
			default:
				direction = "NA";
		}
		
		return direction;
	}

}
