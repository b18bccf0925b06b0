package de.gardarix.cezanne;

/**
 * Marks the views of the look and feel that render a component with a style.
 */
public interface Marker2 {
}
