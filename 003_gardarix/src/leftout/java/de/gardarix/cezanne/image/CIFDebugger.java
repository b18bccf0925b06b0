/*
 * Collects up to thirty named ARGB debug images in numbered slots, so a filter can write per-pixel
 * diagnostics while it runs. Slots are filled with createDebugImage. updateDebugImages then clears
 * every slot's image and, when the produced image has a parent, gives each slot a fresh buffer of
 * the parent's size. Pixels are written by linear index through setDebugImagePixel, or a whole
 * image is copied in with setDebugImage, and getDebugImages hands out the filled slots. The slot
 * array is shared state: the update and listing methods synchronize on this object, while the
 * pixel and image setters do not.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CIFDebugger {
    protected CIFAbstract<?> filter;
    /**
     * Size of the parent image from the last update, or -1 for both when that update found no
     * parent.
     */
    protected int width;
    protected int height;
    /**
     * Fixed array of thirty slots indexed by the caller's chosen number; null slots are skipped by
     * every loop and rejected by getDebugImage.
     */
    protected DebugImage[] debugImages;
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; since XOR undoes itself, the same key
            // sequence both encodes and decodes.
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal constants share one String instance.
        return new String(chars).intern();
    }

    public CIFDebugger(CIFAbstract<?> filter) {
        this.filter = filter;
        this.debugImages = new DebugImage[30];
    }

    /**
     * Replaces any earlier image in that slot; an index outside 0 to 29 fails with
     * ArrayIndexOutOfBoundsException.
     */
    public void createDebugImage(int index, final String name) {
        debugImages[index] = new DebugImage(name);
    }

    public synchronized void updateDebugImages(CezanneProducedImage prodImage) {
        // Clearing first drops the old buffers, so a slot keeps no stale pixels if no parent is
        // found below.
        for (DebugImage di : debugImages) {
            if (di != null) {
                di.setImage(null);
            }
        }
        height = width = -1;
        final CezanneProducedImage src = prodImage.getParent();
        if (src != null) {
            try {
                Image img1 = src.getImage(null, null, false, null);
                // Only the size of the fetched image is used after this point.
                src.release();
                width = img1.getWidth(null);
                height = img1.getHeight(null);
                for (DebugImage di : debugImages) {
                    if (di != null) {
                        // Each slot gets its own new buffer, so pixels written before this update
                        // are lost.
                        di.allocateBuffer(width, height);
                    }
                }
            } catch (ImageContentsLostException e) {
                // Lost source contents are reported to the caller as an IllegalArgumentException.
                throw new IllegalArgumentException(STRINGS[2]);
            }
        }
    }

    public synchronized void updateFromScaledImage(ScaledImage scaledImage) {
    }

    @PrivateAPI
    public void setDebugImagePixel(int debugImageIndex, int pixelIndex, int argb) {
        // -1 marks a pixel with no position and is ignored; any other index goes straight into the
        // row-major buffer, so pixel (x, y) is y * width + x, for example (3, 2) in a 100-wide
        // image is 203.
        if (pixelIndex == -1) {
            return;
        }
        getDebugImage(debugImageIndex).setPixel(pixelIndex, argb);
    }

    @PrivateAPI
    public void setDebugImage(int debugImageIndex, Image image) {
        getDebugImage(debugImageIndex).setImage(image);
    }

    /**
     * Throws IllegalArgumentException for a slot never filled by createDebugImage, so writes to
     * unknown slots fail at once.
     */
    protected DebugImage getDebugImage(int index) {
        DebugImage debugImage = debugImages[index];
        if (debugImage == null) {
            throw new IllegalArgumentException(STRINGS[1] + index + STRINGS[0]);
        }
        return debugImage;
    }

    @PrivateAPI
    public synchronized List<DebugImage> getDebugImages() {
        List<DebugImage> retval = new ArrayList<>();
        for (DebugImage di : debugImages) {
            if (di != null) {
                retval.add(di);
            }
        }
        return retval;
    }

    @PrivateAPI
    public static class DebugImage {
        protected String name;
        protected BufferedImage image;
        protected int[] pixels;

        public DebugImage(String name) {
            this.name = name;
        }

        @PrivateAPI
        public String getName() {
            return name;
        }

        @PrivateAPI
        public BufferedImage getImage() {
            return image;
        }

        /**
         * Both fields are cleared first, so a null image, or one without a positive width and
         * height (Image reports -1 while its size is unknown), leaves the slot empty; otherwise
         * the image is drawn at the origin into a new buffer of its size.
         */
        public void setImage(Image createdImage) {
            image = null;
            pixels = null;
            if (createdImage != null) {
                final int w = createdImage.getWidth(null);
                final int h = createdImage.getHeight(null);
                if (w > 0 && h > 0) {
                    allocateBuffer(w, h);
                    Graphics2D g = image.createGraphics();
                    g.drawImage(createdImage, 0, 0, null);
                    g.dispose();
                }
            }
        }

        public void allocateBuffer(int w, int h) {
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            // The array is the raster's own storage, so writes through setPixel show up in the
            // BufferedImage without copying.
            pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        }

        public void setPixel(int pixelIndex, int color) {
            // Needs a buffer from allocateBuffer or setImage first.
            pixels[pixelIndex] = color;
        }
    }
}
