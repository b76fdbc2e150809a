/*
 * Shows a Vector of HashEntry objects as a three-column JTable: Name, Type and Array. The model
 * reads and writes the entries in place, so an edit to Name or Array changes the shared HashEntry
 * directly. Each edit fires a cell update so that the view repaints.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.HashEntry;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A simple JTable model class for the entries of a Map parameter:
 * name, type and whether the value is an array. Name and Array can be edited.
 */
public class HashTableModel extends AbstractTableModel
{
    /**
     * Shared with the caller and not copied; when it is null the table has no rows.
     */
    public Vector data;

    public HashTableModel(Vector hashData)
    {
        data=hashData;
    }

    public int getColumnCount()
    {
        return 3;
    }

    public int getRowCount()
    {
        int sum=0;

        if(data!=null)
        {
            sum=data.size();
        }

        return sum;
    }

    public String getColumnName(int col)
    {
        if(col==0)
            return "Name";
        else if(col==1)
            return "Type";
        else if(col==2)
            return "Array";
        else
            return null;
    }

    public Object getValueAt(int row, int col)
    {
        if(data!=null)
        {
            // The row must be within range, or elementAt throws ArrayIndexOutOfBoundsException.
            HashEntry entry=(HashEntry)data.elementAt(row);

            switch(col)
            {
                case 0: return entry.name;
                case 1: return entry.type;
                case 2: return Boolean.valueOf(entry.isArray);
            }
        }

        return null;
    }

    public Class getColumnClass(int col)
    {
        switch(col)
        {
            case 0: return String.class;
            case 1: return String.class;
            // Reporting Boolean.class makes JTable use a check box to show and edit the Array
            // column.
            case 2: return Boolean.class;
        }

        return Object.class;
    }

    public boolean isCellEditable(int row, int col)
    {
        switch(col)
        {
            case 0: return true;
            // The type of an entry cannot be edited here.
            case 1: return false;
            case 2: return true;
        }

        return false;
    }

    public void setValueAt(Object value, int row, int col)
    {
        // Unlike getValueAt, this does not check data for null; it relies on JTable calling it
        // only for rows that exist.
        HashEntry entry=(HashEntry)data.elementAt(row);

        switch(col)
        {
            case 0: entry.name=(String)value;
                break;
            // The value must be a Boolean, as the check box editor supplies.
            case 2: entry.isArray=((Boolean)value).booleanValue();
                break;
        }

        fireTableCellUpdated(row, col);
    }

}
