package mellano.ejbInfra.dl.mapper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the String cells of the mapper's tables (class paths, source
 * directories, rules) with the cell text as tool tip, for long values.
 */
public class MapperTableCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
			boolean hasFocus,int row, int column) {
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		setToolTipText((String)value);
		return this;
	}
}
