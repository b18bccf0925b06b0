/*
 * A set that keeps two equal but distinct objects as separate elements. Membership, add and remove
 * compare with ==, through a set view of an IdentityHashMap.
 */
package de.gardarix;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A set that compares its elements by identity.
 */
public class IdentitySet extends AbstractSet {

	protected final Set elements;

	public IdentitySet(int size) {
		// The argument is the map's expected size, not a limit on how many elements the set holds.
		elements = Collections.newSetFromMap(new IdentityHashMap(size));
	}

	@Override
	public boolean add(Object o) {
		return elements.add(o);
	}

	@Override
	public boolean remove(Object o) {
		return elements.remove(o);
	}

	@Override
	public boolean contains(Object o) {
		return elements.contains(o);
	}

	@Override
	public Iterator iterator() {
		return elements.iterator();
	}

	@Override
	public int size() {
		return elements.size();
	}
}
