package de.gardarix;

/** 
 * Marker interface parameterized by a value type.
 */
public interface TypedMarker<T> {
}
