/*
 * ListDataModel that sends each list operation on to a ListDataModel held as the value of its
 * ValueListModel base, read fresh through getList on every call. validateValue only lets
 * ListDataModel instances be set as that value. When no list is held, most queries answer as an
 * empty list would, and adds, removals and clear return false or do nothing. The index-based
 * mutators remove(int), set, move and removeRange throw IndexOutOfBoundsException instead. get
 * goes through the base class's getElementAt rather than through getList.
 */
package de.gardarix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ForwardingList extends ValueListModel
		implements ListDataModel {
	private static final long serialVersionUID = 1L;
	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	// strings are stored XOR-encoded with a rolling five-step key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 21;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the held list, or null if no list is set.
	 */
	protected ListDataModel getList() {
		// The cast is kept valid by validateValue, which only admits ListDataModel values.
		return (ListDataModel) getListModel();
	}

	@Override
	protected void validateValue(Object value) {
		// Runs on values set into the base model and rejects anything that is not a ListDataModel.
		SwingUtils.checkInstance(STRINGS[2], value, ListDataModel.class, true);
	}

	@Override
	public void add(int index, Object element) {
		ListDataModel list = getList();
		// With no list the insert is dropped silently, unlike set or remove(int), which throw.
		if (list == null) {
			return;
		}
		list.add(index, element);
	}

	@Override
	public boolean add(Object element) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.add(element);
	}

	@Override
	public boolean addAll(Collection collection) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.addAll(collection);
	}

	@Override
	public boolean addAll(int index, Collection collection) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.addAll(index, collection);
	}

	@Override
	public void setElements(Collection collection) {
		ListDataModel list = getList();
		if (list == null) {
			return;
		}
		list.setElements(collection);
	}

	@Override
	public void clear() {
		ListDataModel list = getList();
		if (list == null) {
			return;
		}
		list.clear();
	}

	@Override
	public Object remove(int index) {
		ListDataModel list = getList();
		if (list == null) {
			// The message puts the index between two stored strings.
			throw new IndexOutOfBoundsException(STRINGS[0] + index + STRINGS[1]);
		}
		return list.remove(index);
	}

	@Override
	public boolean remove(Object element) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.remove(element);
	}

	@Override
	public Object set(int index, Object element) {
		ListDataModel list = getList();
		if (list == null) {
			throw new IndexOutOfBoundsException(STRINGS[0] + index + STRINGS[1]);
		}
		return list.set(index, element);
	}

	@Override
	public void move(int from, int to) {
		ListDataModel list = getList();
		if (list == null) {
			// The message names only the from index.
			throw new IndexOutOfBoundsException(STRINGS[0] + from + STRINGS[1]);
		}
		list.move(from, to);
	}

	@Override
	public boolean contains(Object element) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.contains(element);
	}

	@Override
	public Object get(int index) {
		// Delegates to the base class instead of the held list, so what happens without a list
		// depends on getElementAt.
		return getElementAt(index);
	}

	@Override
	public int indexOf(Object element) {
		ListDataModel list = getList();
		if (list == null) {
			return -1;
		}
		return list.indexOf(element);
	}

	@Override
	public boolean isEmpty() {
		ListDataModel list = getList();
		if (list == null) {
			return true;
		}
		return list.isEmpty();
	}

	@Override
	public int lastIndexOf(Object element) {
		ListDataModel list = getList();
		if (list == null) {
			return -1;
		}
		return list.lastIndexOf(element);
	}

	@Override
	public int size() {
		ListDataModel list = getList();
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object[] toArray() {
		ListDataModel list = getList();
		if (list == null) {
			// A new empty array on every call.
			return new Object[0];
		}
		return list.toArray();
	}

	@Override
	public Object[] toArray(Object[] array) {
		boolean flag = ListConfig.enabled;
		ListDataModel list = getList();
		if (list == null) {
			// without a list the given array is cleared
			for (int i = 0; i < array.length; i++) {
				if (flag) {
					return array;
				}
				array[i] = null;
			}
			return array;
		}
		// With a list, the array is filled or replaced according to the held list's toArray
		// contract.
		return list.toArray(array);
	}

	@Override
	public Iterator iterator() {
		ListDataModel list = getList();
		if (list == null) {
			// A shared iterator that has no elements.
			return EmptyIterator.INSTANCE;
		}
		return list.iterator();
	}

	@Override
	public ListIterator listIterator() {
		ListDataModel list = getList();
		if (list == null) {
			return EmptyListIterator.INSTANCE;
		}
		return list.listIterator();
	}

	@Override
	public ListIterator listIterator(int index) {
		ListDataModel list = getList();
		if (list == null) {
			return EmptyListIterator.INSTANCE;
		}
		return list.listIterator(index);
	}

	@Override
	public List subList(int fromIndex, int toIndex) {
		ListDataModel list = getList();
		if (list == null) {
			// Immutable empty list; without a held list, fromIndex and toIndex are not checked.
			return Collections.EMPTY_LIST;
		}
		return list.subList(fromIndex, toIndex);
	}

	@Override
	public boolean containsAll(Collection collection) {
		ListDataModel list = getList();
		if (list == null) {
			// Without a list this is false even for an empty collection, which differs from what
			// List.containsAll would return for an empty list.
			return false;
		}
		return list.containsAll(collection);
	}

	@Override
	public boolean removeAll(Collection collection) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection collection) {
		ListDataModel list = getList();
		if (list == null) {
			return false;
		}
		return list.retainAll(collection);
	}

	@Override
	public void removeRange(int fromIndex, int toIndex) {
		ListDataModel list = getList();
		if (list == null) {
			throw new IndexOutOfBoundsException(STRINGS[0] + fromIndex + STRINGS[1]);
		}
		list.removeRange(fromIndex, toIndex);
	}

	@Override
	public void setContents(Collection collection) {
		// Passes through setElements, so overriding setElements changes this method as well.
		setElements(collection);
	}
}
