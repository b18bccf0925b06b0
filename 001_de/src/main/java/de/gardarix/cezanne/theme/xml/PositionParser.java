/*
 * Builds a shape from a theme element in two steps. parseElement reads the attributes: a required
 * selector, an optional position mode that defaults to ABSOLUTE, and an optional point list. It
 * creates a PolygonShape only when the selector equals TEXTS[2] ignoring case. applyChildren may
 * then rebuild that polygon from FieldPair children, but points may come from the attribute or
 * from children, not from both.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.FieldPair;
import de.gardarix.cezanne.PolygonShape;
import de.gardarix.cezanne.Position2;
import de.gardarix.cezanne.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

public class PositionParser extends ElementParser<ShapeFactory> {

    /**
     * Assigned in the static block after TEXTS, because the constructor reads TEXTS[0].
     */
    public static final PositionParser INSTANCE;

    private static final String[] TEXTS;

    // the texts are stored XOR-encoded and decoded once when the class is loaded
    static {
        TEXTS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
        INSTANCE = new PositionParser();
    }

    /**
     * Uses the same five-position cycling XOR as the other readers, here with keys 112, 112, 40,
     * 34 and 21.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PositionParser() {
        super(TEXTS[0], false, false, true);
    }

    @Override
    public ShapeFactory parseElement(ThemeXmlHandler parser, String uri, String localName, ShapeFactory currentObject, List<ThemeAttribute> children) throws ThemeParseException {
        String selectorValue = null;
        Position2 position = Position2.ABSOLUTE;
        ThemeAttribute pointSource = null;
        // A repeated attribute overwrites the earlier value, and any attribute with another name
        // aborts parsing.
        for (ThemeAttribute node : children) {
            if (node.hasName(TEXTS[4]))
                selectorValue = node.getValue();
            else if (node.hasName(TEXTS[1]))
                position = parseEnumValue(node);
            else if (node.hasName(TEXTS[3]))
                pointSource = node;
            else
                throw unexpectedAttribute(node);
        }
        requireAttribute(TEXTS[4], selectorValue);

        // This is the only supported selector; any other value raises unsupportedValue, naming the
        // selector attribute.
        if (TEXTS[2].equalsIgnoreCase(selectorValue)) {
            PolygonShape shape = new PolygonShape(position);
            if (pointSource != null) {
                try {
                    // An IllegalArgumentException from addPoints becomes an invalidValue error
                    // that names the point attribute.
                    shape.addPoints(pointSource.getValues());
                } catch (IllegalArgumentException e) {
                    throw invalidValue(pointSource, e);
                }
            }
            return shape;
        } else {
            throw unsupportedValue(TEXTS[4], selectorValue);
        }
    }

    @Override
    protected ShapeFactory applyChildren(ThemeXmlHandler parser, String uri, String localName, ShapeFactory currentObject, List<Object> children) throws ThemeParseException {
        if (currentObject instanceof PolygonShape) {
            PolygonShape polygonShape = (PolygonShape) currentObject;
            // Child points are rejected with TEXTS[5] when the attribute has already added points.
            // Otherwise every child must be a FieldPair, and a new polygon is built from the old
            // delegate and the collected points. Any other shape is returned unchanged.
            if (children.size() > 0) {
                if (polygonShape.size() > 0)
                    throw new ThemeParseException(TEXTS[5]);
                List<FieldPair> points = new ArrayList<FieldPair>();
                for (Object o : children) {
                    if (o instanceof FieldPair)
                        points.add((FieldPair) o);
                    else
                        throw unexpectedChild(o);
                }
                currentObject = new PolygonShape(polygonShape.getDelegate(), points);
            }
        }
        return currentObject;
    }

    protected Position2 parseEnumValue(ThemeAttribute node) throws ThemeParseException {
        // The value is uppercased, so the text "absolute" selects ABSOLUTE. An unknown name makes
        // valueOf throw IllegalArgumentException, which is reported through invalidValue.
        String value = requireValue(node).getValue().toUpperCase();
        try {
            return Position2.valueOf(value);
        } catch (IllegalArgumentException e) {
            throw invalidValue(node, e);
        }
    }

}
