/*
 * Maps a value to a measure expressed as a long.
 */
package de.gardarix.cezanne;

public interface Measurer<T> {
    public long measure(T value);
}
