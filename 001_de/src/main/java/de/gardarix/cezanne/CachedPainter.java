/*
 * Gives painters a shared image cache, with one cache per painter class created on first use in a
 * static map. paintCached looks up an image by class, graphics configuration, size and caller
 * parameters. It renders into the image through the subclass's paintContent only when the image is
 * new or its surface was restored, then copies it out through drawImage. Subclasses supply
 * paintContent and may override drawImage and createImage to change how the image is made or
 * placed.
 */
package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for painters that cache their content in an {@link ImageCache3},
 * one cache per painter class.
 */
public abstract class CachedPainter {
    /**
     * One cache per key, where the key is the painter's runtime class; access is guarded by
     * synchronizing on the map itself.
     */
    private static final Map<Object, ImageCache3> CACHES = new HashMap<Object, ImageCache3>();

    private static ImageCache3 cacheFor(Object key) {
        synchronized (CACHES) {
            ImageCache3 cache = CACHES.get(key);
            if (cache == null) {
                // New caches start at capacity 1; each painter's constructor then sets the
                // capacity for its class.
                cache = new ImageCache3(1);
                CACHES.put(key, cache);
            }
            return cache;
        }
    }

    public CachedPainter(int initialCacheCapacity) {
        // Every construction sets the capacity of its class's shared cache again, so the last
        // instance created decides it.
        cacheFor(getClass()).setCapacity(initialCacheCapacity);
    }

    protected void paintCached(Component component, Graphics graphics, int x, int y, int width, int height,
            Object... parameters) {
        boolean enabled = AbstractComponentRenderer.enabled;
        // A zero or negative size paints nothing and touches no cache.
        if (width > 0 && height > 0) {
            Class<?> cacheKey = getClass();
            GraphicsConfiguration gc = component.getGraphicsConfiguration();
            ImageCache3 cache = cacheFor(cacheKey);
            Image image = cache.getImage(cacheKey, gc, width, height, parameters);
            int i = 0;
            retry: while (true) {
                boolean dirty = false;
                if (image instanceof VolatileImage) {
                    // A volatile image is checked against the current configuration: an
                    // incompatible one is flushed and rebuilt, and a restored one keeps its
                    // surface but has to be repainted.
                    switch (((VolatileImage) image).validate(gc)) {
                        case VolatileImage.IMAGE_INCOMPATIBLE:
                            ((VolatileImage) image).flush();
                            image = null;
                            break;
                        case VolatileImage.IMAGE_RESTORED:
                            dirty = true;
                            break;
                    }
                }
                // Null here means either the cache held no entry or the image was just discarded;
                // the new image is stored under the same key and always painted.
                if (image == null) {
                    image = createImage(component, width, height, gc);
                    cache.putImage(cacheKey, gc, width, height, parameters, image);
                    dirty = true;
                }

                do {
                    if (dirty) {
                        Graphics g = image.getGraphics();
                        paintContent(component, g, width, height, parameters);
                        g.dispose();
                    }
                    drawImage(component, graphics, x, y, width, height, image, parameters);

                    // start over while the contents get lost, at most three times
                    if (image instanceof VolatileImage && ((VolatileImage) image).contentsLost() && ++i < 3) {
                        continue retry;
                    }
                } while (enabled);
                return;
            }
        }
    }

    protected abstract void paintContent(Component component, Graphics graphics, int width, int height,
            Object[] parameters);

    protected void drawImage(Component component, Graphics graphics, int x, int y, int width, int height,
            Image image, Object[] parameters) {
        graphics.drawImage(image, x, y, null);
    }

    /**
     * Without a graphics configuration an opaque TYPE_INT_RGB buffer is made; otherwise the
     * configuration's compatible image is used.
     */
    protected Image createImage(Component component, int width, int height,
            GraphicsConfiguration gc) {
        if (gc == null) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
        return gc.createCompatibleImage(width, height);
    }

}
