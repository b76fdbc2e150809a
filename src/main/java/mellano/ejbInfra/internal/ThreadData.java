package mellano.ejbInfra.internal;

import java.util.Vector;

/**
 * The primary keys of the entities marked invalid on one thread
 * (see Invalidator). A key is found once: the entity reloads once,
 * then the mark is gone.
 */
public class ThreadData {

	private Vector keys = new Vector();

	public ThreadData() {
	}

	public void add(Object pk) {
		if (!keys.contains(pk)) {
			keys.addElement(pk);
		}
	}

	public boolean isFound(Object pk) {
		return keys.removeElement(pk);
	}
}
