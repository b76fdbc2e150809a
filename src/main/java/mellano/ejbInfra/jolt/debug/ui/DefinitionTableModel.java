/*
 * Serves a list of DebugDefinition objects to a Swing table, one row per element and five fixed
 * columns. Each cell is read from the row's object when the table asks for it. The vector is
 * shared by reference and is never copied, and a null vector shows as zero rows.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugDefinition;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class DefinitionTableModel extends AbstractTableModel {

    /**
     * Every element must be a DebugDefinition; getValueAt casts each row without checking.
     */
    Vector data;

    String[] columnNames = { "Name", 
                             "Id", 
                             "Type",
                             "Max Oc",
                             "Max Size" 
    };
    
    public DefinitionTableModel(Vector tableData) {
        data = tableData;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        int sum = 0;
        if (data!=null)
            sum = data.size();
        return sum;
    }

    public String getColumnName(int col) {
        if( columnNames.length > col)
            return columnNames[col];
        else
            return null;
    }

    public Object getValueAt(int row, int col) {
        if( data != null){
            // Int getters are boxed into Integer so the value can be returned as an Object; a
            // column outside 0–4 falls through to null.
            DebugDefinition debugDefinition = (DebugDefinition)data.elementAt(row);
            switch(col){
                case 0: return debugDefinition.getName();
                case 1: return new Integer(debugDefinition.getId());
                case 2: return debugDefinition.getShowType();
                case 3: return new Integer(debugDefinition.getMaxOccurences());
                case 4: return new Integer(debugDefinition.getMaxSize());
                default: break; 
            }
        }
        return null;
    }

    /**
     * The column type is taken from row 0's value, so a row of numbers reports Integer.
     */
    public Class getColumnClass(int col) {
        if( data != null){
            if( data.elementAt(0) != null)
                return getValueAt(0, col).getClass();
            else
               return null;
        }
        return null; 
    }
}
