/*
 * Pairs an AWT image with a float scale factor; both are stored as given, without checks.
 */
package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;

/**
 * Image and its scale value.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ScaledImage {

    protected Image image;
    protected float scale;
    
    @PrivateAPI
    public ScaledImage(Image img) {
        // Delegates with a scale of 1.
        this(img, 1);
    }
    
    @PrivateAPI
    public ScaledImage(Image img, float scale) {
        this.image = img;
        this.scale = scale;
    }
    
    /**
     * @return the image
     */
    @PrivateAPI
    public Image getImage() {
        return this.image;
    }
    
    /**
     * @return the Scale value
     */
    @PrivateAPI
    public float getScale() {
        return this.scale;
    }
}
