/*
 * Applies a per-pixel function across an image, one row at a time. prepare is called once with the
 * image size, and then filterPixel maps each packed ARGB value at (x, y) to its replacement, which
 * is written to the destination image.
 */
package de.gardarix;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * A BufferedImageOp which modifies pixels in an image. Subclasses have to
 * implement just the <code>filterPixel()</code> method.
 */
public abstract class PixelFilter extends AbstractImageOp {

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int width = src.getWidth();
        int height = src.getHeight();
        int type = src.getType();
        WritableRaster srcRaster = src.getRaster();

        // When no destination is given, one compatible with the source is created.
        if (dst == null)
            dst = createCompatibleDestImage(src, null);
        WritableRaster dstRaster = dst.getRaster();

        prepare(width, height);
        
        // A single row buffer is reused for every row, and each pixel is overwritten in place.
        int[] inPixels = new int[width];
        for (int y = 0; y < height; y++) {
            // TYPE_INT_ARGB rasters store one packed int per pixel, so rows are copied straight
            // through the rasters; other types go through getRGB and setRGB, which convert to and
            // from default ARGB.
            if (type == BufferedImage.TYPE_INT_ARGB) {
                srcRaster.getDataElements(0, y, width, 1, inPixels);
                for (int x = 0; x < width; x++)
                    inPixels[x] = filterPixel(x, y, inPixels[x]);
                dstRaster.setDataElements(0, y, width, 1, inPixels);
            } else {
                src.getRGB(0, y, width, 1, inPixels, 0, width);
                for (int x = 0; x < width; x++)
                    inPixels[x] = filterPixel(x, y, inPixels[x]);
                dst.setRGB(0, y, width, 1, inPixels, 0, width);
            }
        }

        return dst;
    }

    /**
     * Hook for per-image setup before any filterPixel call; it does nothing by default.
     */
    public void prepare(int width, int height) {
    }

    public abstract int filterPixel(int x, int y, int rgb);

    protected boolean flag = false;
}
