/*
 * Wraps another icon and shifts it right by indentLevel times ten pixels in left-to-right layouts,
 * widening the reported width by the same amount.
 */
package de.gardarix.cezanne.sun;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Shifts the wrapped icon by ten pixels per indentation level.
 */
class IndentedIcon implements Icon {
	
	Icon icon;
	int indentLevel;
	final FileChooserUIBase chooser;
	
	IndentedIcon(final FileChooserUIBase chooser) {
		this.chooser = chooser;
		// icon starts out null, so it must be assigned before the icon is painted or measured.
		icon = null;
		indentLevel = 0;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// In right-to-left layouts the icon is painted unshifted at x; in left-to-right layouts
		// with a nonzero controlFlag it is painted both shifted and unshifted.
		if (c.getComponentOrientation().isLeftToRight()) {
			icon.paintIcon(c, g, x + (indentLevel * 10), y);
			if (FileChooserUIBase.controlFlag == 0) {
				return;
			}
		}
		icon.paintIcon(c, g, x, y);
	}

	@Override
	public int getIconWidth() {
		// Example: level 2 with a 16-pixel icon reports 36, whatever the orientation.
		return icon.getIconWidth() + (indentLevel * 10);
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight();
	}
}
