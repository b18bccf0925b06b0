package de.gardarix;

/**
 * A Marker is used to indicate an object that has a special meaning. This is more flexible than
 * and concept to distinguish some 'special' objects. Of course, for practical use no problem
 * prevent using this concept in strict type-system as an interface for such objects can be added.
 */
public interface Marker {
	// empty
}
