/*
 * Wraps an icon and adds ten pixels per indent level to its width; callers set both fields
 * directly, and a null icon paints nothing and measures zero.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Shifts the wrapped icon by ten pixels per indentation level.
 */
class IndentedIcon implements Icon {

    Icon icon;

    int indent;

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon == null) {
            return;
        }
        // Left to right shifts the icon by the indent; right to left paints at x, so the indent
        // space stays on the right. Example: indent 2 and width 16 give 36, drawn at x + 20.
        if (c.getComponentOrientation().isLeftToRight()) {
            icon.paintIcon(c, g, x + (indent * 10), y);
        } else {
            icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        return icon == null ? 0 : icon.getIconWidth() + (indent * 10);
    }

    @Override
    public int getIconHeight() {
        return icon == null ? 0 : icon.getIconHeight();
    }
}
