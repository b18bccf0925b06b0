package de.gardarix.cezanne;

/**
 * Marks the part of a component that a painter of a style paints.
 */
public interface PainterRole {
}
