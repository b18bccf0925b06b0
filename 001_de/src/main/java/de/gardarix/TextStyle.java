/*
 * Mutable style holder for a font, a rounded border and a colour, with setters that return this
 * for chaining. The defaults are no font, a black RoundedBorder constructed with 20, and white.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Font;

public class TextStyle implements Describable {
    protected Font font = null;
    protected RoundedBorder border = new RoundedBorder(20, Color.BLACK);
    protected Color color = Color.WHITE;

    public TextStyle() {
	super();
    }

    public TextStyle setFont(Font font) {
	this.font = font;
	return this;
    }

    public TextStyle setBorder(RoundedBorder border) {
	this.border = border;
	return this;
    }

    public TextStyle setColor(Color color) {
	this.color = color;
	return this;
    }

    public Font getFont() {
	return font;
    }

    public RoundedBorder getBorder() {
	return border;
    }

    public Color getColor() {
	return color;
    }

    /**
     * Class name followed directly by hashCode(), with no separator.
     */
    public String describe() {
	return getClass().getName() + hashCode();
    }
}
