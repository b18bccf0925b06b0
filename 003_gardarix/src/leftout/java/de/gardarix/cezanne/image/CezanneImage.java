/*
 * Supplies an image either from one directly held image or from a filter, and acts as a theme
 * service whose filters come from its parameters. Filters are added one at a time and kept as a
 * single filter until a second one arrives, then combined into a FilterChain obtained from the
 * service locator. Every getter goes through createProducedImage, which prefers the held image
 * over the filter, and then asks the produced image for a scaled image; lost image contents give
 * null instead of an exception. Through the ObjectHolder methods, the unnamed field reads the
 * produced image and writes the held one.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.cezanne.image.filter.FilterChain;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ListPropertySpec;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;
import java.awt.Insets;
import java.util.List;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneImage implements CezanneThemeServiceObject<CezanneImage>,ObjectHolder {
    public static final PropertySpec<List<CezanneImageFilter>> filtersParameter;
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    static {
        // A list-valued property whose elements are CezanneImageFilter; setParameters reads it.
        filtersParameter = new ListPropertySpec<>(null, CezanneImageFilter.class);
    }

    /**
     * Either the only filter added or, once chained is true, a FilterChain holding all of them in
     * the order they were added.
     */
    protected CezanneImageFilter filter;
    protected boolean chained;
    /**
     * Held image from setHeldValue; while it is set, it is used instead of the filter.
     */
    protected ScaledImage scaledImage;
    protected CezanneScaling scaling;

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CezanneImageFilter getFilter() {
        return filter;
    }

    @Override
    public ObjectHolder createChild() {
        // Always throws; this holder has no children.
        throw new UnsupportedOperationException(STRINGS[2]);
    }

    public String getLabel() {
        return null;
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public CezanneImage getService() {
        return CezanneJavaUtil.createInstance(this);
    }

    @Override
    public void setCezanneId(CezanneId cezanneId) {
    }

    @Override
    public void setParent(CezanneImage parent) {
        // A null parent is accepted and ignored; any other parent throws.
        if (parent != null) {
            throw new UnsupportedOperationException(getClass().getSimpleName() + STRINGS[1]);
        }
    }

    @Override
    public void setParameters(ParameterSet parameters) {
        // Filters are added in list order, so the chain keeps that order; null entries are dropped
        // by addFilter.
        for (Object filter : parameters.getValue(filtersParameter)) {
            addFilter((CezanneImageFilter) filter);
        }
    }

    /**
     * Example: adding A sets filter to A; adding B looks up a new chain, puts A then B in it and
     * sets chained; adding C appends to that chain, giving A, B, C.
     */
    public void addFilter(CezanneImageFilter newFilter) {
        if (newFilter == null) {
            return;
        }
        if (filter == null) {
            filter = newFilter;
        } else if (chained) {
            ((FilterChain) filter).addFilter(newFilter);
        } else {
            // The service found under this id is cast, so it has to be a FilterChain.
            final FilterChain fc = (FilterChain) CezanneServiceLocator
                    .lookup(CezanneImageFilter.class, STRINGS[0]).getService();
            fc.addFilter(filter);
            fc.addFilter(newFilter);
            filter = fc;
            chained = true;
        }
    }

    public Image getImage(CezanneContext<?> context, ImageType imageType, Boolean style, Insets scalingInsets) {
        // Passes no scaling and no cache.
        final ScaledImage scaledImage = getScaledImage(context, imageType, style, scalingInsets);
        if (scaledImage == null) {
            return null;
        }
        return scaledImage.getImage();
    }

    public ScaledImage getScaledImage(CezanneContext<?> context, ImageType imageType, Boolean style, Insets scalingInsets) {
        return createScaledImage(context, imageType, style, null, null, scalingInsets);
    }

    /**
     * Same as getImage, but with the caller's scaling and cache passed through.
     */
    public Image getImageScaled(CezanneContext<?> context, ImageType imageType, Boolean style, CezanneScaling scaling, CezanneImageCache cache, Insets scalingInsets) {
        final ScaledImage scaledImage = createScaledImage(context, imageType, style, scaling, cache, scalingInsets);
        if (scaledImage == null) {
            return null;
        }
        return scaledImage.getImage();
    }

    /**
     * Null results come from two cases: nothing was produced (no held image and no filter), or
     * contents were lost while scaling.
     */
    public ScaledImage createScaledImage(CezanneContext<?> context, ImageType imageType, Boolean style, CezanneScaling scaling, CezanneImageCache cache, Insets scalingInsets) {
        ScaledImage returnValue = null;
        final CezanneProducedImage producedImage = createProducedImage(context, scaling, cache);
        if (producedImage != null) {
            try {
                returnValue = producedImage.getScaledImage(imageType, style, false, scalingInsets);
            } catch (ImageContentsLostException e) {
                // lost contents yield no image
            }
        }
        return returnValue;
    }

    public CezanneProducedImage createProducedImage(CezanneContext<?> context, CezanneScaling scaling, CezanneImageCache cache) {
        // The held image wins over any filter and is wrapped together with the context, scaling
        // and cache.
        if (scaledImage != null) {
            return new CIFAbstract.DefaultProducedImage(scaledImage, context, scaling, cache);
        }
        if (filter == null) {
            return null;
        }
        return filter.produceImage(context, null, scaling, cache, null);
    }

    @Override
    public Object getHeldValue(CezanneContext<?> context, String fieldName) {
        Image image = null;
        // Only the unnamed field holds a value, and any named field reads as null; each read goes
        // through getImage.
        if (null == fieldName) {
            image = getImage(context, null, null, null);
        }
        return image;
    }

    @Override
    public void setHeldValue(CezanneContext<?> context, String fieldName, Object value) {
        // Named fields are ignored.
        if (fieldName != null) {
            return;
        }
        if (value == null) {
            // Clearing the held image makes the filter the image source again.
            scaledImage = null;
            return;
        }
        // Values that are not Images are ignored and leave any earlier held image in place.
        if(value instanceof Image) {
            scaledImage = new ScaledImage((Image)value);
        }
    }

    public CezanneScaling getScaling() {
        return scaling;
    }
}
