/*
 * Adapts a Vector of LinkElement rows to a Swing table with five columns: the link container's
 * access name, the direction, the service instance and field joined by a dot, and the in and out
 * rules. Column names come from the caller's array, and a null data Vector shows as an empty
 * table.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 A TableModel of Links.
 */

public class LinksTableModel extends AbstractTableModel {
  Vector data;
  String[] columnNames;

  public LinksTableModel(Vector tableData,String[] colNames) {
    columnNames = colNames;
    data = tableData;
  }

  public int getColumnCount() { 
    return columnNames.length; 
  }

  public int getRowCount() { 
    int sum =0; 
    if (data!=null)
    	sum =data.size();
    return sum;  
   }

  public String getColumnName(int col) { 
  	if (columnNames.length>col) 
    return columnNames[col]; 
  	else return null;
  }

  public Object getValueAt(int row, int col) {
  	if (data !=null)
  	{
	  	// Each row must be a LinkElement; any other element type fails this cast.
	  	LinkElement linkElement = (LinkElement)data.elementAt(row);
		switch (col) 
		{
			case 0: return linkElement.getLinkContainer().fullAccessName;
			case 1: return linkElement.getLinkDirection();
			case 2: return linkElement.getServiceInstanceName()+"."+linkElement.getFieldName();
			case 3: return linkElement.getInRule();
			case 4: return linkElement.getOutRule();
			default : return null;
		}
   }
   return null;
  }

	public Class getColumnClass(int col) { 
		switch (col) 
		{
			case 0: return String.class;
			case 1: return String.class;
			case 2: return String.class;
			// The rule columns report RuleElement so the table chooses renderers for that type
			// rather than for String.
			case 3: return RuleElement.class;
			case 4: return RuleElement.class;
			default : return Object.class;
		}
		
	}
	String getServiceTypeIndex(String serviceInstanceName)
	{
	  String srtIndex= null;
	  // Returns the text after the first underscore, or null when there is none or it is the first
	  // character: "svc_2" gives "2", "_2" gives null.
	  if (serviceInstanceName!=null)
		  if (serviceInstanceName.indexOf("_")>0)
		  {
			int _index=serviceInstanceName.indexOf("_");
			srtIndex=serviceInstanceName.substring(_index+1, serviceInstanceName.length());
		  }
	  return srtIndex;
	}

}
