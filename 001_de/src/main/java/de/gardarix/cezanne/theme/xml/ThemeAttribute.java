package de.gardarix.cezanne.theme.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import de.gardarix.cezanne.util.Coordinate;
import de.gardarix.cezanne.util.Position2;
import de.gardarix.cezanne.util.PositionMode;

/**
 * An attribute of a theme element read by an {@link ElementParser}.
 */
public class ThemeAttribute extends AttributeEntry {

	public ThemeAttribute(String name, String value) {
		super(name, value);
	}

	/**
	 * Reads the value as a list of coordinates separated by blanks or commas;
	 * a coordinate ending with '%' is a percentage of the area.
	 */
	public List<Coordinate> getValues() {
		List<Coordinate> result = new ArrayList<Coordinate>();
		// A null value yields an empty list and no exception.
		if (value == null) {
			return result;
		}
		// Separators never produce empty tokens, so "10,,20" gives two coordinates.
		StringTokenizer tokens = new StringTokenizer(value, " ,;\t\r\n");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.endsWith("%")) {
				// "50%" is 50 percent. Integer.parseInt accepts no fraction, so "12.5" throws
				// NumberFormatException, which is not wrapped here.
				result.add(new Position2(Integer.parseInt(token.substring(0, token.length() - 1)), PositionMode.PERCENT));
			} else {
				result.add(new Position2(Integer.parseInt(token)));
			}
		}
		return result;
	}
}
