package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.ElementProcessor;
import de.gardarix.cezanne.cache.CacheKey;
import de.gardarix.cezanne.cache.ImageCache;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Image;

/**
 * This is a helper class to create images on the fly from styles <code>&lt;image&gt;</code> elements.
 * <p>
 * An image can be rendered once calling {@link #render(CezanneContext)}. To reuse an image, an image must be
 * <code>{@link #attach(CezanneContext<?> context) attached}</code> to a context. While an image is attached to a context
 * the image can create an unlimited number of buffered images for the specified context using
 * {@link #getImage2() getImage2()}.
 * 
 */
@CodeGroup ("cezanne-core")
@ReflectionTarget
public abstract class CezanneImage implements ElementProcessor
{
    /**
     * Logger for this class
     */
    protected static Logger logger = Logger.getLogger (CezanneImage.class);

    /**
     * The locator to resolve additional resources like images.
     */
    protected CezanneThemeLocator themeLocator;

    /**
     * Is this image cacheable?
     */
    protected boolean cacheable = true;

    /* The context if this image is attached. This is a kind of lazy initialization */
    protected CezanneContext<?> context;

    /* The cached value. */
    protected Object cachedValue;

    public static int flag;

    private static final String[] strings;

    /* Decodes the encoded string table. */
    static
    {
        String[] decoded = new String[7];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        next: while (true)
        {
            int step = nextStep;
            char[] chars = encoded.toCharArray ();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1)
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
                        switch (pos % 5)
                        {
                            case 0:
                                key = 19;
                                break;
                            case 1:
                                key = 41;
                                break;
                            case 2:
                                key = 24;
                                break;
                            case 3:
                                key = 44;
                                break;
                            default:
                                key = 43;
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
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue next;
                        case 2:
                            target[index] = text;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue next;
                        case 3:
                            target[index] = text;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue next;
                        case 4:
                            target[index] = text;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextStep = 5;
                            continue next;
                        case 5:
                            target[index] = text;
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

    /**
     * Create a new image without using an {@link #attach(CezanneContext) attached} context.
     */
    public CezanneImage ()
    {
        super ();
    }

    /**
     * Create a new image without using an {@link #attach(CezanneContext) attached} context.
     * 
     * @param themeLocator  the theme locator used to resolve resources
     */
    public CezanneImage (CezanneThemeLocator themeLocator)
    {
        this ();
        this.themeLocator = themeLocator;
    }

    /**
     * Render an image using the specified context.
     * 
     * @param context
     *            The rendering context
     * 
     * @return A newly created image
     */
    public synchronized Image render (CezanneContext<?> context)
    {
        Image image = null;

        RuntimeException exception = null;
        try
        {
            attach (context);
            image = getImage2 ();
        }
        catch (RuntimeException e)
        {
            exception = e;
        }

        if (isAttached ())
        {
            try
            {
                release ();
            }
            catch (RuntimeException e)
            {
                if (exception == null)
                {
                    exception = e;
                }
            }
        }

        if (exception != null)
        {
            throw exception;
        }

        return image;
    }

    /**
     * Attach to a context.
     * 
     * @param context
     *            The context
     */
    public void attach (CezanneContext<?> context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException (strings[2]);
        }
        if (isAttached ())
        {
            throw new IllegalStateException (strings[3]);
        }

        this.context = context;
        this.cachedValue = null;

        try
        {
            onAttach ();
        }
        catch (RuntimeException e)
        {
            this.context = null;

            /* onDetach might throw an exception, too. */
            try
            {
                onDetach ();
            }
            catch (Exception e2)
            {
                /* Use the exception thrown first */
            }

            throw e;
        }
    }

    /**
     * Detach from the context attached using <code>{@link #attach(CezanneContext<?> context) attach}</code>.
     * <p>
     * The image cannot be used after calling this method until it is attached again.
     */
    public void release ()
    {
        checkAttached ();

        context = null;
        this.cachedValue = null;

        onDetach ();
    }

    /**
     * Get the value used to distinguish different icons this image can create.
     * 
     * @return A value for cache optimization
     */
    public Object getCacheKey ()
    {
        checkAttached ();

        if (cachedValue == null)
        {
            CacheKey cacheKey = new CacheKey (context.getRenderer ().getKey (context), getClass ());
            cachedValue = fillCacheKey (cacheKey);
        }
        return cachedValue;
    }

    /**
     * Is this image attached?
     * 
     * @return <code>true</code> if this image is attached, <code>false</code> otherwise.
     */
    public boolean isAttached ()
    {
        return context != null;
    }

    /**
     * Throw an <code>IllegalStateException</code> if the component is not attached.
     * 
     * @throws IllegalStateException
     *             if the component is not attached
     */
    protected void checkAttached ()
    {
        if (!isAttached ())
        {
            throw new IllegalStateException (strings[1]);
        }
    }

    /**
     * Called while attaching a new context to allow subclasses to initialize.
     */
    protected void onAttach ()
    {
        // default empty implementation
    }

    /**
     * Called if a context is detached to allow subclasses to reset the allocated resources.
     */
    protected void onDetach ()
    {
        // default empty implementation
    }

    /**
     * Fill the cache key.
     * 
     * @param cacheKey   The cache key
     * @return The cache key
     */
    protected abstract Object fillCacheKey (CacheKey cacheKey);

    /**
     * Get the image to be rendered.
     * 
     * @return The image
     */
    public Image getImage2 ()
    {
        checkAttached ();

        Image image = null;
        ImageCache imageCache = cacheable ? context.getImageCache () : null;
        if (imageCache != null)
        {
            image = imageCache.get (getCacheKey ());
            if (image != null)
            {
                return image;
            }
        }


        logger.debug (this, strings[4]);

        image = createImage2 (imageCache);

        if (imageCache != null)
        {
            imageCache.put (getCacheKey (), image);
        }

        return image;
    }

    /**
     * Create an image using the specified cache (if any).
     * 
     * @param imageCache   The image cache
     * @return A newly created image.
     */
    protected abstract Image createImage2 (ImageCache imageCache);

    public String getName ()
    {
        return null;
    }

    @Override
    public void setChild (ElementProcessor processor)
    {
        if (processor != null)
        {
            throw new UnsupportedOperationException (getClass ().getSimpleName () + strings[0]);
        }
    }

    @Override
    public void configure (ConfigSource config)
    {
        themeLocator = config.getThemeLocator ();
        cacheable = !strings[6].equalsIgnoreCase (config.getString (strings[5]));
    }

    /**
     * @return the path of this image's resource, <code>null</code> indicates that there is no path available.
     */
    public String getPath ()
    {
        return null;
    }

    // --- members of the theme image (004), used by its image filters, painters and UI delegates

    /**
     * {@link de.gardarix.cezanne.util.ParameterKey} for the filters being applied to the image before drawing.
     */
    public static final de.gardarix.cezanne.util.ParameterKey<java.util.List<CezanneImageFilter>> filterListKey =
            new de.gardarix.cezanne.util.ListParameterKey<CezanneImageFilter> (null, CezanneImageFilter.class);

    /**
     * The filter that is used to filter the image. If null, nothing is filtered.
     */
    protected CezanneImageFilter filter;

    /**
     * Determines whether or not the {@link #filter} points to a filter chain.
     */
    protected boolean filtersChained;

    /**
     * The held image from which produced images are created. If set, it takes precedence over the {@link #filter}.
     */
    protected ScaledImage scaledImage;

    /**
     * The scaling of this image.
     */
    protected de.gardarix.cezanne.scaling.CezanneScaling scaling;

    /**
     * @return The filter of this image, or <code>null</code>.
     */
    public CezanneImageFilter getFilter ()
    {
        return filter;
    }

    public String getDescription ()
    {
        return null;
    }

    public String getID ()
    {
        return null;
    }

    /**
     * Adds the filters contained in the given parameters.
     */
    public void setParameters (de.gardarix.cezanne.StyleAttributes parameters)
    {
        java.util.List<CezanneImageFilter> filters = parameters.resolveProperty (filterListKey);
        if (filters != null)
        {
            for (CezanneImageFilter f : filters)
            {
                addFilter (f);
            }
        }
    }

    /**
     * Adds a filter filtering the image of this image. If there are more than one filters, they are chained.
     * 
     * @param newFilter The new filter to add to the image. Might be <code>null</code>, in which case this method
     *        returns without doing anything.
     */
    public void addFilter (CezanneImageFilter newFilter)
    {
        if (newFilter == null)
        {
            return;
        }
        if (filter == null)
        {
            filter = newFilter;
        }
        else if (filtersChained)
        {
            ((de.gardarix.cezanne.image.filter.FilterChain) filter).addFilter (newFilter);
        }
        else
        {
            de.gardarix.cezanne.image.filter.FilterChain composite = new de.gardarix.cezanne.image.filter.FilterChain ();
            composite.addFilter (filter);
            composite.addFilter (newFilter);
            filter = composite;
            filtersChained = true;
        }
    }

    /**
     * Returns the {@link Image} for a context, optionally filtered by the {@link #filter}; no scaling and no cache
     * are used.
     * 
     * @return The image, or <code>null</code> if none could be produced.
     */
    public Image getImage (CezanneContext<?> context, ImageType type, Boolean leftToRight, java.awt.Insets borderWidths)
    {
        ScaledImage scaledImg = getScaledImage (context, type, leftToRight, borderWidths);
        return scaledImg == null ? null : scaledImg.getImage ();
    }

    public ScaledImage getScaledImage (CezanneContext<?> context, ImageType type, Boolean leftToRight,
            java.awt.Insets borderWidths)
    {
        return produceScaledImage (context, type, leftToRight, null, null, borderWidths);
    }

    /**
     * Produces the {@link Image} for a context, optionally filtered by the {@link #filter}.
     * 
     * @return The image, or <code>null</code> if none could be produced.
     */
    public Image produceImage (CezanneContext<?> context, ImageType type, Boolean leftToRight,
            de.gardarix.cezanne.scaling.CezanneScaling scaling, CezanneImageCache cache, java.awt.Insets borderWidths)
    {
        ScaledImage scaledImg = produceScaledImage (context, type, leftToRight, scaling, cache, borderWidths);
        return scaledImg == null ? null : scaledImg.getImage ();
    }

    /**
     * @return The scaled image, or <code>null</code> if none could be produced or its contents were lost.
     */
    public ScaledImage produceScaledImage (CezanneContext<?> context, ImageType type, Boolean leftToRight,
            de.gardarix.cezanne.scaling.CezanneScaling scaling, CezanneImageCache cache, java.awt.Insets borderWidths)
    {
        CezanneProducedImage img = createProducedImage (context, scaling, cache);
        if (img == null)
        {
            return null;
        }
        try
        {
            return img.getScaledImage (type, leftToRight, false, borderWidths);
        }
        catch (ImageContentsLostException e)
        {
            return null;
        }
    }

    /**
     * Creates the {@link CezanneProducedImage} which produces the image for the context.
     */
    public CezanneProducedImage createProducedImage (CezanneContext<?> context,
            de.gardarix.cezanne.scaling.CezanneScaling scaling, CezanneImageCache cache)
    {
        if (scaledImage != null)
        {
            return new de.gardarix.cezanne.image.filter.CIFAbstract.DefaultProducedImage (scaledImage, context, scaling,
                    cache);
        }
        if (filter == null)
        {
            return null;
        }
        else
        {
            return filter.produceImage (context, null, scaling, cache, null);
        }
    }

    /**
     * @return The current {@link #scaling}.
     */
    public de.gardarix.cezanne.scaling.CezanneScaling getScaling ()
    {
        return scaling;
    }

    // --- members of the older image (001), used by its painters that paint for a ComponentStyle2

    /**
     * The style this image is attached to by {@link #attach(ComponentStyle2)}.
     */
    protected de.gardarix.cezanne.ComponentStyle2<?> style;

    /**
     * Attach to a style; {@link #getImage()} then creates the image for it.
     * 
     * @param s
     *            The style
     */
    public void attach (de.gardarix.cezanne.ComponentStyle2<?> s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException (strings[2]);
        }
        if (isAttached ())
        {
            throw new IllegalStateException (strings[3]);
        }

        style = s;
    }

    /**
     * Detach from the style attached using {@link #attach(ComponentStyle2)}.
     */
    public void detach ()
    {
        if (style == null)
        {
            throw new IllegalStateException (strings[1]);
        }
        style = null;
    }

    /**
     * Get the image for the style attached using {@link #attach(ComponentStyle2)}.
     * 
     * @return The image
     */
    public Image getImage ()
    {
        if (style == null)
        {
            throw new IllegalStateException (strings[1]);
        }

        logger.debug (this, strings[4]);

        return createImage (null);
    }

    /**
     * Creates the image for the attached style without caching; by default the image of the {@link #filter}s.
     */
    protected Image createImage (final de.gardarix.cezanne.ImageSource cache)
    {
        return getImage (null, null, null, null);
    }
}
