/*
 * Base for images that derive their picture from one source image. The source comes either from a
 * configured path or from the dependency resolver, and it is attached and released along with this
 * image. It contributes its cache key to this one and supplies the image that each subclass's
 * filter transforms. The source must be set by the end of injectDependencies, and the image must
 * be attached before keys or images are requested.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentResolver;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;

@ReflectionTarget
@CodeGroup ("cezanne-core")
public abstract class CezanneAbstractImageFilter extends CezanneImage
{
    /**
     * The source image.
     */
    protected CezanneImage source;

    // Text table built once at class load; entry 2 is the config key for the source path, and
    // entries 0 and 1 are exception messages.
    private static final String[] strings;

    /* Decodes the encoded string table. */
    static
    {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        // Each outer pass decodes one entry; the switch on step fills index 0, then 1, then 2, and
        // publishes the table after the third.
        next: while (true)
        {
            int step = nextStep;
            char[] chars = encoded.toCharArray ();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1)
            {
                state = 0;
            }
            else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (at < work.length)
                    {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5, one character per pass before the end check runs again.
                        switch (pos % 5)
                        {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 26;
                                break;
                            case 2:
                                key = 55;
                                break;
                            case 3:
                                key = 1;
                                break;
                            default:
                                key = 46;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos ++;
                        if ((limit = limit) != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // Once every character is decoded, the text is interned and stored at the current
                // index.
                if ((limit = limit) <= pos)
                {
                    String text = new String (buffer).intern ();
                    int end = limit;
                    switch (step)
                    {
                        case 0:
                            target[index] = text;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue next;
                        case 1:
                            target[index] = text;
                            // The static final field is assigned only here, after all three
                            // entries are filled.
                            strings = decoded;
                            break next;
                        default:
                            target[index] = text;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue next;
                    }
                }
                state = 0;
            }
        }
    }

    @Override
    public void configure (ConfigSource config)
    {
        super.configure (config);

        // A path in the config makes a physical image the source, resolved through the theme
        // locator that super.configure sets, so the super call must come first.
        String src = config.getString (strings[2]);
        if (src != null)
        {
            source = new CezanneImagePhysical (themeLocator, src);
        }
    }

    /**
     * Parse the specified string as a float value. If the string is <code>null</code>, the default value will be
     * returned.
     * 
     * @param value
     *            The string to be parsed
     * @param defaultValue
     *            The default value
     * @return The parsed value if <code>value != null</code>, <code>defaultValue</code> otherwise.
     */
    protected float parseFloatOr (String value, float defaultValue)
    {
        // Text that is not a valid float makes Float.parseFloat throw NumberFormatException; only
        // null falls back to the default.
        return value == null ? defaultValue : Float.parseFloat (value);
    }

    @Override
    public void injectDependencies (ComponentResolver resolver)
    {
        // A required resolver and a path-configured source are rejected together; otherwise the
        // resolver supplies the source, and if neither did, the second check throws.
        if (resolver.isRequired ())
        {
            if (source != null)
            {
                throw new IllegalArgumentException (strings[0]);
            }
            source = resolver.resolve (CezanneImage.class);
        }
        if (source == null)
        {
            throw new IllegalArgumentException (strings[1]);
        }
    }

    @Override
    protected void onAttach ()
    {
        // The source is attached to the same context, because its getCacheKey and getImage2 check
        // that it is attached.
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
        // Adding the source's key keeps two filters of the same class over different sources from
        // sharing a cache entry.
        cacheKey.addValue (source.getCacheKey ());
        return cacheKey;
    }

    /**
     * @param imageCache
     *            The image cache
     * @param image
     *            The image to get filtered
     * @return A filtered version of the specified image
     */
    public abstract Image filter (ImageCache imageCache, Image image);

    /**
     * Get the image to be filtered.
     * 
     * @return The source image
     */
    public CezanneImage getSource ()
    {
        return source;
    }

    @Override
    protected Image createImage2 (ImageCache imageCache)
    {
        // The source goes through its own getImage2, so it may be served from the image cache
        // before the filter runs.
        return filter (imageCache, source.getImage2 ());
    }
}
