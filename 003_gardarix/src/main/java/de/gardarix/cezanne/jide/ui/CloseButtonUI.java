/*
 * Paints a tab close button as an anti-aliased cross, sized and centred from the button's bounds.
 * On rollover or press, a rounded tint of the foreground color is painted beneath the cross.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Paints the close button of a JIDE tab: a cross in the foreground color, on a light background while the mouse is
 * over it.
 */
@CodeGroup("cezanne-jide")
public class CloseButtonUI extends BasicButtonUI {

	@Override
	public void update(Graphics g, JComponent c) {
		// Skips the default background fill, so only what paint draws appears.
		paint(g, c);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		ButtonModel model = button.getModel();
		int w = c.getWidth();
		int h = c.getHeight();
		// Works on a copy so the hints, color and stroke set below do not leak to the caller's
		// graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (model.isRollover() || model.isPressed()) {
				Color fg = c.getForeground() != null ? c.getForeground() : Color.BLACK;
				// A press shows the tint at alpha 64, a rollover at alpha 32.
				g2.setColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), model.isPressed() ? 64 : 32));
				g2.fillRoundRect(0, 0, w, h, 4, 4);
			}
			// For a 16x14 button, size = 7, x = 4, y = 3 and the stroke is 7/6 wide; the size
			// never drops below 4.
			int size = Math.max(4, Math.min(w, h) / 2);
			int x = (w - size) / 2;
			int y = (h - size) / 2;
			g2.setColor(button.isEnabled() ? c.getForeground() : Color.GRAY);
			g2.setStroke(new BasicStroke(Math.max(1f, size / 6f)));
			g2.drawLine(x, y, x + size, y + size);
			g2.drawLine(x + size, y, x, y + size);
		} finally {
			g2.dispose();
		}
	}

}
