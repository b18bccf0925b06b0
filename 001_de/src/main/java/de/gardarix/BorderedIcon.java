/*
 * Wraps an icon in a border and reports the combined size. Both painting and sizing add the
 * border's insets around the icon's own width and height. Either part may be null: a null icon
 * counts as 0 by 0 and a null border adds nothing.
 */
package de.gardarix;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.Border;

public class BorderedIcon implements Icon {

	protected Icon icon;
	protected Border border;
	/**
	 * Cached result of computeSize, reused and overwritten on every size query so that changes
	 * made through setIcon show up at once.
	 */
	protected Dimension size;

	public BorderedIcon(Icon icon, Border border) {
		this.icon = icon;
		this.border = border;
	}

	@Override
	public int getIconHeight() {
		return computeSize().height;
	}

	@Override
	public int getIconWidth() {
		return computeSize().width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int iconWidth = icon == null ? 0 : icon.getIconWidth();
		int iconHeight = icon == null ? 0 : icon.getIconHeight();
		// Paint border:
		int iconX = x, iconY = y;
		if (border != null) {
			// Insets are requested without a component, so a border whose insets depend on the
			// component gets none here; computeSize does the same, which keeps painting and sizing
			// in step.
			Insets insets = border.getBorderInsets(null);
			iconX = x + insets.left;
			iconY = y + insets.top;
			int width = insets.left + iconWidth + insets.right;
			int height = insets.top + iconHeight + insets.bottom;
			border.paintBorder(c, g, x, y, width, height);
		}
		// Paint icon:  
		if (icon != null) {
			icon.paintIcon(c, g, iconX, iconY);
		}
	}

	/**
	 * Recomputes from scratch on each call: a 16 by 16 icon inside insets of 2 on every side gives
	 * 20 by 20.
	 */
	protected Dimension computeSize() {
		if (size == null)
			size = new Dimension();
		size.width = 0;
		size.height = 0;
		if (icon != null) {
			size.width += icon.getIconWidth();
			size.height += icon.getIconHeight();
		}
		if (border != null) {
			Insets insets = border.getBorderInsets(null);
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
		}
		return size;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

}
