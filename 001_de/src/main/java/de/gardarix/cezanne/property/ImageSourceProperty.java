package de.gardarix.cezanne.property;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ImageSource;

/**
 * A property whose value is the cache of the images created for a style.
 */
public class ImageSourceProperty extends Property<ImageSource> {

    public ImageSourceProperty (String name, ImageSource value) {
        super(name, ImageSource.class, value);
    }

    /**
     * @return the image cache of the style, or the default one
     */
    public ImageSource getImageSource (ComponentStyle2<?> style) {
        return getValue(style);
    }
}
