/*
 * Builds an image by passing the source image and up to three context-resolved colors to
 * ColorMath.replaceChannels. The source is resolved first, then the colors in slot order, and it
 * is attached and released with this image. A nonzero shared CezanneImage.flag cuts short each
 * loop over the colors.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.color.ColorMath;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Image;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public class CezanneImageColorChannelReplacement extends CezanneImage
{
    protected static final Logger logger = Logger.getLogger (CezanneImageColorChannelReplacement.class);

    protected CezanneImage source;
    protected CezanneColor[] colors = new CezanneColor[3];

    @Override
    public void injectDependencies (ComponentResolver resolver)
    {
        int flag = CezanneImage.flag;
        source = resolver.resolve (CezanneImage.class);
        // Slots are filled in order 0 to 2; with a nonzero flag only slot 0 is resolved and the
        // others stay null.
        for (int i = 0; i < 3; i ++)
        {
            colors[i] = resolver.resolve (CezanneColor.class);
            if (flag != 0)
            {
                break;
            }
        }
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
        int flag = CezanneImage.flag;
        cacheKey.addValue (source.getCacheKey ());

        Color[] cList = getColors ();

        for (Color c : cList)
        {
            // With a nonzero flag the key is returned holding just the source key and no color.
            if (flag != 0)
            {
                return cacheKey;
            }

            cacheKey.addValue (c);

            if (flag != 0)
            {
                break;
            }
        }

        return cacheKey;
    }

    @Override
    protected Image createImage2 (ImageCache imageCache)
    {
        Color[] cList = getColors ();
        // The renderer's key for the context is passed along with the source image and the three
        // colors, any of which may be null.
        return ColorMath.replaceChannels (context.getRenderer ().getKey (context), source.getImage2 (), //
                cList[0], cList[1], cList[2]);
    }

    protected Color[] getColors ()
    {
        int flag = CezanneImage.flag;
        // One slot per colors entry; a null CezanneColor leaves its slot null, and a nonzero flag
        // leaves every slot after 0 null.
        Color[] cList = new Color[colors.length];
        for (int i = 0; i < colors.length; i ++)
        {
            CezanneColor cColor = colors[i];
            if (cColor != null)
            {
                cList[i] = cColor.getColor (context);
            }
            if (flag != 0)
            {
                break;
            }
        }
        return cList;
    }
}
