package de.gardarix.cezanne;

import java.awt.GraphicsConfiguration;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A pool of volatile images for temporary painting: {@link #getImage} hands
 * out an image of the wanted size, {@link #releaseImage} takes it back for
 * later use.
 */
public class VolatileImageCache {

    /** the most images kept for reuse */
    protected static final int MAX_FREE = 8;

    protected final List<VolatileImage> free = new ArrayList<VolatileImage>();

    public synchronized VolatileImage getImage(GraphicsConfiguration gc, int width, int height, int transparency) {
        // Sizes below 1 are raised to 1; e.g. a 0x20 request gets a 1x20 image.
        width = Math.max(1, width);
        height = Math.max(1, height);
        for (Iterator<VolatileImage> i = free.iterator(); i.hasNext();) {
            VolatileImage image = i.next();
            if (image.getWidth() == width && image.getHeight() == height
                    && image.getTransparency() == transparency
                    && image.validate(gc) != VolatileImage.IMAGE_INCOMPATIBLE) {
                i.remove();
                return image;
            }
        }
        // No match, so a new image is made; callers hand it back through releaseImage.
        return gc.createCompatibleVolatileImage(width, height, transparency);
    }

    public synchronized void releaseImage(VolatileImage image) {
        if (image == null) {
            return;
        }
        // Pool full: the oldest image is flushed to free its memory and dropped.
        if (free.size() >= MAX_FREE) {
            free.remove(0).flush();
        }
        free.add(image);
    }
}
