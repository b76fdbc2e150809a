/*
 * Stand-in for WebLogic Tuxedo Connector (weblogic.wtc.jatmi), which can't be had.
 * Here: an FML32 buffer: for each field id its occurrences (Short, Integer, Byte,
 * Float, Double, String or byte[] values). Fget of an occurrence that was never
 * set gives Ferror FNOTPRES.
 */
package weblogic.wtc.jatmi;

import java.util.Hashtable;
import java.util.Vector;

public class TypedFML32 implements TypedBuffer {

	private Hashtable fields = new Hashtable();

	public TypedFML32() {
	}

	/** Sets occurrence occurrence of field fldid to value (adds it when it is past the last). */
	public void Fchg(int fldid, int occurrence, Object value) throws Ferror {
		Vector v = (Vector) fields.get(Integer.valueOf(fldid));
		if (v == null) {
			v = new Vector();
			fields.put(Integer.valueOf(fldid), v);
		}
		// Skipped occurrences stay null, so Fget gives FNOTPRES; FML's Fchg fills them.
		if (v.size() <= occurrence)
			v.setSize(occurrence + 1);
		v.setElementAt(value, occurrence);
	}

	public Object Fget(int fldid, int occurrence) throws Ferror {
		Vector v = (Vector) fields.get(Integer.valueOf(fldid));
		Object value = v == null || occurrence >= v.size() ? null : v.elementAt(occurrence);
		if (value == null)
			throw new Ferror(Ferror.FNOTPRES, "Field " + fldid + " occurrence " + occurrence + " is not present");
		return value;
	}
}
