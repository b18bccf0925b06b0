/*
 * Turns the source image gray by streaming its pixels through an RGBImageFilter, which hands each
 * ARGB value to the look-and-feel's image utility.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class CezanneImageFilterGrayScale extends CezanneAbstractImageFilter
{
    /**
     * A filter to change the colors of an image to grayscale.
     */
    public static class GrayScaleRgbFilter extends RGBImageFilter
    {
        protected CezanneImageUtil util;

        public GrayScaleRgbFilter (CezanneImageUtil util)
        {
            this.util = util;
        }

        @Override
        public int filterRGB (int x, int y, int rgb)
        {
            return util.toGrayScale (rgb);
        }
    }

    @Override
    public Image filter (ImageCache imageCache, Image image)
    {
        // A null image returns before checkAttached, so it passes even on a detached filter.
        if (image == null)
        {
            return null;
        }
        checkAttached ();
        CezanneImageUtil util = context.getLookAndFeel ().getImageUtil ();

        GrayScaleRgbFilter grayScaleRgbFilter = new GrayScaleRgbFilter (util);

        // FilteredImageSource is lazy; no pixel is converted until the image is produced.
        ImageProducer producer = new FilteredImageSource (image.getSource (), grayScaleRgbFilter);

        Image filteredImage = Toolkit.getDefaultToolkit ().createImage (producer);
        // ImageIcon waits on a MediaTracker until loading finishes, so callers get a fully
        // produced image.
        new ImageIcon (filteredImage); // forces the image to be loaded
        return filteredImage;
    }
}
