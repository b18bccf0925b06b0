package de.gardarix.cezanne.image;

import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezanneImageCache extends CezanneCache, ImageCache {

    int getCapacity();

    void setCapacity(int capacity);

    ScaledImage lookup(Object key, ImageType hintAlpha, GraphicsConfiguration gc);

    boolean put(int size, Object key, ScaledImage scaledImage);

    boolean contains(Object key);

    /** Removes the image of the key. @return <code>true</code> if the cache held it. */
    boolean remove(Object key);

    // The plain image cache view, as the images of another core copy use the context's cache.

    @Override
    default Image get(Object key) {
        ScaledImage scaledImage = lookup(key, null, null);
        return scaledImage == null ? null : scaledImage.getImage();
    }

    @Override
    default void put(Object key, Image image) {
        if (image != null) {
            put(4 * Math.max(0, image.getWidth(null)) * Math.max(0, image.getHeight(null)), key, new ScaledImage(image));
        }
    }

    @Override
    default int getSize() {
        return getCapacity();
    }

    @Override
    default void setSize(int size) {
        setCapacity(size);
    }
}
