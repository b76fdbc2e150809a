/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: one parameter (bp ... ep) of a repository service record: pn name,
 * pf field id, pt type, pa access, po max occurrences, pl max length.
 */
package bea.jolt;

import java.util.Hashtable;

public class JoltParam implements java.io.Serializable {

	private static final String[] TYPES = { "short", "integer", "byte", "float", "double", "string", "carray" };
	private static final String[] ACCESS = { "na", "rd", "wr", "rw" };

	private String name;
	private int id;
	private int type;
	private int access;
	private int maxOccurrence;
	private int maxLength;

	JoltParam(Hashtable attrs) {
		name = (String) attrs.get("pn");
		id = toInt(attrs.get("pf"), 0);
		type = indexOf(TYPES, attrs.get("pt"));
		access = Math.max(0, indexOf(ACCESS, attrs.get("pa")));
		maxOccurrence = toInt(attrs.get("po"), 1);
		maxLength = toInt(attrs.get("pl"), 0);
	}

	private static int toInt(Object value, int def) {
		return value == null ? def : Integer.parseInt((String) value);
	}

	private static int indexOf(String[] names, Object value) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(value))
				return i;
		return -1;
	}

	public String getName() {
		return name;
	}

	public int getID() {
		return id;
	}

	/** 0 short, 1 integer, 2 byte, 3 float, 4 double, 5 string, 6 carray. */
	public int getType() {
		return type;
	}

	/** 1 rd (output), 2 wr (input), 3 rw (both), 0 na. */
	public int accessType() {
		return access;
	}

	public int getMaxOccurrence() {
		return maxOccurrence;
	}

	public int getMaxLength() {
		return maxLength;
	}
}
