package de.gardarix.cezanne.theme.xml;

/**
 * Thrown when an element or attribute of a theme document has an invalid form.
 */
public class ThemeParseException extends ThemeException {

	/**
	 * Fixed at 1 like its parent's, so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public ThemeParseException(String message) {
		super(message);
	}

	/**
	 * Keeps the exception that made the value unreadable as the cause.
	 */
	public ThemeParseException(String message, Exception cause) {
		super(message, cause);
	}
}
