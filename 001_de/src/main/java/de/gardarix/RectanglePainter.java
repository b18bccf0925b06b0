/*
 * Marker that paints a rectangle with an optional fill and an optional border. Either colour may
 * be null to skip that part, so the no-argument form paints nothing until a border colour is set.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Graphics;

public class RectanglePainter implements Marker {
    public static int enabled;


    protected Color fillColor;
    protected Color borderColor;

    public static int counter;

    public RectanglePainter() {
        this(null, null);
    }

    public RectanglePainter(Color fillColor, Color borderColor) {
	super();
	this.fillColor = fillColor;
	this.borderColor = borderColor;
    }

    public void setBorderColor(Color borderColor) {
	this.borderColor = borderColor;
    }

    public void paint(Graphics g, int x, int y, int width, int height) {

	if (fillColor != null) {
	    g.setColor(fillColor);
	    g.fillRect(x, y, width, height);
	}

	if (borderColor != null) {
	    g.setColor(borderColor);
	    // drawRect covers width+1 by height+1 pixels, one more in each direction than the filled
	    // area.
	    g.drawRect(x, y, width, height);
	}
    }
}
