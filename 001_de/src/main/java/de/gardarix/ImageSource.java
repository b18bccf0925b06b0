/*
 * Combines Player with AWT Transparency and adds access to an Image.
 */
package de.gardarix;

import java.awt.Image;
import java.awt.Transparency;

public interface ImageSource extends Player, Transparency {

    Image getImage();

}
