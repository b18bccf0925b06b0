/*
 * Builds a ClipPainter from a theme element. parse reads the shape and enabled attributes into a
 * ShapePainterConfig and requires a shape. parseContent then gathers child painters and at most
 * one condition into the config of the painter it is given. Child painters are wrapped in a
 * CompositePainter only when there are two or more, so a single child is used as is. Any other
 * attribute or child type raises a parsing exception.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ShapeProvider;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.ClipPainter;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.CompositePainter;
import de.gardarix.cezanne.painter.ShapePainterConfig;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Handles a set of painters.
 */
@CodeGroup("cezanne-core")
public class CompositePainterHandler extends AbstractElementHandler<ClipPainter> {
	
	/**
	 * Encoded string constants.
	 */
	private static final String strings[];
	static {
		strings = new String[] {
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode(""), //$NON-NLS-1$
			decode("") //$NON-NLS-1$
		};
	}
	
	/**
	 * Decodes an obfuscated string constant.
	 * 
	 * @param value the encoded value
	 * @return the decoded, interned value
	 */
	private static String decode(String value) {
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat every five characters; for example, index 7 gives 7 % 5 = 2, which selects 35.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 120;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the canonical instance, and the == name checks in parse depend on it.
		return new String(chars).intern();
	}
	
	/**
	 * New clip painter handler.
	 */
	public CompositePainterHandler() {
		super(strings[6], false, false, true);
	}
	
	@Override
	public ClipPainter parse(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			ClipPainter parent, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		ShapePainterConfig config = new ShapePainterConfig();
		for (ElementAttribute a: attributes) {
			String n = a.getName();
			// Names are compared with ==, so a name matches only when getName returns the same
			// instance as the interned constant; a name that matches neither constant falls
			// through to unexpected.
			if (n == strings[5]) {
				// The attribute value is parsed as an id and then resolved to a ShapeProvider
				// through the parser.
				config.setShape(parser.resolve(parser.getIdParser().parse(a.getValue()), ShapeProvider.class));
			}
			else if (n == strings[4]) {
				config.setEnabled(a.getBoolean().booleanValue());
			}
			else {
				throw unexpected(a);
			}
		}
		// The check runs after the loop, so attributes may come in any order; without the shape
		// attribute, parsing fails here.
		requireValue(strings[3], config.getShape());
		return new ClipPainter(config);
	}
	
	@Override
	protected ClipPainter parseContent(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			ClipPainter object, List<Object> content) throws CezanneThemeParsingException {
		List<CezannePainter> painters = new java.util.ArrayList<CezannePainter>();
		for (Object l: content) {
			if (l instanceof CezannePainter) {
				painters.add((CezannePainter) l);
			}
			else if (l instanceof CezanneConditionContext) {
				// A second condition child is rejected instead of replacing the first one.
				if (object.getConfig().getCondition() != null) {
					throw new CezanneThemeParsingException(strings[0]);
				}
				object.getConfig().setCondition((CezanneConditionContext) l);
			}
			else {
				throw unexpected(l);
			}
		}
		
		// An element with no painter children is an error, even if it has a condition; the message
		// embeds the element name.
		if (painters.size() == 0) {
			throw new CezanneThemeParsingException(strings[2]+ getElementName() + strings[1]);
		}
		
		// assign content
		CezannePainter gp;
		// For example, one child painter is set directly, while three children become one
		// CompositePainter over the list in document order.
		if (painters.size() == 1) {
			gp = painters.get(0);
		}

		else {
			gp = new CompositePainter(painters);
		}
		
		// This changes the config returned by getConfig, so the same object comes back with its
		// painter set.
		object.getConfig().setPainter(gp);
		return object;
	}
	
}
