/*
 * Marker type joining Swing's Icon with UIResource, adding nothing of its own.
 */
package de.gardarix.cezanne;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

public interface UIIcon extends Icon, UIResource {
    // tagging interface
}
