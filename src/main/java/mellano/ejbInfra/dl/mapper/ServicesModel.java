/*
 * Adapts a vector of MapperJoltService objects to a JTable, showing each element's name as one row
 * under the given column names; a null vector gives zero rows.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ServicesModel extends AbstractTableModel{
	Vector data;    
	String[] columnNames;
		
		public ServicesModel(Vector datacol, String[] cols){
		data = datacol;
		columnNames = cols;
	}	
	public int getColumnCount() {
		return columnNames.length;
	}
	public int getRowCount() {
		int sum = 0;
		if (data != null)
				sum = data.size();
		return sum;
	}
		public String getColumnName(int col) {
			// Returns null for a column index beyond the supplied names.
			if (columnNames.length > col)
				return columnNames[col];
			else
				return null;
		}
		public Object getValueAt(int row, int col) {
		// Every element must be a MapperJoltService, or the cast fails when the row is drawn.
		if (data != null)
				return ((MapperJoltService)data.elementAt(row)).getName();
		else
				return null;
		}

	public Class getColumnClass(int col) {
		return (String.class);
	}
	
	public boolean isCellEditable(int row, int col) {
	   // Column 0 holds the service name and cannot be edited.
	   if (col<1)	// column 0 - service name
				return false;
		else 
			return true;
	}
}
