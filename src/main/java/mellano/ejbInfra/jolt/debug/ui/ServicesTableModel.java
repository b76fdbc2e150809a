package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugService;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class is used to model the Services table
 */
public class ServicesTableModel extends AbstractTableModel
{
	Vector data;
	String[] columnNames;

	/**
	 * Constructor method
	 * Defines the table data and columnnames
	 */
	public ServicesTableModel(Vector tableData, String[] colNames)
	{
		this.columnNames = colNames;
		// The caller's Vector is used directly, so outside changes appear here without a model
		// event.
		this.data = tableData;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		int sum = 0;
		// A null list is shown as an empty table.
		if(data != null)
			sum =data.size();
		return sum;
	}

	public String getColumnName(int col)
	{
		// Columns beyond the given names get a null header.
		if(columnNames.length > col)
			return columnNames[col];
		return null;
	}

	public Object getValueAt(int row, int col)
	{
		if(data != null)
		 {
			switch(col)
			{
				case 0:
					return ((DebugService)this.data.elementAt(row)).getName();
				case 1:
					return new Boolean(((DebugService)this.data.elementAt(row)).getDebugIn());
				case 2:
					return new Boolean(((DebugService)this.data.elementAt(row)).getDebugOut());
				default:
					return null;
			}
		}
		else
			return null;
	}

	/*
	* Setting the table cell class
	*/
	public Class getColumnClass(int col)
	{
		// Boolean columns make JTable draw and edit check boxes; these classes do not depend on
		// how many names were given.
		switch(col)
		{
			case 0:
				return String.class;
			case 1:
				return Boolean.class;
			case 2:
				return Boolean.class;
			default:
				return java.lang.Object.class;
		}
	}

	/*
	* Indicating which table cells are editable and which are not
	*/
	public boolean isCellEditable(int row, int col)
	{
		if(col < 1)
			return false;
		else
			return true;
	}

	/*
	* Setting the table Value for given cell
	*/
	public void setValueAt(Object value, int row, int col)
	{
		// Column 0 is ignored, and value must be a Boolean.
		switch(col)
		{
			case 1:
			((DebugService)this.data.elementAt(row)).setDebugIn(((Boolean)value).booleanValue());
			break;
			case 2:
			((DebugService)this.data.elementAt(row)).setDebugOut(((Boolean)value).booleanValue());
			break;
		}
		this.fireTableCellUpdated(row,col);
	}
}
