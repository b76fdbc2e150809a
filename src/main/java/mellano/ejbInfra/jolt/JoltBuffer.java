/*
 * Holds the contents of a Jolt message as a serializable table from field name to Node, where a
 * Node keeps a type code and the field's occurrence values in order. A buffer can be built from a
 * JoltMessage or from a Hashtable of name to Vector, and written back to either form.
 * toJoltMessage and toDataSet clear their target first. Type codes 0 to 5 stand for Short,
 * Integer, Byte, Float, Double and String in both directions.
 */
package mellano.ejbInfra.jolt;

import bea.jolt.JoltDefinition;
import bea.jolt.JoltMessage;
import bea.jolt.JoltParam;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JoltBuffer implements Serializable {

	static final long serialVersionUID = -5654416627672133659L;
	
	private Hashtable fields = new Hashtable();
	
	/**
	 * Every field in the message is copied with all its occurrences, typed by the message's
	 * definition.
	 */
	public JoltBuffer(JoltMessage joltMessage) {
		String name = null;
		for	(Enumeration names = joltMessage.getNames(); names.hasMoreElements();){
			name = (String)names.nextElement();
			// create field
			fields.put(name, getValues(joltMessage, name));
		}
	}

	public JoltBuffer(Hashtable dataSet) {
		String name = null;
		Vector v = null;
		Node n = null;
		for	(Enumeration names = dataSet.keys(); names.hasMoreElements();){
			name = (String)names.nextElement();
			v = (Vector)dataSet.get(name);
			n = getValues(v);
			if (n!=null) // if the vector has zero elements
					   // the result node will be null
				fields.put(name, n); 
		}
	}
	
	/**
	 * The type used for each field comes from the target message's definition for that name, not
	 * from the Node's stored code.
	 */
	public void toJoltMessage(JoltMessage joltMessage) {
		// clear joltMessage
		joltMessage.clear();
		String name = null;
		Node node = null;
		// iterate buffer's fields
		for	(Enumeration names = fields.keys(); names.hasMoreElements();) {
			name = (String)names.nextElement();
			// retieve fields' node
			node = (Node)fields.get(name);
			// fill joltMessage with field's values
			setValues(joltMessage, name, node);
		}
	}
	
	public void toDataSet(Hashtable dataSet) {
		// clear dataSet
		dataSet.clear();
		String name = null;
		Node   node = null;
		Vector v    = null;
		// iterate buffer's fields
		for	(Enumeration names = fields.keys(); names.hasMoreElements();){
			name = (String)names.nextElement();
			// retieve fields' node
			node = (Node)fields.get(name);
			v = new Vector();
			// Null occurrences are skipped, so the Vector can be shorter than the Node's array and
			// later values move to lower indexes.
			setValues(v, node);
			dataSet.put(name, v);
		}	
	}
	
	public Enumeration getFieldNames() {
		return fields.keys();
	}
	
	public Object[] getFieldValues(String fieldName) {
		// Returns the Node's own array, not a copy. An unknown field name throws
		// NullPointerException.
		return (((Node)fields.get(fieldName)).values);
	}

	// lower level routines
	// type codes: 0 short, 1 int, 2 byte, 3 float, 4 double, 5 string
	private Node getValues(JoltMessage joltMessage, String name) {
		JoltDefinition definition = joltMessage.getDefinition();
		JoltParam param = definition.getParam(name);
		int type = param.getType();
		// There is one slot per occurrence. An absent item is filled with the getter's default:
		// zero for numbers and null for strings.
		Object[] values = new Object[joltMessage.getOccurrenceCount(name)];
		Node node = new Node(type, values);

		switch (param.getType()) {
			case 0:
				for (int i=0; i<values.length; i++)
					values[i] = new Short(joltMessage.getShortItemDef(name, i, (short)0)); 
				break;
			case 1:
				for (int i=0; i<values.length; i++)
					values[i] = new Integer(joltMessage.getIntItemDef(name, i, 0)); 
				break;
			case 2:
				for (int i=0; i<values.length; i++)
					values[i] = new Byte(joltMessage.getByteItemDef(name, i, (byte)0));
				break;
			case 3:
				for (int i=0; i<values.length; i++)
					values[i] = new Float(joltMessage.getFloatItemDef(name, i, (float)0)); 
				break;
			case 4:
				for (int i=0; i<values.length; i++)
					values[i] = new Double(joltMessage.getDoubleItemDef(name, i, (double)0)); 
				break;
			case 5:
				for (int i=0; i<values.length; i++) 
					values[i] = joltMessage.getStringItemDef(name, i, null);
				break;
			// An unrecognised type code fills every slot with the string UNKNOWN, and setValues
			// writes such fields with the string setter.
			default:
				for (int i=0; i<values.length; i++) 
					values[i] = new String("UNKNOWN");
				break;
		}	
		return node;
	}
	
	private void setValues(JoltMessage joltMessage, String name, Node node) {
		JoltDefinition definition  = joltMessage.getDefinition();    
		JoltParam      param       = definition.getParam(name);
		joltMessage.getOccurrenceCount(name); // it should be ZERO !!!
		int type         = param.getType();
		Object [] values = node.values;
		switch (type) {
			case 0:
				// Null slots are skipped but indexes are kept, so a value at index 3 is still
				// written as occurrence 3.
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setShortItem(name, i, ((Short)values[i]).shortValue());	
				}
				break;
			case 1:
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setIntItem(name, i,	((Integer)values[i]).intValue());	
				}
				break;
			case 2:
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setByteItem(name, i, ((Byte)values[i]).byteValue());	
				}
				break;
			case 3:
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setFloatItem(name, i, ((Float)values[i]).floatValue());	
				}
				break;
			case 4:
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setDoubleItem(name, i, ((Double)values[i]).doubleValue());	
				}
				break;
			case 5:
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setStringItem(name, i, (String)values[i]);	
				}
				break;
			default:
				for (int i=0; i<values.length; i++) {
					if (values[i]!=null)
						joltMessage.setStringItem(name, i, (String)values[i]);
				}
				break;
		}
	}

	private Node getValues(Vector v) {
		int sz = v.size();
		Node res = null;
		Object[] values = null;
		// The type code comes from the first element only. Later elements are stored without a
		// class check, and a first element outside the six classes leaves the code at 0.
		for (int i=0; i<sz;i++) {
			Object o = v.elementAt(i);
			if (res == null) {
				int type = 0;
				if (o instanceof Short)
					type = 0;
				else if (o instanceof Integer)
					type = 1;
				else if (o instanceof Byte)
					type = 2;
				else if (o instanceof Float)
					type = 3;
				else if (o instanceof Double)
					type = 4;
				else if (o instanceof String)
					type = 5;

				// The array is sized to the whole Vector, so index i in the Vector stays index i
				// in the Node.
				values = new Object[sz];
				res = new Node(type, values);
			}
			values[i] = o;
		}
		return res;
	}	
	
	private void setValues(Vector v, Node node) {
		Object [] values = node.values;
		for (int i=0; i<values.length; i++) {
			if (values[i]!=null)
				v.addElement(values[i]);	
		}
	}

	/**
	 * A non-static inner class, so each Node holds a reference to its enclosing JoltBuffer.
	 */
	private class Node implements Serializable{
		
		static final long serialVersionUID = -5058962554717040834L;
		
		int type = 0;
		Object[] values = null;
		Node(int type, Object[] values) {
			this.type = type;
			this.values = values;
		}
	}		
}
