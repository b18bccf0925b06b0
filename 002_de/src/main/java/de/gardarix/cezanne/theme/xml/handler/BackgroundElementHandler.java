/*
 * Parses a background layer element of a theme. buildElement reads the element's attributes into a
 * fresh PaintBuilder, wraps it in a PaintPainter and returns it as a LayerElement on the
 * BACKGROUND layer. buildWithChildren then gets that same builder back out of the painter and adds
 * at most one ContextCondition to it, so it relies on receiving the element that buildElement
 * produced. Attribute names and accepted paint-type values are looked up in the static strings
 * table by index.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.condition.ContextCondition;
import de.gardarix.cezanne.painter.PaintBuilder;
import de.gardarix.cezanne.painter.PaintPainter;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.LayerElement;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-core")
public class BackgroundElementHandler extends ThemeElementParser<LayerElement> {
    public final static BackgroundElementHandler INSTANCE;
    private final static String[] strings;

    static {
		// Decodes the string table by XOR-ing each char with a rotating key
		String[] table = new String[9];
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < table.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int offset;
				switch (i % 5) {
				case 0:
					offset = 49;
					break;
				case 1:
					offset = 54;
					break;
				case 2:
					offset = 60;
					break;
				case 3:
					offset = 125;
					break;
				default:
					offset = 100;
					break;
				}
				chars[i] = (char) (chars[i] ^ offset);
			}
			table[index] = new String(chars).intern();
		}
		// strings must be assigned before INSTANCE is constructed, because the constructor reads
		// strings[0]; reversing these two lines would make the constructor fail with a
		// NullPointerException.
		strings = table;
        INSTANCE = new BackgroundElementHandler();
    }

    public BackgroundElementHandler() {
        super(strings[0], false, false, true);
    }

    @Override
    public LayerElement buildElement(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, LayerElement layerElement, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        // A new builder per element keeps settings from one background element out of the next.
        PaintBuilder paintBuilder = new PaintBuilder();

        // Any attribute whose name matches none of the four table entries aborts parsing. A
        // repeated attribute just calls the same setter again.
        for (ElementAttribute attr : attributes) {
            if (attr.matchesName(strings[8])) {
                paintBuilder.setPaintType(parsePaintType(attr));
            } else if (attr.matchesName(strings[7])) {
                paintBuilder.setColor(attr.getColor());
            } else if (attr.matchesName(strings[5])) {
                paintBuilder.setSecondaryColor(attr.getColor());
            } else if (attr.matchesName(strings[6])) {
                paintBuilder.setInsets(attr.getInsets());
            } else {
                throw unknownAttributeError(attr);
            }
        }
        // Without a paint-type attribute the fill defaults to SOLID, so an element that gives only
        // a color still yields a solid background.
        if (paintBuilder.getPaintType() == null) {
            paintBuilder.setPaintType(PaintBuilder.PaintType.SOLID);
        }

        return new LayerElement(PaintLayer.BACKGROUND, new PaintPainter(paintBuilder));
    }

    @Override
    protected LayerElement buildWithChildren(CezanneThemeParserHandler handler, String namespaceURI, CezanneId id, LayerElement layerElement, List<Object> elements) throws CezanneThemeParsingException {
        // The cast assumes layerElement carries the PaintPainter created in buildElement; a layer
        // with any other painter type would throw ClassCastException here.
        PaintBuilder pb = ((PaintPainter) layerElement.getPainter()).getBuilder();
        for (Object element : elements) {
            if (element instanceof ContextCondition) {
                // Only one condition may be attached; a second ContextCondition child raises the
                // strings[4] error instead of silently replacing the first.
                if (pb.getCondition() != null) {
                    throw new CezanneThemeParsingException(strings[4]);
                } else {
                    pb.setCondition((ContextCondition) element);
                }
            } else {
                // Children other than conditions are rejected outright.
                throw unexpectedValueError(element);
            }
        }
        return layerElement;
    }

    /**
     * Parses the PaintType from the attribute of the given element.
     *
     * @param attr the Attribute to parse.
     * @return the parsed PaintType.
     * @throws CezanneThemeParsingException if an error occurs
     */
    protected PaintBuilder.PaintType parsePaintType(ElementAttribute attr) throws CezanneThemeParsingException {
        // checkAttribute is applied before the value is read, and the value is upper-cased before
        // being compared. Comparisons run in the order SOLID, horizontal, vertical, and a value
        // matching none of them raises attributeError for this attribute.
        String attrValue = checkAttribute(attr).getValue().toUpperCase();
        if (CezanneStrings.matches(attrValue, strings[3])) {
            return PaintBuilder.PaintType.SOLID;
        } else if (CezanneStrings.matches(attrValue, strings[2])) {
            return PaintBuilder.PaintType.HORIZONTAL_GRADIENT;
        } else if (CezanneStrings.matches(attrValue, strings[1])) {
            return PaintBuilder.PaintType.VERTICAL_GRADIENT;
        } else {
            throw attributeError(attr);
        }
    }


}
