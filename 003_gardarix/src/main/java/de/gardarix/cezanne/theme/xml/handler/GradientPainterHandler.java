/*
 * Builds a SolidFillPainter from a fill element. parse maps attributes onto a FillPainterConfig
 * (gradient type, start and end colours, insets mode and insets) and sets the gradient type to
 * SOLID when none is given. parseContent then reads child content: it accepts at most one
 * condition and any number of colours, and the first two colours overwrite the start and end
 * colours. Gradient type and insets mode values are upper-cased through CezanneStrings before they
 * are compared with fixed constants, and an unmatched value raises invalidValue.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.FillPainterConfig;
import de.gardarix.cezanne.painter.FillPainterConfig.GradientType;
import de.gardarix.cezanne.painter.FillPainterConfig.InsetsMode;
import de.gardarix.cezanne.painter.SolidFillPainter;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Adds a gradient painter.
 */
@CodeGroup("cezanne-core")
public class GradientPainterHandler extends AbstractElementHandler<SolidFillPainter> {
	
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
		// Uses the same five-key XOR cycle as the other handlers, with its own keys; for example,
		// index 4 and index 9 both give 4 modulo 5 and so use 37.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets parse compare attribute names with these constants by reference.
		return new String(chars).intern();
	}
	
	/**
	 * New gradient painter element.
	 */
	public GradientPainterHandler() {
		super(strings[0], false, false, true);
	}
	
	@Override
	public SolidFillPainter parse(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			SolidFillPainter parent, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
		FillPainterConfig config = new FillPainterConfig();
		for (ElementAttribute a: attributes) {
			String n = a.getName();
			// Names are matched with ==, so only the same instance as a constant matches. A
			// repeated attribute overwrites the value set earlier in the loop.
			if (n == strings[1]) {
				config.setGradientType(parseGradientType(a));
			}
			else if (n == strings[3]) {
				// Attribute colours are wrapped as regular colours; colour children handled in
				// parseContent can replace them later.
				config.setStartColor(new CezanneColorRegular(a.getColor()));
			}
			else if (n == strings[5]) {
				config.setEndColor(new CezanneColorRegular(a.getColor()));
			}
			else if (n == strings[2]) {
				// parseRegionType returns the InsetsMode stored here.
				config.setInsetsMode(parseRegionType(a));
			}
			else if (n == strings[4]) {
				config.setInsets(a.getInsets());
			}
			else {
				throw unexpected(a);
			}
		}
		
		// verify
		if (config.getGradientType() == null) {
			// Reached only when no gradient type attribute was given, because parseGradientType
			// either returns a constant or throws and never returns null.
			config.setGradientType(GradientType.SOLID);
		}
		
		// done
		return new SolidFillPainter(config);
	}
	
	@Override
	protected SolidFillPainter parseContent(CezanneThemeParserHandler parser, String qName, CezanneId uri,
			SolidFillPainter object, List<Object> content) throws CezanneThemeParsingException {
		FillPainterConfig config = object.getConfig();
		List<CezanneColor> colors = null;
		for (Object l: content) {
			if (l instanceof CezanneConditionContext) {
				if (config.getCondition() != null) {
					// A second condition child is an error and does not replace the first.
					throw new CezanneThemeParsingException(strings[12]);
				}
				
				config.setCondition((CezanneConditionContext) l);
			}
			else if (l instanceof CezanneColor) {
				if (colors == null) {
					// The list is created lazily, so colors stays null when there is no colour
					// child, and the colours from the attributes are kept.
					colors = new java.util.ArrayList<CezanneColor>(); 
				}
				
				colors.add(((CezanneColor) l));
			}
			else {
				throw unexpected(l);
			}
		}
		
		// add gradients
		if (colors != null && colors.size() >= 1) {
			// For example, colour children red, green and blue set start to red and end to green,
			// and blue is ignored; a single child replaces only the start colour.
			config.setStartColor(colors.get(0));
			if (colors.size() >= 2) {
				config.setEndColor(colors.get(1));
			}
		}
		
		return object;
	}
	
	/**
	 * Parse a {@link GradientType} from a given {@link ElementAttribute}.
	 * 
	 * @param a the attribute
	 * @return the gradient type
	 * @throws CezanneThemeParsingException on parsing exceptions
	 */
	protected GradientType parseGradientType(ElementAttribute a) throws CezanneThemeParsingException {
		// The value is upper-cased before it is compared with the constants in strings[11],
		// strings[10] and strings[9].
		String v = CezanneStrings.toUpperCaseInvariantLocale(a.getValue());
		if (CezanneStrings.equals(v, strings[11])) {
			return GradientType.SOLID;
		}
		else if (CezanneStrings.equals(v, strings[10])) {
			return GradientType.HORIZONTAL_GRADIENT;
		}
		else if (CezanneStrings.equals(v, strings[9])) {
			return GradientType.VERTICAL_GRADIENT;
		}
		else {
			// Any value that matches none of the three constants after upper-casing is reported as
			// invalid for this attribute.
			throw invalidValue(a);
		}
	}
	
	/**
	 * Parse a {@link FillPainterConfig.InsetsMode} from a attribute.
	 * 
	 * @param a the attribute
	 * @return the gradient region
	 * @throws CezanneThemeParsingException on parsing exceptions
	 */
	protected InsetsMode parseRegionType(ElementAttribute a) throws CezanneThemeParsingException {
		// Works like parseGradientType: the upper-cased value is compared with strings[8],
		// strings[7] and strings[6], in that order.
		String v = CezanneStrings.toUpperCaseInvariantLocale(a.getValue());
		if (CezanneStrings.equals(v, strings[8])) {
			return InsetsMode.REGION;
		}
		else if (CezanneStrings.equals(v, strings[7])) {
			return InsetsMode.INSETS;
		}
		else if (CezanneStrings.equals(v, strings[6])) {
			return InsetsMode.INSETS_WITHOUT_MARGIN;
		}
		else {
			// An unmatched value raises invalidValue instead of falling back to a default mode.
			throw invalidValue(a);
		}
	}
	
}
