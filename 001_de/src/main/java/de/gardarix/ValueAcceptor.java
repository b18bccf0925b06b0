package de.gardarix;

import java.util.Comparator;

/**
 * 
 * Comparator that also decides whether a value is acceptable for a given
 * type.
 * 
 */
public interface ValueAcceptor extends Comparator {
    public boolean accepts(Class type, Object value);

}
