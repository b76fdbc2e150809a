/*
 * Read-only two-column table model over a caller-supplied Vector of DynamicMapEntry, showing key
 * and value display names. It keeps the Vector by reference, so the owner's changes appear on the
 * next repaint. Null data gives zero rows.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class DynamicMapTableModel extends AbstractTableModel
{
    public Vector data;

    public DynamicMapTableModel(Vector tableData)
    {
        data=tableData;
    }

    public int getColumnCount()
    {
        return 2;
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
            return "Key";
        else if(col==1)
            return "Value";
        else
            return null;
    }

    /**
     * The row indexes straight into the Vector. A column outside 0 or 1, or null data, yields
     * null.
     */
    public Object getValueAt(int row, int col)
    {
        if(data!=null)
        {
            DynamicMapEntry entry=(DynamicMapEntry)data.elementAt(row);

            switch(col)
            {
                case 0: return entry.getKeyDisplayName();
                case 1: return entry.getValueDisplayName();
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
        }

        return Object.class;
    }

    /**
     * Every cell is non-editable, so JTable editing never reaches setValueAt.
     */
    public boolean isCellEditable(int row, int col)
    {
        switch(col)
        {
            case 0: return false;
            case 1: return false;
        }

        return false;
    }

    public void setValueAt(Object value, int row, int col)
    {
        switch(col)
        {
            case 0: break;
            case 1: break;
        }

        fireTableCellUpdated(row, col);
    }

}
