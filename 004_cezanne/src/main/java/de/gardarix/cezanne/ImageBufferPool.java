/*
 * Reuses offscreen image buffers keyed by size, image type, graphics configuration and
 * transparency. obtainImage rounds the requested size up to a multiple of 256, picks the smallest
 * free pooled entry that is at least that large, and fetches its image back from the
 * look-and-feel's default image cache. If the cache has dropped that image, the entry is removed
 * and the search repeats. When nothing fits, a new image is created, cached and placed at the head
 * of the list, which is trimmed to 20 entries. release marks an entry free and moves it to the
 * head.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.util.Iterator;
import java.util.LinkedList;

@CodeGroup("cezanne-core")
public class ImageBufferPool {


    protected static final CezanneLogger log = CezanneLogger.getLogger(ImageBufferPool.class);

    /**
     * Supplies the image utility and the default image cache; after release, a buffer's image is
     * reachable only through that cache.
     */
    protected CezanneLookAndFeel lookAndFeel;

    // newly created and released entries are put at the head,
    // entries beyond the pool limit are dropped from the tail
    protected LinkedList<PooledImage> entries;


    public ImageBufferPool(CezanneLookAndFeel lookAndFeel) {
        super();
        this.lookAndFeel = lookAndFeel;
        entries = new LinkedList<PooledImage>();
    }


    /**
     * Returns null without allocating when either dimension exceeds 4096 before rounding. The
     * image may be larger than requested: 300x100 becomes at least 512x256, or more if the
     * smallest free match is bigger.
     */
    public Image obtainImage(GraphicsConfiguration gconf, int transparency, int width, int height) {

        if (width > 4096 || height > 4096) {
            log.debug(this, sizeLimitMessage, width, height);
            return null;
        }

        ImageType type = (transparency == Transparency.OPAQUE) ? ImagePurpose.OpaqueBuffer.getType() : ImagePurpose.TranslucentBuffer.getType();
        CezanneImageUtil imgUtil = lookAndFeel.getImageUtil();
        CezanneImageCache defImageCache = lookAndFeel.getDefaultImageCache();
        // round the requested size up to a multiple of q
        int q = 256;
        // Integer ceiling division: 300 gives (300+255)/256 = 2, so 512; 256 stays 256; 0 stays 0.
        width = ((width + q - 1) / q) * q;
        height = ((height + q - 1) / q) * q;

        Image img = null;
        boolean imagePurged;
        // Repeats only when more than one free entry matched, since dropping a purged candidate
        // may still leave another. With a single match, a purge falls through to creating a new
        // image.
        do {
            imagePurged = false;
            // search for matching entry which can satisfy minimum requirements
            PooledImage entry = null;
            for (PooledImage e : entries) {
                if (e.matches(width, height, type, gconf, transparency)) {
                    if (entry == null) {
                        entry = e;
                    }
                    else {
                        // Keeps the smallest matching area so larger buffers stay free for larger
                        // requests; a tie keeps the earlier entry, which is nearer the head.
                        if (e.getWidth() * e.getHeight() < entry.getWidth() * entry.getHeight()) {
                            entry = e;
                        }
                        // otherwise don't change the candidate entry
                        imagePurged = true; // several images left -> try again if pooled entry is looked up from cache
                                            // which no longer exists.
                    }
                }
            }

            if (entry != null) {
                // The entry itself is the cache key; once evicted, the lookup yields no image.
                ScaledImage scaledImage = defImageCache.lookup(entry, type, gconf);
                if (scaledImage != null) {
                    img = scaledImage.getImage();
                }
                if (img != null) {
                    // Marks the entry in use, so matches skips it until release.
                    entry.setImage(img);
                    break;
                }
                else {
                    // purged. try again.
                    entries.remove(entry);
                }
            }

        } while (imagePurged);

        if (img == null) {
            img = imgUtil.createImage(width, height, type, gconf, transparency);
            // The new entry already holds img, so it counts as in use.
            PooledImage entry = new PooledImage(width, height, type, gconf, transparency, img);
            // keep the new buffer in the image cache with cost 3
            defImageCache.put(3, entry, new ScaledImage(img));
            entries.addFirst(entry);
            // Drops the entries least recently created or released, together with their cache
            // entries. An in-use entry dropped here can no longer be found by release.
            while (entries.size() > 20) {
                PooledImage last = entries.removeLast();
                defImageCache.remove(last);
            }
        }

        return img;

    }


    /**
     * Ignores null and any image that no entry holds.
     */
    public void release(Image image) {
        if (image == null) {
            return;
        }

        Iterator<PooledImage> entryIter = entries.iterator();
        while (entryIter.hasNext()) {
            PooledImage entry = entryIter.next();
            if (entry.holds(image)) {
                entry.clearImage();
                // Removing through the iterator before addFirst avoids a
                // ConcurrentModificationException, and break stops iterating right after the list
                // changes.
                entryIter.remove();
                entries.addFirst(entry);
                break;
            }
        }
    }

    private static final String sizeLimitMessage;

    // decodes the message logged for oversized requests
    static {
        char[] raw = "".toCharArray();
        for (int i = 0; i < raw.length; i++) {
            raw[i] ^= (i % 5 == 0) ? 3 : (i % 5 == 1) ? 112 : (i % 5 == 2) ? 115 : (i % 5 == 3) ? 100 : 69;
        }
        sizeLimitMessage = new String(raw).intern();

    }

    /**
     * image is non-null while a caller holds the buffer and null while the buffer is free in the
     * pool.
     */
    protected static class PooledImage {

        protected ImageType type;
        protected int width;
        protected int height;
        protected GraphicsConfiguration configuration;
        protected int transparency;
        protected Image image;


        public PooledImage(int w, int h, ImageType type, GraphicsConfiguration gconf, int transparency, Image image) {
            this.width = w;
            this.height = h;
            this.type = type;
            this.configuration = gconf;
            this.transparency = transparency;
            this.image = image;
        }

        /**
         * Matches only a free entry whose type, transparency and GraphicsConfiguration object
         * (compared by reference) are the same, and whose size is at least the request in both
         * dimensions. For example, a free 512x512 entry matches a 512x256 request.
         */
        public boolean matches(int w, int h, ImageType type, GraphicsConfiguration gconf, int transparency) {
            if (image != null) {
                return false;
            }
            if (this.type != type || this.transparency != transparency || this.configuration != gconf) {
                return false;
            }
            if (this.width < w || this.height < h) {
                return false;
            }
            return true;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Compares by reference, so release needs the very object that obtainImage returned.
         */
        public boolean holds(Image image) {
            return this.image == image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public void clearImage() {
            this.image = null;
        }

    }

}
