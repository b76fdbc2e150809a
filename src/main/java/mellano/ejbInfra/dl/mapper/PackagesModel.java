/*
 * Table model that gives one row per JoltPackage, with the package name as the cell value and
 * headers taken from the given names array.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.jolt.JoltPackage;

import javax.swing.table.AbstractTableModel;

/**
* This class represent table model of all jolt packages. 
*/
public class PackagesModel  extends AbstractTableModel 
{

	JoltPackage[] data = null;
	String[] columnNames = null;

	public PackagesModel(JoltPackage[] data,String[] columnNames)
	{
		super();
		this.data  = data ;
		this.columnNames = columnNames;
	}
	public int getColumnCount() 
	{
		return columnNames.length;
	}
	public int getRowCount() 
	{
		// A null array yields zero rows.
		int sum = 0;
		if (data != null)
		{
			sum = data.length;
		}
		return sum;
	}
	public String getColumnName(int col) 
	{
		// Columns past the end of the names array get a null header.
		if (columnNames.length > col)
		{
			return columnNames[col] ;
		}
		return null;
	}

	public Object getValueAt(int row, int col) 
	{
		if (data != null)
		{
			return data[row].getName();
		}
		return null;
	}
	public Class getColumnClass(int c) 
	{
		return String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Column 0 is not editable, and the browser's table has only that one column.
		if (columnIndex < 1)
		{
			return false;
		}
		return true;
	}
}
