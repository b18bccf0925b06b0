package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The kinds of receivers of theme elements.
 */
@CodeGroup("cezanne-core")
public final class ElementHandlers {

	/**
	 * Receives the elements of a theme file; the parser handler hands the events to the handler on top of its stack.
	 */
	public interface ElementHandler extends ThemeLoader.ParseHandler, AbstractThemeLoader.ElementHandler {
	}

	/**
	 * Not instantiable; the class only holds the nested interface.
	 */
	private ElementHandlers() {
	}

}
