package de.gardarix.cezanne.theme.xml;

import java.awt.Color;

/**
 * A named color of a theme element, handed to the parent's handler.
 */
public class ColorFlagEntry {

	protected final String key;

	protected final Color color;

	/**
	 * Either field may be null; ColorElementHandler passes a null key when neither source gives
	 * one.
	 */
	public ColorFlagEntry(String key, Color color) {
		this.key = key;
		this.color = color;
	}

	public String getKey() {
		return key;
	}

	public Color getColor() {
		return color;
	}
}
