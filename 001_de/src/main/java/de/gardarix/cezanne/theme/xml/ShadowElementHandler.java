package de.gardarix.cezanne.theme.xml;

/**
 * A shadow element: the shadow color, given for its own (hidden) key. It is read like a {@link HighlightElementHandler highlight element}.
 */
public class ShadowElementHandler extends HighlightElementHandler {
	/**
	 * This element is read exactly like a highlight element, because nothing is overridden.
	 */
	public static final ShadowElementHandler INSTANCE = new ShadowElementHandler();
}
