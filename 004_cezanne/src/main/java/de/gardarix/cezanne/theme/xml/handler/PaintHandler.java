/*
 * Builds one WeightedValue from attributes. The result is either a PointValue keyed by two palette
 * colours or a RangeRule keyed by two palette paints, each with a numeric value. A PointValue or
 * RangeRule passed in supplies the starting fields, and later attributes override them. Setting
 * both keys and ranges is rejected, and children are ignored.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorValue;
import de.gardarix.cezanne.KeyRange;
import de.gardarix.cezanne.PointValue;
import de.gardarix.cezanne.RangeRule;
import de.gardarix.cezanne.WeightedValue;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * XML element handler that builds a {@link WeightedValue}.
 */
@CodeGroup("cezanne-core")
public class PaintHandler extends ElementDefinition<WeightedValue> {
	
	private static final String[] strings = {
		"".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
		"".intern(), "".intern()
	};
	
	/**
	 * Constructor.
	 */
	public PaintHandler() {
		super(strings[6], false, true, false);
	}
	
	@Override
	public WeightedValue parseElement(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final WeightedValue immutablePaint, final List<ElementAttribute> attributes)
		throws CezanneThemeParsingException {		
	
		// 16777215 marks a key that is not set
		int xKey = 16777215,
			yKey = 16777215;
		// A null range means no range has been set; a non-null value for either one switches the
		// result to range mode.
		KeyRange xColor = null,
			yColor = null;
		double value = 0;
		
		// Only the fields of the matching subtype are taken over, so a PointValue starts in key
		// mode and a RangeRule in range mode. Any other value, or null, starts from the defaults.
		if (immutablePaint instanceof PointValue) {
			// copy/clone
			xKey = ((PointValue)immutablePaint).getXKey();
			yKey = ((PointValue)immutablePaint).getYKey();
			value = immutablePaint.getValue();
		}
		else if (immutablePaint instanceof RangeRule) {
			// copy/clone
			xColor = ((RangeRule)immutablePaint).getRangeX();
			yColor = ((RangeRule)immutablePaint).getRangeY();
			value = immutablePaint.getValue();
		}
		
		// Attributes are applied in order, so a repeated name keeps its last value.
		for (ElementAttribute attribute: attributes) {
			String name = attribute.getName();
			// Names are compared by reference against interned constants, so a match needs the
			// same interned String instance from the attribute.
			if (name == strings[3]) {
				xKey = parseColor(handler,attribute);
			}
			else if (name == strings[5]) {
				yKey = parseColor(handler,attribute);
			}
			else if (name == strings[1]) {
				xColor = parsePaint(handler,attribute);
			}
			else if (name == strings[0]) {
				yColor = parsePaint(handler,attribute);
			}
			else if (name == strings[2]) {
				// The integer is read in thousandths, so 1500 gives 1.5 and 250 gives 0.25.
				// Casting to double before dividing keeps the fraction, where int division would
				// give 1 and 0.
				value = (double)attribute.getInt() / 1000;
			}
			else {
				throw unexpected(attribute);
			}
		}
		
		final boolean colorMode = (xColor != null || yColor != null);
		
		// Keys inherited from a PointValue also count here. A PointValue with xKey 5 plus a range
		// attribute throws, unless an empty key attribute has reset that key.
		if (colorMode && (xKey != 16777215 || yKey != 16777215)) {
			throw new CezanneThemeParsingException(strings[4]);
		}
		
		if (colorMode) {
			return new RangeRule(xColor, yColor, value);
		}
		else {
			// With no range set, a PointValue is built even when both keys are still unset.
			return new PointValue(xKey, yKey, value);
		}
		
	}
	
	@Override
	protected WeightedValue parseChildren(final CezanneThemeParserHandler handler, final String uri, final CezanneId parentId, final WeightedValue immutablePaint, final List<Object> children)
		throws CezanneThemeParsingException {		
		return immutablePaint;
	}
	
	/**
	 * Parse a palette defined color.
	 */
	protected int parseColor(final CezanneThemeParserHandler handler, final ElementAttribute attribute)
		throws CezanneThemeParsingException {		
		final String name = attribute.getValue();
		// An empty value gives the unset marker instead of a lookup, which lets an attribute clear
		// a key inherited from the value passed in.
		if (name.equals("")) {
			return 16777215;
		}
		// lookup
		return handler.getTheme().getResources().getColor(name);
	}
	
	/**
	 * Parse a palette defined paint.
	 */
	protected ColorValue parsePaint(final CezanneThemeParserHandler handler, final ElementAttribute attribute)
		throws CezanneThemeParsingException {		
		// Unlike parseColor there is no empty-value case, so every name goes to the paint lookup.
		final String name = attribute.getValue();
		// lookup
		return handler.getTheme().getResources().getPaint(name);
	}	
	
}
