package de.gardarix.iconbook.model;

/**
 * The bean type whose properties (category, style, size ...) the icon lists
 * are grouped and filtered by.
 */
public interface IconCategory extends Icon2 {
}
