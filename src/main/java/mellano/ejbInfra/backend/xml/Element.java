/*
 * Per-source record of handlers still pending a vote, and the shared parser.
 */
package mellano.ejbInfra.backend.xml;

import mellano.jutil.xml.DOMManipulator;

import java.util.Vector;

public class Element {
	public Vector      handlers        = new Vector();
	public DOMManipulator manipulator    = null;
}
