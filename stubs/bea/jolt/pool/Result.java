/*
 * Stand-in for BEA Jolt's session pool (bea.jolt.pool), which can't be had.
 * Here: the reply of a pooled service call, every field of the reply buffer,
 * and the application code the service returned.
 */
package bea.jolt.pool;

import java.util.Vector;

public class Result extends DataSet {

	int applicationCode;

	public Object getValue(String name, Object def) {
		return getValue(name, 0, def);
	}

	public Object getValue(String name, int occurrence, Object def) {
		Vector v = (Vector) get(name);
		Object value = v == null || occurrence >= v.size() ? null : v.elementAt(occurrence);
		return value == null ? def : value;
	}

	public int getApplicationCode() {
		return applicationCode;
	}
}
