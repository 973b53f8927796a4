package lib;

import java.util.Vector;

/**
 * Base of a hosted MIDlet's static registry: the ids its classes register from their static
 * initializers. A relaunch reruns their static setup, and clear releases it.
 */
public abstract class Stack {

	private Vector ids;

	protected Stack(Vector ids) {
		this.ids= ids;
		// Setup runs in the order the ids were registered; clear goes in the same order.
		for (int i= 0; i < ids.size(); i++)
			cinitclones(((Integer) ids.elementAt(i)).intValue());
	}

	public abstract void cinitclones(int n);

	public abstract void clears(int n);

	public void clear() {
		for (int i= 0; i < ids.size(); i++)
			clears(((Integer) ids.elementAt(i)).intValue());
	}
}
