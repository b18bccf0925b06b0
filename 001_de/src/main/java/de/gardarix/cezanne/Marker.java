package de.gardarix.cezanne;

/**
 * A marker interface without members.
 */
public interface Marker {

}
