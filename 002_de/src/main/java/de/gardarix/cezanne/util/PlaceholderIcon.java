package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * An icon that paints nothing and only reserves space; installed by UIs (hence a UIResource),
 * so that it may be replaced whenever the style changes.
 */
@CodeGroup("cezanne-util")
public class PlaceholderIcon implements Icon, UIResource {

	protected final int width;
	protected final int height;

	/**
	 * Sizes are kept as given; no check is made for zero or negative values.
	 */
	public PlaceholderIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// reserves space only
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
