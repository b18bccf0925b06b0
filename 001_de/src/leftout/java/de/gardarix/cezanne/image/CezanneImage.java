/*
 * Describes an image built on demand for one attached style component. Subclasses supply a cache
 * key through createResult and the pixels through createImage, while this class handles attaching,
 * caching and attribute parsing. Callers fill an instance through readAttributes and
 * readParameters, then attach it to a ComponentStyle2, which computes the key once. getImage then
 * looks that key up in the component's shared ImageSource and builds the image only on a miss.
 * Composite subclasses forward attach and detach to their child images, so a whole tree shares one
 * source.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ImageSource;
import de.gardarix.cezanne.ToggleFlags;
import de.gardarix.cezanne.UrlResolver;
import de.gardarix.cezanne.property.region.CezannePropertiesComponent;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.log.AbstractLogger;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

@UiMarker
public abstract class CezanneImage {
    protected static AbstractLogger log = AbstractLogger.getLogger(CezanneImage.class);

    /** Control flag checked inside loops; loops stop early when it is non-zero. */
    public static int flag;

    /**
     * When false, getImage skips the shared ImageSource and rebuilds the image on every call.
     */
    protected boolean useCache = true;

    /**
     * Non-null exactly while attached; isAttached and every guarded method go by this field alone.
     */
    protected ComponentStyle2<?> source;
    protected UrlResolver context;

    /**
     * Key computed once in attach and returned by getResult; it stays set after detach, but
     * getResult refuses to hand it out then.
     */
    protected Object cachedValue;

    public Image getImage() {
        if (!isAttached()) {
            throw new IllegalStateException(strings[6]);
        }

        ImageSource i = null;
        // Without caching, i stays null, so the image is built below and never stored.
        if (useCache) {
            i = CezannePropertiesComponent.imageSources.getImageSource(source);
        }

        if (i != null) {
            Image existing = i.get(getResult());
            if (existing != null) {
                return existing;
            }
        }

        log.debug(this, strings[7]);

        // On a miss the new image is put back under the same key, so the next call with an equal
        // key finds it.
        Image rv = createImage(i);
        if (i != null) {
            i.put(getResult(), rv);
        }

        return rv;
    }

    /**
     * Creates the image without caching.
     */
    protected abstract Image createImage(final ImageSource cache);

    public CezanneImage() {
        super();
    }

    public CezanneImage(UrlResolver context) {
        this();
        setContext(context);
    }

    /**
     * @return the path of this image's resource, <code>null</code>
     *         indicates that there is no path available.
     */
    public String getPath() {
        return null;
    }

    public void attach(ComponentStyle2<?> s) {
        if (s == null) {
            throw new IllegalArgumentException(strings[8]);
        }
        if (isAttached()) {
            throw new IllegalStateException(strings[9]);
        }

        // source is set before onAttach so subclasses can pass it to their children. onAttach runs
        // before createResult because decorators read their children's getResult, which throws
        // until the child is attached.
        source = s;
        onAttach();
        cachedValue = createResult(new ToggleFlags(source.getImage().configurationOf(source), getClass()));
    }

    public void detach() {
        if (!isAttached()) {
            throw new IllegalStateException(strings[6]);
        }
        // The source is cleared first, then subclasses detach their children.
        source = null;
        onDetach();
    }

    protected void onAttach() {
        // nothing
    }

    protected void onDetach() {
        // nothing
    }

    public Object getResult() {
        if (!isAttached()) {
            throw new IllegalStateException(strings[6]);
        }
        return cachedValue;
    }

    protected abstract Object createResult(ToggleFlags flags);

    public boolean isAttached() {
        return (source != null);
    }

    public void setContext(UrlResolver context) {
        this.context = context;
    }

    public void readAttributes(Map<String, String> attributes) {
        // A missing attribute yields null, which equalsIgnoreCase treats as no match, so caching
        // stays on unless the attribute holds the one disabling value. Subclasses remove their own
        // keys before calling this, because any key left over is rejected next.
        useCache = !strings[11].equalsIgnoreCase(attributes.remove(strings[10]));

        checkNoMoreAttributes(attributes);
    }

    public abstract void readParameters(Iterator<Object> params);

    //
    // Utilities
    //

    protected void checkNoMoreArguments(Iterator<Object> params) {
        if (params.hasNext()) {
            throw new IllegalArgumentException(strings[4]);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T nextArgument(Iterator<Object> i, Class<T> expected) {
        if (!i.hasNext()) {
            throw new IllegalArgumentException(strings[2]);
        }

        Object result = i.next();

        // Null is let through, and any subclass of expected passes because the check uses
        // isAssignableFrom.
        if (result != null && !expected.isAssignableFrom(result.getClass())) {
            throw new IllegalArgumentException(strings[3] + expected.getName() + strings[1] + result.getClass().getName() + strings[0]);
        }

        return (T) CezanneUtils.castUnchecked(result, null);
    }

    protected void checkNoMoreAttributes(Map<String, String> attributes) {
        if (!attributes.isEmpty()) {
            // Only the first leftover key in the map's iteration order is named in the error.
            String firstKey = attributes.keySet().iterator().next();
            throw new IllegalArgumentException(strings[5] + firstKey + strings[0]);
        }
    }

    private static final String[] strings;

    static {
        // Builds the message and key table once when the class loads; the code above picks entries
        // by index.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
    }

    // decodes the XOR-obfuscated string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
