/*
 * Exposes a Vector of path strings as a Swing table with one row per string. In mode "paths" a
 * cell shows the full string, and in mode "names" it shows only the part after the last platform
 * file separator.
 */
package mellano.ejbInfra.dl.mapper;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PathsModel extends AbstractTableModel
{
    Vector data;
    String[] columnNames;
    String modelMode;

    public PathsModel(Vector paths, String[] cols, String mode) 
    {
        super();
        data=paths;
        columnNames=cols;
        modelMode=mode;
    }


    public int getColumnCount() 
    {
        // The column count comes from the names array, but the cell value depends only on the row,
        // so every column in a row shows the same value.
        return columnNames.length;
    }

    public int getRowCount() 
    {
        // A null vector gives zero rows.
        int sum=0;
        if (data!=null)
        {
            sum= data.size();
        }
        return sum;
    }

    public String getColumnName(int col) 
    {
        if(columnNames.length>col)
        {
            return columnNames[col];
        }
        else
        {
            return null;
        }
    }

    public Object getValueAt(int row, int col) 
    {
        if(data !=null) 
        {                           
            if("paths".equals(modelMode))
            {
                return (String)data.elementAt(row);
            }
            else if ("names".equals(modelMode))
            {
                // On Unix "/lib/a.jar" becomes "a.jar", and a string with no separator is returned
                // whole.
                if(((String)data.elementAt(row)).lastIndexOf(File.separator)>=0)
                {
                    return ((String)data.elementAt(row)).substring(((String)data.elementAt(row)).lastIndexOf(File.separator)+1);
                }
                else
                {
                    return (String)data.elementAt(row);
                }
            }
        }
        // A null vector or any mode other than "paths" or "names" yields an empty cell.
        return null;
    }



    public Class getColumnClass(int col)
    {
        return String.class;
    }

    /**
     * Every cell reports itself editable and logs its coordinates to standard output.
     */
    public boolean isCellEditable(int row, int col)
    {
        System.out.println("isCellEditable return true row: "+row+" col :"+col);
        return true;
    }
}
