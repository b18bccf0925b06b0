/*
 * Marker type fixing PropertyAccessor's value type to java.awt.Image.
 */
package de.gardarix.cezanne;

import java.awt.Image;

public interface ImageSource extends PropertyAccessor<Image> {
    // tagging interface
}
