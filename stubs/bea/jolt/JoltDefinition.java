/*
 * Stand-in for BEA Jolt (bea.jolt), which can't be had.
 * Here: a repository service record, "[add ]SVC/NAME:attr=v:...:bp:pn=..:ep:...",
 * read into its name and its parameters in record order.
 */
package bea.jolt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class JoltDefinition implements java.io.Serializable {

	private String name;
	private Vector params = new Vector();
	private Hashtable byName = new Hashtable();

	public JoltDefinition(String record) {
		if (record.startsWith("add "))
			record = record.substring(4);
		StringTokenizer tokens = new StringTokenizer(record, ":");
		String head = tokens.nextToken();
		name = head.substring(head.indexOf('/') + 1);
		Hashtable attrs = null;
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if ("bp".equals(token)) {
				attrs = new Hashtable();
			} else if ("ep".equals(token)) {
				if (attrs != null && attrs.get("pn") != null) {
					JoltParam param = new JoltParam(attrs);
					params.addElement(param);
					byName.put(param.getName(), param);
				}
				attrs = null;
			} else if (attrs != null && token.indexOf('=') > 0) {
				int eq = token.indexOf('=');
				attrs.put(token.substring(0, eq), token.substring(eq + 1));
			}
		}
	}

	public String getName() {
		return name;
	}

	public Enumeration getParams() {
		return params.elements();
	}

	public JoltParam getParam(String name) {
		return (JoltParam) byName.get(name);
	}
}
