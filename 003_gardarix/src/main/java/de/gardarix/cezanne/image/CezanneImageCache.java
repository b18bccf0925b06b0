package de.gardarix.cezanne.image;

import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;

@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezanneImageCache extends CezanneCache {

    int getCapacity();

    void setCapacity(int capacity);

    ScaledImage lookup(Object key, ImageType hintAlpha, GraphicsConfiguration gc);

    boolean put(int size, Object key, ScaledImage scaledImage);

    boolean contains(Object key);

    /** Removes the image of the key. @return <code>true</code> if the cache held it. */
    boolean remove(Object key);
}
