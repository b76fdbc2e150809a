/*
 * Stand-in for BEA Jolt's session pool (bea.jolt.pool), which can't be had.
 * Here: the input of a pooled service call, field name -> Vector of its
 * occurrences (Short, Integer, Byte, Float, Double, String or byte[]).
 */
package bea.jolt.pool;

import java.util.Hashtable;
import java.util.Vector;

public class DataSet extends Hashtable {

	public void setValue(String name, Object value) {
		setValue(name, 0, value);
	}

	public void setValue(String name, int occurrence, Object value) {
		Vector v = (Vector) get(name);
		if (v == null) {
			v = new Vector();
			put(name, v);
		}
		if (v.size() <= occurrence)
			v.setSize(occurrence + 1);
		v.setElementAt(value, occurrence);
	}
}
