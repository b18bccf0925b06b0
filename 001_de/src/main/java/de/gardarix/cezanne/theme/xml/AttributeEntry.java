package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.util.Position2;

/**
 * A name and value of an attribute of a theme element.
 */
public class AttributeEntry {

	protected final String name;

	protected final String value;

	public AttributeEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean hasName(String name) {
		// Names compare ignoring case; a null name matches only null.
		return this.name == null ? name == null : this.name.equalsIgnoreCase(name);
	}

	/**
	 * Reads the value as a position: a number with a leading sign is
	 * relative, one without a sign is absolute.
	 */
	public Position2 asPosition() throws ThemeParseException {
		String text = value == null ? "" : value.trim();
		try {
			// For example, "+12" gives relative 12, "-3" gives relative -3 and " 7 " gives
			// absolute 7; a null or non-numeric value throws ThemeParseException.
			if (text.startsWith("+") || text.startsWith("-")) {
				return new Position2(Integer.parseInt(text.startsWith("+") ? text.substring(1) : text), null);
			}
			return new Position2(Integer.parseInt(text));
		} catch (NumberFormatException e) {
			throw new ThemeParseException(name + "=" + value, e);
		}
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
