package de.gardarix.cezanne.theme.xml;

/**
 * The element of the secondary color, given for its own (hidden) key. It is read like a {@link HighlightElementHandler highlight element}.
 */
public class SecondaryHandler extends HighlightElementHandler {
	/**
	 * This element is read exactly like a highlight element, because nothing is overridden.
	 */
	public static final SecondaryHandler INSTANCE = new SecondaryHandler();
}
