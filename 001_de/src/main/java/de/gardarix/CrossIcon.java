/*
 * Icon of a fixed size that paints a red X from corner to corner.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CrossIcon implements Icon {

    protected int width;
    protected int height;

    public CrossIcon(int w, int h) {
	width = w;
	height = h;
    }

    public int getIconWidth() {
	return width;
    }

    public int getIconHeight() {
	return height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        // Drawing on a copy of the graphics keeps the colour change away from the caller's
        // context, and the copy is disposed afterwards. The minus one keeps both lines inside the
        // icon: a 16x16 icon at 0,0 spans 0..15.
        Graphics g2 = g.create();
        g2.setColor(Color.RED);
        g2.drawLine(x, y, x + getIconWidth() - 1, y + getIconHeight() - 1);
        g2.drawLine(x + getIconWidth() - 1, y, x, y + getIconHeight() - 1);
        g2.dispose();
    }
}
