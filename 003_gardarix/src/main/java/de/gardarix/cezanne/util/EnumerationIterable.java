/*
 * Lets an Enumeration be used in a for-each loop by wrapping it in an Iterable. Every iterator()
 * call wraps the same enumeration, which cannot be rewound, so only the first traversal sees all
 * elements and later ones continue where the previous stopped. Removal is not supported.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Enumeration;
import java.util.Iterator;

@CodeGroup("cezanne-util")
public class EnumerationIterable<T> implements Iterable<T> {

    protected Enumeration<? extends T> enumeration;

    public EnumerationIterable(Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public Iterator<T> iterator() {
        return new EnumerationIterator<T>(enumeration);
    }

    protected static class EnumerationIterator<T> implements Iterator<T> {

        protected Enumeration<? extends T> enumeration;

        public EnumerationIterator(Enumeration<? extends T> enumeration) {
            this.enumeration = enumeration;
        }

        @Override
        public boolean hasNext() {
            return enumeration.hasMoreElements();
        }

        @Override
        public T next() {
            return enumeration.nextElement();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

}
