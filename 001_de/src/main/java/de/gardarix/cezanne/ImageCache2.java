/*
 * An ImageSource cache built on ValueRemovalListener that measures images with an ImageSizer
 * unless another Measurer is given.
 */
package de.gardarix.cezanne;

import java.awt.Image;

public class ImageCache2 extends ValueRemovalListener<Image> implements ImageSource {
    public ImageCache2(int capacity, long evictionDelay) {
        this(capacity, evictionDelay, new ImageSizer());
    }

    public ImageCache2(int capacity, long evictionDelay, Measurer<Image> measurer) {
        super(capacity, evictionDelay, measurer);
    }
}
