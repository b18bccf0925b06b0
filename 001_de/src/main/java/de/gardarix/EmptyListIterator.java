/*
 * A list iterator over no elements. Its INSTANCE hides the one in EmptyIterator, so each class
 * yields a singleton of its own type.
 */
package de.gardarix;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A list iterator over no elements.
 */
public class EmptyListIterator extends EmptyIterator implements ListIterator {

	public static final EmptyListIterator INSTANCE = new EmptyListIterator();

	public static final EmptyListIterator instance = INSTANCE;

	protected EmptyListIterator() {
	}

	@Override
	public boolean hasPrevious() {
		return false;
	}

	@Override
	public Object previous() {
		throw new NoSuchElementException();
	}

	@Override
	public int nextIndex() {
		// 0 and -1 are the next and previous indices of a cursor at the start of an empty list.
		return 0;
	}

	@Override
	public int previousIndex() {
		return -1;
	}

	@Override
	public void set(Object o) {
		// set and add fail, because there is never a current element or list to change.
		throw new IllegalStateException();
	}

	@Override
	public void add(Object o) {
		throw new UnsupportedOperationException();
	}
}
