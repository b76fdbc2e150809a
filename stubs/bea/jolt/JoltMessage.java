/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: the typed buffer of a service call: for each parameter of the definition
 * its occurrences. A name that the definition lacks gives NoSuchFieldError.
 * Serializable, with its definition, so that an event's message can be handed on.
 */
package bea.jolt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JoltMessage implements java.io.Serializable {

	JoltDefinition definition;
	private Hashtable items = new Hashtable();

	public JoltDefinition getDefinition() {
		return definition;
	}

	/** Names of the fields holding at least one occurrence. */
	public Enumeration getNames() {
		Vector names = new Vector();
		for (Enumeration e = items.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (getOccurrenceCount(name) > 0)
				names.addElement(name);
		}
		return names.elements();
	}

	public int getOccurrenceCount(String name) {
		return occurrences(name).size();
	}

	public void clear() {
		items.clear();
	}

	private Vector occurrences(String name) {
		if (definition == null || definition.getParam(name) == null)
			throw new NoSuchFieldError(name);
		Vector v = (Vector) items.get(name);
		if (v == null) {
			v = new Vector();
			items.put(name, v);
		}
		return v;
	}

	Object getItem(String name, int occurrence) {
		Vector v = occurrences(name);
		return occurrence < v.size() ? v.elementAt(occurrence) : null;
	}

	void setItem(String name, int occurrence, Object value) {
		Vector v = occurrences(name);
		if (v.size() <= occurrence)
			v.setSize(occurrence + 1);
		v.setElementAt(value, occurrence);
	}

	void addItem(String name, Object value) {
		occurrences(name).addElement(value);
	}

	public short getShortItemDef(String name, int occurrence, short def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : ((Number) v).shortValue();
	}

	public int getIntItemDef(String name, int occurrence, int def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : ((Number) v).intValue();
	}

	public byte getByteItemDef(String name, int occurrence, byte def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : ((Number) v).byteValue();
	}

	public float getFloatItemDef(String name, int occurrence, float def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : ((Number) v).floatValue();
	}

	public double getDoubleItemDef(String name, int occurrence, double def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : ((Number) v).doubleValue();
	}

	public String getStringItemDef(String name, int occurrence, String def) {
		Object v = getItem(name, occurrence);
		return v == null ? def : v.toString();
	}

	public void setShortItem(String name, int occurrence, short value) {
		setItem(name, occurrence, Short.valueOf(value));
	}

	public void setIntItem(String name, int occurrence, int value) {
		setItem(name, occurrence, Integer.valueOf(value));
	}

	public void setByteItem(String name, int occurrence, byte value) {
		setItem(name, occurrence, Byte.valueOf(value));
	}

	public void setFloatItem(String name, int occurrence, float value) {
		setItem(name, occurrence, Float.valueOf(value));
	}

	public void setDoubleItem(String name, int occurrence, double value) {
		setItem(name, occurrence, Double.valueOf(value));
	}

	public void setStringItem(String name, int occurrence, String value) {
		setItem(name, occurrence, value);
	}
}
