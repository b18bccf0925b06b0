/*
 * Builds ImagePainter objects from image painter elements. parseElement copies the attributes into
 * a fresh ImagePainterConfig and checks that stretching or tiling modes come with source insets.
 * It also turns an optional source attribute into a PhysicalCezanneImage. applyChildren then
 * completes the same painter: it adds child images and at most one condition, and combines several
 * images into one. The static instance and its two public wrappers let other element parsers run
 * this same create-then-complete sequence.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.PhysicalCezanneImage;
import de.gardarix.cezanne.painter.ImagePlacement;
import de.gardarix.cezanne.painter.ImagePainter;
import de.gardarix.cezanne.painter.ImagePainterConfig;
import de.gardarix.cezanne.painter.ImageScaling;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler of the image painter.
 */
@CodeGroup("cezanne-core")
public class ImagePainterHandler extends ElementDefinition<ImagePainter> {

    /**
     * Attribute names, messages and the element name, decoded and interned once at class load.
     * Each index is tied to one attribute or message in parseElement and applyChildren.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding of the string literals of this class.
     */
    private static String decode(String encoded) {
        // The XOR key cycles over five values by index % 5; index 12 gives 12 % 5 = 2, the third
        // key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 28;
                break;
            case 1:
                key = 65;
                break;
            case 2:
                key = 39;
                break;
            case 3:
                key = 10;
                break;
            default:
                key = 116;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned results let parseElement match attribute names with == rather than equals.
        return new String(chars).intern();
    }

