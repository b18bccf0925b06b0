/*
 * Lets Swing paint and size a component's border through its style: painting goes to the style's
 * BORDER part, and the insets come from the style.
 */
package de.gardarix.cezanne;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * The border of a component painted by the border painter of its style.
 */
public class ComponentBorder implements Border, UIResource {

	protected final ComponentStyle2<?> style;

	public ComponentBorder(ComponentStyle2<?> style) {
		this.style = style;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		style.paintPart(Codecs.BORDER, g, x, y, width, height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// A fresh zero Insets on each call gives the style an empty base to add its border insets
		// to.
		return style.adjustInsets(new Insets(0, 0, 0, 0));
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
