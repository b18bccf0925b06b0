/*
 * Builds a gradient stop that holds either two colors or two brushes, plus an offset. Values start
 * from the incoming parent stop when it has a matching type and are then overridden by attributes.
 * Colors resolve through parseColor and brushes through parseBrush against the environment's
 * resources. A stop that sets brushes while either color differs from 0xFFFFFF is rejected, so
 * both color and brush kinds cannot be mixed. Children do not change the built stop.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.BrushGradientStop;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorGradientStop;
import de.gardarix.cezanne.GradientStop;
import de.gardarix.cezanne.StateMaskPair;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Parses a gradient stop that has either two colors or two brushes, plus an offset.
 *
 */
@CodeGroup("cezanne-core")
public class FillHandler extends ThemeElementParser<GradientStop> {
	/**
	 * The Singleton Instance.
	 */
	public static final FillHandler INSTANCE;
	
	/**
	 * Create A FillHandler.
	 */
	public FillHandler() {
		super(STRINGS[6], false, true, false);
	}
	
	@Override
	public GradientStop buildElement(final CezanneThemeParserHandler handler, final String qName, //
		final CezanneId item, final GradientStop parent, final List<ElementAttribute> attributes) //
		throws CezanneThemeParsingException {
		// 0xFFFFFF serves as the "no color" value. parseColor also returns it for an empty
		// attribute, and the mixing check below compares against it, so a resource color that
		// equals 0xFFFFFF counts as unset there.
		int color1 = 0xFFFFFF;
		int color2 = 0xFFFFFF;
		StateMaskPair brush1 = null;
		StateMaskPair brush2 = null;
		double offset = 0.0;
		// A null parent, or one of another type, keeps the defaults: white colors, no brushes and
		// offset 0.0.
		if (parent instanceof ColorGradientStop) {
			color1 = ((ColorGradientStop) parent).getFirstColor();
			color2 = ((ColorGradientStop) parent).getSecondColor();
			offset = parent.getOffset();			
		} else if (parent instanceof BrushGradientStop) {
			brush1 = ((BrushGradientStop) parent).getFirstBrush();
			brush2 = ((BrushGradientStop) parent).getSecondBrush();
			offset = parent.getOffset();			
		}
		
		// Attributes are applied in order, so a repeated attribute keeps its last value.
		for (ElementAttribute att : attributes) {
			if (att.isNamed(STRINGS[1])) {
				color1 = parseColor(handler, att);
				continue;
			}
			if (att.isNamed(STRINGS[4])) {
				color2 = parseColor(handler, att);
				continue;
			}
			if (att.isNamed(STRINGS[0])) {
				brush1 = parseBrush(handler, att);
				continue;
			}
			if (att.isNamed(STRINGS[3])) {
				brush2 = parseBrush(handler, att);
				continue;
			}
			// For example, a numeric value of 250 gives an offset of 0.25.
			if (att.isNamed(STRINGS[5])) {
				// the attribute holds the offset in thousandths
				offset = att.getNumericValue() / 1000.0;
				continue;
			}
			throw unknownAttributeError(att);
		}
		
		// Inherited brushes count too. For example, a brush attribute on an element whose parent
		// is a ColorGradientStop with first color 0x000000 leaves color1 at 0x000000, so this
		// check throws.
		final boolean mustBrush = brush1 != null || brush2 != null;
		if (mustBrush) {
			if (color1 != 0xFFFFFF || color2 != 0xFFFFFF) {
				throw new CezanneThemeParsingException(STRINGS[2]);
			}
		}
		// Brushes take precedence: if any brush is set, the result is a BrushGradientStop, and the
		// colors are all 0xFFFFFF at this point.
		return mustBrush ? new BrushGradientStop(brush1, brush2, offset) : //
			new ColorGradientStop(color1, color2, offset); 
	}

	@Override
	protected GradientStop buildWithChildren(final CezanneThemeParserHandler handler,
		final String name, final CezanneId item, final GradientStop theObj, final List<Object> children)
		throws CezanneThemeParsingException {
		return theObj;
	}

	/**
	 * Parse a Color from the Attribute.
	 * @param handler The Handler.
	 * @param attribute The Attribute.
	 * @return The Color.
	 * @throws CezanneThemeParsingException If the Attribute was illegal.
	 */
	protected int parseColor(final CezanneThemeParserHandler handler,
		final ElementAttribute attribute) throws CezanneThemeParsingException {
		// An empty value means "no color" and skips the resource lookup. Any other value is used
		// as a color id in the environment's resources.
		String id = checkAttribute(attribute).getValue();
		if (id.equals("")) { //$NON-NLS-1$
			return 0xFFFFFF;
		}
		return handler.getTheme().getEnvironment().getResources().getColor(id);
	}
	
	/**
	 * Parse a Brush from the Attribute.
	 * @param handler The Handler.
	 * @param attribute The Attribute.
	 * @return The Brush.
	 * @throws CezanneThemeParsingException If the Attribute was illegal.
	 */
	protected StateMaskPair parseBrush(final CezanneThemeParserHandler handler,
		final ElementAttribute attribute) throws CezanneThemeParsingException {		
		String brush = checkAttribute(attribute).getValue();	
		// Unlike parseColor, there is no shortcut for empty values, so the value goes straight to
		// getBrush.
		return handler.getTheme().getEnvironment().getResources().getBrush(brush);
	}
	
	@SuppressWarnings("all")
	private final static String[] STRINGS;
	private static char[] decode(String s) {
		final char[] c = s.toCharArray();
		for (int i = 0, max = c.length; i < max; i++) {
			c[i] ^= new int[] {103,4,113,52,64}[i % 5];
		}
		return c;
	}

	static {
		STRINGS = new java.lang.String[]{new String(decode(""     //
				+ "") ) //
			, new String(decode(""))
			, new String(decode(""))
			, new String(decode(""))
			, new String(decode(""))
			, new String(decode(""))
			, new String(decode(""))

		};
		// Must follow the STRINGS assignment, because the constructor reads STRINGS[6].
		INSTANCE = new FillHandler();
	}
}
