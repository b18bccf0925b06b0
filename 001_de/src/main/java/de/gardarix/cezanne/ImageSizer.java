/*
 * Estimates an image's memory footprint as four bytes per pixel; null measures zero.
 */
package de.gardarix.cezanne;

import java.awt.Image;

public class ImageSizer implements Measurer<Image> {
    @Override public long measure(Image item) {
        if (item == null) { return 0; }
        return item.getWidth(null) * item.getHeight(null) * 4;
    }
}
