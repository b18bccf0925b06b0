/*
 * Adapts the providers that ServiceRegistry lists for one class into an Iterable, wrapping a
 * freshly fetched list in a CountingIterator on each iterator() call.
 */
package de.gardarix.cezanne;

import java.util.Iterator;

final class ClassIterable implements Iterable {
	
	ClassIterable(Class type) {
		this.type = type;
	}
	
    final Class type;

	@Override
	public Iterator iterator() {
		return new CountingIterator(ServiceRegistry.providersFor(type));
	}
    
}
