/*
 * Stacks several child images into one. Each child is painted, in list order, onto a new
 * premultiplied ARGB image sized from the first child, so later children land on top. Children
 * come from path attributes, which become CezanneImagePhysical instances, from image parameters,
 * or from a constructor list. Attaching, detaching and key creation walk the children in the same
 * order, and the cache key is the sequence of the children's keys.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ImageSource;
import de.gardarix.cezanne.ToggleFlags;
import de.gardarix.cezanne.UrlResolver;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@UiMarker
public class CezanneImageOverlay extends CezanneImage {
    /**
     * Created lazily by addChild, so it stays null until a first child is added; each loop below
     * checks for that.
     */
    protected List<CezanneImage> children;

    public CezanneImageOverlay() {
        // nothing
    }

    /**
     * Null paths are skipped, so one to three layers are possible, stacked in the order path0,
     * path1, path2.
     */
    public CezanneImageOverlay(UrlResolver context, String path0, String path1, String path2) {
        super(context);
        addPath(path0);
        addPath(path1);
        addPath(path2);
    }

    public CezanneImageOverlay(UrlResolver context, List<CezanneImage> children) {
        super(context);
        // Copies the list, so later changes to the caller's list do not reach this overlay.
        this.children = new ArrayList<CezanneImage>(children);
    }

    protected void addPath(String path) {
        if (path == null) {
            return;
        }
        // The child takes the context current at this moment; setting a new context later does not
        // reach children already made.
        addChild(new CezanneImagePhysical(context, path));
    }

    protected void addChild(CezanneImage img) {
        if (img == null) {
            return;
        }
        if (children == null) {
            children = new ArrayList<CezanneImage>();
        }
        children.add(img);
    }

    @Override
    public void readAttributes(Map<String, String> attributes) {
        // The three keys are removed in this fixed order, which becomes the stacking order of the
        // layers. Removing them before calling super keeps them from being rejected as unknown.
        addPath(attributes.remove(strings[1]));
        addPath(attributes.remove(strings[2]));
        addPath(attributes.remove(strings[0]));

        super.readAttributes(attributes);
    }

    @Override
    public void readParameters(Iterator<Object> params) {
        while (params.hasNext()) {
            // Any number of images may follow; a null argument is accepted by nextArgument and
            // dropped here.
            addChild(nextArgument(params, CezanneImage.class));
            if (CezanneImage.flag != 0) {
                break;
            }
        }
    }

    @Override
    protected void onAttach() {
        if (children != null) {
            for (CezanneImage img : children) {
                img.attach(source);
                if (CezanneImage.flag != 0) {
                    return;
                }
            }
        }
    }

    @Override
    protected void onDetach() {
        if (children != null) {
            for (CezanneImage img : children) {
                img.detach();
                if (CezanneImage.flag != 0) {
                    return;
                }
            }
        }
    }

    @Override
    protected Object createResult(ToggleFlags flags) {
        if (children != null) {
            for (CezanneImage img : children) {
                if (CezanneImage.flag != 0) {
                    break;
                }
                flags.add(img.getResult());
            }
        }
        return flags;
    }

    @Override
    protected Image createImage(final ImageSource cache) {
        BufferedImage result = null;

        if (children != null) {
            CezanneImageTools tools = source.getDecorations().getContext();
            for (CezanneImage img : children) {
                if (CezanneImage.flag != 0) {
                    break;
                }
                if (result == null) {
                    // Only the first child sets the canvas size; a larger later child is painted
                    // onto that same canvas.
                    result = source.getImage().createImage(source, img.getImage().getWidth(null), img.getImage().getHeight(null), BufferedImage.TYPE_INT_ARGB_PRE);
                }
                tools.paintImage(result, img.getImage());
            }
        }

        // With no children the result is null.
        return result;
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "" };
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
                    key = 79;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
