/*
 * Serves a Vector of rows and an array of column names to a Swing table. Every column is of type
 * String, and every column except the first can be edited.
 */
package mellano.ejbInfra.dl.mapper;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * a simple table model
 */
public class BasicTableModel extends AbstractTableModel {

	Vector data;
	String columnNames[];

	public BasicTableModel(Vector tableData, String colNames[]) {
		columnNames = colNames;
		data = tableData;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		int sum = 0;
		if (data != null) {
			sum = data.size();
		}
		return sum;
	}

	public String getColumnName(int col) {
		if (columnNames.length > col) {
			return columnNames[col];
		}
		return null;
	}

	public Object getValueAt(int row, int col) {
		if (data != null) {
			// The column is ignored: every cell in a row shows that row's element cast to String.
			return (String)data.elementAt(row);
		}
		return null;
	}

	public Class getColumnClass(int col) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		if (col < 1) {
			return false;
		} else {
			return true;
		}
	}
}
