package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

/**
 * Gives access to the entries of the elements that are open while a theme is
 * parsed.
 */
@CodeGroup("cezanne-core")
public interface ParseContext {

	/**
	 * @return the entry of the innermost open element, or <code>null</code>
	 */
	ParsedItem getCurrentEntry();

	/**
	 * @return the entry of the element that encloses the innermost open element, or <code>null</code>
	 */
	ParsedItem getParentEntry();

	/**
	 * Same as {@link #getCurrentEntry()}.
	 */
	default ParsedItem getParsingEntry() {
		// Both defaults are aliases, so overriding the underlying methods changes them as well.
		return getCurrentEntry();
	}

	/**
	 * Same as {@link #getParentEntry()}.
	 */
	default ParsedItem getThemeConditionEntry() {
		return getParentEntry();
	}
}
