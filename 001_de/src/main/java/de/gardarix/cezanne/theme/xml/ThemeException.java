package de.gardarix.cezanne.theme.xml;

import org.xml.sax.SAXException;

/**
 * Thrown when a theme document cannot be turned into theme values.
 */
public class ThemeException extends SAXException {

	/**
	 * Fixed at 1 so serialized exceptions stay readable while the class shape does not change.
	 */
	private static final long serialVersionUID = 1L;

	public ThemeException(String message) {
		super(message);
	}

	/**
	 * Wraps the failing exception so it passes through the SAX parser together with this message.
	 */
	public ThemeException(String message, Exception cause) {
		super(message, cause);
	}
}
