/*
 * Produces an image of configured width, height and type by running a list of painters over it.
 * readAttributes sets the size and type, and readParameters collects the Painter objects.
 * createImage creates a blank image through the component and hands each painter the full
 * rectangle in list order. Each instance is its own cache key.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ImageSource;
import de.gardarix.cezanne.ToggleFlags;
import de.gardarix.cezanne.painter.Painter;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@UiMarker
public class CezanneImagePaint extends CezanneImage {
    protected int width;
    protected int height;
    protected int imageType;

    protected List<Painter> painters;

    public CezanneImagePaint() {
        // nothing
    }

    @Override
    public void readAttributes(Map<String, String> attributes) {
        // Both sizes are required; a missing attribute gives null, which Integer.parseInt rejects
        // with a NumberFormatException.
        width = Integer.parseInt(attributes.remove(strings[1]));
        height = Integer.parseInt(attributes.remove(strings[3]));
        // Only the one matching value selects opaque TYPE_INT_RGB; an absent or different value
        // gives premultiplied ARGB with transparency.
        imageType = strings[2].equalsIgnoreCase(attributes.remove(strings[0])) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB_PRE;

        super.readAttributes(attributes);
    }

    @Override
    public void readParameters(Iterator<Object> params) {
        while (params.hasNext()) {
            addPainter(nextArgument(params, Painter.class));
            if (CezanneImage.flag != 0) {
                break;
            }
        }
    }

    protected void addPainter(Painter img) {
        if (img == null) {
            return;
        }
        if (painters == null) {
            painters = new ArrayList<Painter>();
        }
        painters.add(img);
    }

    @Override
    protected Object createResult(ToggleFlags flags) {
        // Keying on the instance means two objects with identical settings and painters never
        // share a cached image, while repeated calls on the same object do.
        flags.add(this); // just use us as key
        return flags;
    }

    @Override
    protected Image createImage(final ImageSource cache) {
        BufferedImage result = null;
        // Created before the painter check so that an empty list still yields a blank image of the
        // set size.
        result = source.getImage().createImage(source, width, height, imageType);
        
        if (painters != null && !painters.isEmpty()) {
            Graphics2D g2d = result.createGraphics();

            for (Painter p : painters) {
                // Painters draw in list order on one Graphics2D, so each later one paints over the
                // earlier ones.
                p.paint(source, g2d, 0, 0, width, height);
                if (CezanneImage.flag != 0) {
                    return result;
                }
                if (CezanneImage.flag != 0) {
                    break;
                }
            }
            
            g2d.dispose();
        }

        return result;
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "" };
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
                    key = 85;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
