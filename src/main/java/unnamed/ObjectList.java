package unnamed;

import java.util.Vector;

/**
 * A growable list of objects.
 */
public class ObjectList {

	private final Vector items;

	public ObjectList() {
		items = new Vector();
	}

	public ObjectList(int capacity) {
		items = new Vector(capacity);
	}

	public void add(Object item) {
		items.addElement(item);
	}

	public Object get(int index) {
		return items.elementAt(index);
	}

	public void set(int index, Object item) {
		items.setElementAt(item, index);
	}

	public int size() {
		return items.size();
	}

	public void remove(int index) {
		items.removeElementAt(index);
	}

	public boolean remove(Object item) {
		return items.removeElement(item);
	}

	public void clear() {
		items.removeAllElements();
	}

	public void addAll(Object[] array) {
		for (int i = 0; i < array.length; i++) {
			items.addElement(array[i]);
		}
	}

	public void copyTo(Object[] array) {
		items.copyInto(array);
	}

	public Object[] toArray(Object[] array) {
		items.copyInto(array);
		return array;
	}
}
