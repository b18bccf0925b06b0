/*
 * Replaces one color of the source image with another. The source pixels are recolored to the
 * target color while keeping their alpha, then the keyed image from ColorKeyImage is painted over
 * them. The source, from color and to color are resolved in that order, and the source is attached
 * and released with this image.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class CezanneImageColorReplacement extends CezanneImage
{
    protected CezanneImage source;
    protected CezanneColor fromColor;
    protected CezanneColor toColor;

    @Override
    public void injectDependencies (ComponentResolver resolver)
    {
        source = resolver.resolve (CezanneImage.class);
        fromColor = resolver.resolve (CezanneColor.class);
        toColor = resolver.resolve (CezanneColor.class);
    }

    @Override
    protected void onAttach ()
    {
        source.attach (context);
    }

    @Override
    protected void onDetach ()
    {
        source.release ();
    }

    @Override
    protected Object fillCacheKey (CacheKey cacheKey)
    {
        cacheKey.addValue (source.getCacheKey ());
        cacheKey.addValue (fromColor.getColor (context));
        cacheKey.addValue (toColor.getColor (context));
        return cacheKey;
    }

    @Override
    protected Image createImage2 (ImageCache imageCache)
    {
        Image result = source.getImage2 ();

        // Equal or missing colors skip the work and return the source image unchanged.
        if (fromColor != null && toColor != null && !fromColor.equals (toColor))
        {
            ColorKeyImage keyImage = new ColorKeyImage (result, fromColor.getColor (context));
            keyImage.convert ();

            BufferedImage source = keyImage.getSource ();
            BufferedImage mask = keyImage.getResult ();

            int width = source.getWidth ();
            int height = source.getHeight ();

            // A translucent buffer is needed so that the Clear and SrcIn steps keep per-pixel
            // alpha.
            BufferedImage output = context.getRenderer ().createCompatibleBufferedImage (context, width, height,
                    Transparency.TRANSLUCENT);

            Graphics2D g2d = output.createGraphics ();
            g2d.setComposite (AlphaComposite.Clear);
            g2d.fillRect (0, 0, width, height);
            g2d.setComposite (AlphaComposite.SrcOver);
            g2d.drawImage (source, 0, 0, null);
            // SrcIn keeps the alpha already drawn and takes the fill's color, so a pixel of alpha
            // 128 becomes the to-color at alpha 128, and fully transparent pixels stay empty.
            g2d.setComposite (AlphaComposite.SrcIn);
            g2d.setColor (toColor.getColor (context));
            g2d.fillRect (0, 0, width, height);
            g2d.setComposite (AlphaComposite.SrcOver);
            // The mask is drawn last, over the recolored pixels, with normal SrcOver blending.
            g2d.drawImage (mask, 0, 0, null);
            g2d.dispose ();

            result = output;
        }

        return result;
    }
}
