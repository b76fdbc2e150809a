package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** A simple JTable model class for the Rules Table.
 */

public class RulesTableModel extends AbstractTableModel {

    /**
     * Held by reference, so changes the owner makes to this vector are visible to the table.
     */
    Vector data;
	 String[] columnNames;

	/**
	 * Constructor for the Table Model Class
	 */
    public RulesTableModel(Vector tableData, String[] colNames) {
		columnNames = colNames;
        data = tableData;
    }

	/**
	 * Returns the number of columns in the table
	 */
    public int getColumnCount() {
		return columnNames.length;
    }

	/**
	 * Returns the number of rows in the table
	 */
    public int getRowCount() {
		// A null vector is shown as an empty table.
		int sum = 0;
		if (data != null) {
			sum = data.size();
		}
        return sum;
    }

	/**
	 * Returns the name of the given column as a string
	 */
    public String getColumnName(int col) {
		// Columns beyond the name array get no header name.
		if (columnNames.length > col)
        	return columnNames[col];
		else
			return null;
    }

	/**
	 * Get the value of each cell in the Jtable
	 */
    public Object getValueAt(int row, int col) {
		if (data != null) {
			RuleElement serviceRule = (RuleElement) data.elementAt(row);
			switch (col) {
				case 0:
					return serviceRule.id;
				case 1:
					return serviceRule.rule;
				// Only columns 0 and 1 exist, so any other column yields null.
				default:
					break;
			}
		}
		return null;
    }

	/**
	 * The default implementation of this method in AbstractTableModel returns Object.
	 * Both the rule id and the rule expression columns hold strings.
	 */
	 public Class getColumnClass(int col) {
		switch (col) {
			case 0:
				return String.class;
			case 1 :
				return String.class;
			default:
				return Object.class;
		}
    }

}
