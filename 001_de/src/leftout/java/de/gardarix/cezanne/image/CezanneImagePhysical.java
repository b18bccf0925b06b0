/*
 * Loads one image from a path, resolved through the UrlResolver and loaded by the component's
 * image tools. The image is kept in this object instead of the shared ImageSource. getImage loads
 * on the first call and returns the same image afterwards, and the path itself serves as the cache
 * key.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ImageSource;
import de.gardarix.cezanne.ToggleFlags;
import de.gardarix.cezanne.UrlResolver;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

@UiMarker
public class CezanneImagePhysical extends CezanneImage {
    protected String path;

    protected transient Image cachedImage;
    /**
     * Set after the first getImage even when path is null, so no load is retried, and detach does
     * not clear it.
     */
    protected transient boolean loaded;

    public CezanneImagePhysical() {
        super();
        // Caching is turned off because getImage below keeps its own copy.
        useCache = false;
    }

    public CezanneImagePhysical(UrlResolver context, String path) {
        super(context);
        this.path = path;
        useCache = false;
    }

    @Override
    public void readAttributes(Map<String, String> attributes) {
        path = attributes.remove(attributeKey);

        super.readAttributes(attributes);
    }

    @Override
    public void readParameters(Iterator<Object> params) {
        checkNoMoreArguments(params);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    protected Object createResult(ToggleFlags flags) {
        // The path string itself, not the flags, is the key, so images with the same path get
        // equal keys.
        return path;
    }

    @Override
    public Image getImage() {
        if (!loaded) {
            if (path != null) {
                // Only a non-null path reaches createImage, which reads source, so attachment is
                // needed just for that case.
                cachedImage = createImage(null);
            }
            loaded = true;
        }
        return cachedImage;
    }

    @Override
    protected Image createImage(final ImageSource cache) {
        return source.getDecorations().getContext().loadImage(context.resolve(path));
    }

    private static final String attributeKey;

    static {
        attributeKey = decode("");
    }

    // decodes the XOR-obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