    /**
     * Create a new image painter element handler.
     */
    public ImagePainterHandler() {
        // STRINGS is already filled when this runs, because it is declared, and so initialized,
        // before the static instance field.
        super(STRINGS[18], false, false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImagePainter parseElement(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, ImagePainter parent,
            List<ElementAttribute> atts) throws CezanneThemeParsingException {
        ImagePainterConfig config = new ImagePainterConfig();

        String source = null;
        String tilingMode = null;
        String tilingAlign = null;

        // A repeated attribute overwrites the earlier value, and an unknown attribute name aborts
        // parsing. Source and the two tiling values are only collected here, because they can only
        // be used once the loop has finished.
        for (ElementAttribute attr : atts) {
            String name = attr.getName();
            if (name == STRINGS[11]) {
                source = attr.getValue();
            } else if (name == STRINGS[3]) {
                tilingMode = attr.getValue();
            } else if (name == STRINGS[4]) {
                tilingAlign = attr.getValue();
            } else if (name == STRINGS[17]) {
                config.setSourceInsets(attr.getInsets());
            } else if (name == STRINGS[15]) {
                config.setDestinationInsets(attr.getInsets());
            } else if (name == STRINGS[8]) {
                config.setDestinationMargin(attr.getInsets());
            } else if (name == STRINGS[10]) {
                config.setPaintCenter(attr.getBoolean());
            } else if (name == STRINGS[16]) {
                // Placement and both scaling modes go through parseAnchor and parseScale, which
                // turn unknown names into an invalid-value error.
                config.setPlacement(parseAnchor(attr));
            } else if (name == STRINGS[12]) {
                config.setHorizontalMode(parseScale(attr));
            } else if (name == STRINGS[14]) {
                config.setVerticalMode(parseScale(attr));
            } else if (name == STRINGS[13]) {
                config.setHorizontalOffset(attr.getInteger());
            } else if (name == STRINGS[5]) {
                config.setVerticalOffset(attr.getInteger());
            } else if (name == STRINGS[9]) {
                config.setEnabled(attr.getBoolean().booleanValue());
            } else {
                throw unexpectedAttribute(attr);
            }
        }

        // Source insets are required as soon as either axis uses STRETCH, TILE or ANY. For
        // example, horizontal STRETCH with no source insets attribute throws after the loop, even
        // when the vertical mode needs nothing.
        boolean needInsets = false;

        switch (config.getHorizontalMode()) {
        case STRETCH:
        case TILE:
        case ANY:
            needInsets = true;
            break;
        default:
            // Ignore.
        }

        // The vertical mode is only checked when the horizontal mode did not already require
        // insets.
        if (!needInsets) {
            switch (config.getVerticalMode()) {
            case STRETCH:
            case TILE:
            case ANY:
                needInsets = true;
                break;
            default:
                // Ignore.
            }
        }

        if (needInsets && config.getSourceInsets() == null) {
            throw new CezanneThemeParsingException(STRINGS[6]);
        }

        // Tiling mode and alignment are passed to the PhysicalCezanneImage only when there is a
        // source attribute. Without a source they have no effect and are reported as unused
        // instead of being silently dropped.
        if (source != null) {
            config.setCezanneImage(new PhysicalCezanneImage(handler.getThemeLocator(), source, tilingMode, tilingAlign));
        } else {
            if (tilingMode != null) {
                reportUnusedAttribute(STRINGS[7], tilingMode);
            }
            if (tilingAlign != null) {
                reportUnusedAttribute(STRINGS[2], tilingAlign);
            }
        }

        return new ImagePainter(config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ImagePainter applyChildren(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, ImagePainter target,
            List<Object> parsedChildren) throws CezanneThemeParsingException {
        // The target must be the painter created by parseElement, since its config is changed in
        // place and returned. A null target fails here.
        ImagePainterConfig config = target.getConfig();

        // An image from the source attribute comes first, followed by child images in document
        // order.
        List<CezanneImage> images = new ArrayList<CezanneImage>();
        if (config.getCezanneImage() != null) {
            images.add(config.getCezanneImage());
        }

        for (Object child : parsedChildren) {
            if (child instanceof CezanneImage) {
                images.add((CezanneImage) child);
            } else if (child instanceof CezanneConditionContext) {
                // Only one condition is allowed per painter; a second condition child throws.
                if (config.getCondition() != null) {
                    throw new CezanneThemeParsingException(STRINGS[0]);
                }
                config.setCondition((CezanneConditionContext) child);
            } else {
                throw unexpectedChild(child);
            }
        }

        // At least one image must come from the source attribute or from a child. With exactly
        // one, it is used directly. With more, such as a source plus two image children (three in
        // all), they are wrapped in a single PhysicalCezanneImage.
        if (images.size() == 0) {
            throw new CezanneThemeParsingException(STRINGS[1]);
        }
        CezanneImage cezanneImage;
        if (images.size() == 1) {
            cezanneImage = images.get(0);
        } else {
            cezanneImage = new PhysicalCezanneImage(handler.getThemeLocator(), images);
        }
        config.setCezanneImage(cezanneImage);

        return target;
    }

    /**
     * Parse the string value of a Cezanne theme definition attribute into an image anchor.
     *
     * @param attr
     *            The attribute to parse the value of.
     * @return The parsed anchor.
     * @throws CezanneThemeParsingException
     *             When the value cannot be parsed.
     */
    protected ImagePlacement parseAnchor(ElementAttribute attr)
            throws CezanneThemeParsingException {
        // Upper-casing in the invariant locale lets lower-case values such as "stretch" match the
        // enum constant names, regardless of the default locale.
        String str = CezanneStrings.toUpperCaseInvariantLocale(attr.getValue());
        try {
            // valueOf throws for a name that is not a constant. Catching every exception turns
            // that into the parser's invalid-value error for this attribute.
            return ImagePlacement.valueOf(str);
        } catch (Exception e) {
            throw invalidAttributeValue(attr);
        }
    }

    /**
     * Parse the string value of a Cezanne theme definition attribute into a scale mode enumeration value.
     *
     * @param attr
     *            The attribute to parse the value of.
     * @return The parsed scale mode.
     * @throws CezanneThemeParsingException
     *             When no enumeration value exists.
     */
    protected ImageScaling parseScale(ElementAttribute attr)
            throws CezanneThemeParsingException {
        String str = CezanneStrings.toUpperCaseInvariantLocale(attr.getValue());
        try {
            // The value is upper-cased before lookup, so "tile" resolves to ImageScaling.TILE; any
            // lookup failure becomes an invalid-value error.
            return ImageScaling.valueOf(CezanneStrings.toUpperCaseInvariantLocale(str));
        } catch (Exception e) {
            throw invalidAttributeValue(attr);
        }
    }

    // --- members used by the layer and border element parsers of 002

    /** Shared instance for the parsers that create image painters for their layers. */
    public static final ImagePainterHandler instance = new ImagePainterHandler();

    /**
     * Creates an image painter from the attributes of an element (see {@link #parseElement}).
     */
    public ImagePainter createElement(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId,
            ImagePainter parent, List<ElementAttribute> atts) throws CezanneThemeParsingException {
        // Public access to the protected parseElement. Callers must pass the painter returned here
        // to buildWithChildren, because applyChildren works on that painter's config.
        return parseElement(handler, localName, cezanneId, parent, atts);
    }

    /**
     * Completes an image painter with the parsed children of its element (see {@link #applyChildren}).
     */
    public ImagePainter buildWithChildren(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId,
            ImagePainter target, List<Object> parsedChildren) throws CezanneThemeParsingException {
        // The target must come from createElement; the same painter is returned with its image and
        // condition filled in.
        return applyChildren(handler, localName, cezanneId, target, parsedChildren);
    }
}
