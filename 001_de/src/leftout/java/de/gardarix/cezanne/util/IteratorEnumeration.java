/*
 * Adapts an Iterator to the older Enumeration interface by forwarding hasMoreElements and
 * nextElement to hasNext and next, so the wrapped iterator's state and exceptions pass through
 * unchanged.
 */
package de.gardarix.cezanne.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IteratorEnumeration<T> implements Enumeration<T> {

    public IteratorEnumeration(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    //-------------------------------------------------------------------------------------------------

    protected Iterator<T> iterator;
    
    //-------------------------------------------------------------
    // Enumeration
    
    public boolean hasMoreElements() {
        return this.iterator.hasNext();
    }
    
    public T nextElement() {
        return this.iterator.next();
    }

}
