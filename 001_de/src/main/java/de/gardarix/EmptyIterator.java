/*
 * An iterator with nothing to return: hasNext is always false and next always throws
 * NoSuchElementException.
 */
package de.gardarix;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over no elements.
 */
public class EmptyIterator implements Iterator {

	public static final EmptyIterator INSTANCE = new EmptyIterator();

	/**
	 * Alias of INSTANCE; both fields hold the same object.
	 */
	public static final EmptyIterator instance = INSTANCE;

	protected EmptyIterator() {
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public Object next() {
		throw new NoSuchElementException();
	}

	@Override
	public void remove() {
		// next never succeeds, so there is never an element to remove.
		throw new IllegalStateException();
	}
}
