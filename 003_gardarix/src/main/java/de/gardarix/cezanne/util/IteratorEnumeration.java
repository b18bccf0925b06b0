/*
 * Adapts an Iterator to the Enumeration interface by forwarding hasMoreElements and nextElement to
 * hasNext and next, consuming the wrapped iterator as it goes.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Enumeration;
import java.util.Iterator;

@CodeGroup("cezanne-core")
public class IteratorEnumeration<T> implements Enumeration<T> {

    protected Iterator<T> iterator;

    public IteratorEnumeration(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    @Override
    public T nextElement() {
        return iterator.next();
    }

}
