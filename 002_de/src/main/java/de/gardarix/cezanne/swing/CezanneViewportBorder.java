/*
 * A UIResource border that wraps another border and forwards painting, insets and opacity to it. A
 * null wrapped border paints nothing and takes no space.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Border installed on scroll panes around their viewport; it delegates to the wrapped border.
 */
@CodeGroup("cezanne-core")
public class CezanneViewportBorder extends AbstractBorder implements UIResource {

	private static final long serialVersionUID = 1L;

	protected final Border border;

	public CezanneViewportBorder(Border border) {
		this.border = border;
	}

	public Border getBorder() {
		return border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (border != null) {
			border.paintBorder(c, g, x, y, width, height);
		}
	}

	/**
	 * Returns a new insets instance, so callers may change it.
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		if (border == null) {
			// With no wrapped border, the border takes no space on any side.
			return new Insets(0, 0, 0, 0);
		}
		Insets i = border.getBorderInsets(c);
		// Copies the wrapped border's insets, so a caller that changes the result cannot alter an
		// object the wrapped border may reuse.
		return new Insets(i.top, i.left, i.bottom, i.right);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets i = getBorderInsets(c);
		// Fills the caller's insets object and returns that same object.
		insets.set(i.top, i.left, i.bottom, i.right);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		// With no wrapped border nothing is painted, so the border reports itself as not opaque.
		return border != null && border.isBorderOpaque();
	}
}
