package mellano.ejbInfra.jolt;

import java.util.Vector;

/**
 * Jolt repository service: its name and its fields in repository order.
 * 
 */
public class JoltService {

	private String name = null;
	private JoltField[] fields = null;

	public JoltService(String name, JoltField[] fields) {
		this.name = name;
		this.fields = fields;
	}

	public String getName() {
		return name;
	}

	public JoltField[] getFields() {
		return fields;
	}

	/**
	 * @return Service input fields (IN and BOTH), in repository order
	 */
	public JoltField[] getInFields() {
		return getFields(JoltField.IN);
	}

	/**
	 * @return Service output fields (OUT and BOTH), in repository order
	 */
	public JoltField[] getOutFields() {
		return getFields(JoltField.OUT);
	}

	private JoltField[] getFields(int access) {
		Vector v = new Vector();
		for (int i = 0; i < fields.length; i++) {
			int a = fields[i].getAccessType();
			if (a == access || a == JoltField.BOTH)
				v.addElement(fields[i]);
		}
		JoltField[] res = new JoltField[v.size()];
		v.copyInto(res);
		return res;
	}

	public String toString() {
		return name;
	}
}
