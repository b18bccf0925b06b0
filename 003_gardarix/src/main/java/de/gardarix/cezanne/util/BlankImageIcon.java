package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.plaf.UIResource;

/**
 * An image that is empty and implements {@link UIResource}.
 * 
 */
@CodeGroup("cezanne-core")
public class BlankImageIcon extends ImageIcon implements UIResource {
    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new blank resource image.
     * 
     * @param width the width of the image
     * @param height the height of the image
     */
    public BlankImageIcon(int width, int height) {
        super(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }
}
