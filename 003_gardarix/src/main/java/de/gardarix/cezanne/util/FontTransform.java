package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 * A short on-screen notice that the {@link Notifier} shows over a window for some time: a text in a large font, or
 * a shape.
 */
@CodeGroup("cezanne-devtools")
public class FontTransform {

	/** The shapes a notice can show instead of a text. */
	public enum Shape {
		/** A plus sign: something was switched on. */
		POLYGON_PLUS,
		/** A minus sign: something was switched off. */
		POLYGON_MINUS
	}

	protected static final int PADDING = 16;
	protected static final int SHAPE_SIZE = 64;

	protected final Component owner;
	protected final String text;
	protected final Shape shape;
	protected final int duration;

	/**
	 * @param owner a component of the window to show the notice over, or <code>null</code> for the active window
	 * @param text the text
	 * @param duration how long the notice is shown, in milliseconds
	 */
	public FontTransform(Component owner, String text, int duration) {
		this(owner, text, null, duration);
	}

	public FontTransform(Component owner, Shape shape, int duration) {
		this(owner, null, shape, duration);
	}

	protected FontTransform(Component owner, String text, Shape shape, int duration) {
		this.owner = owner;
		this.text = text;
		this.shape = shape;
		this.duration = duration;
	}

	public Component getOwner() {
		return owner;
	}

	public String getText() {
		return text;
	}

	public Shape getShape() {
		return shape;
	}

	public int getDuration() {
		return duration;
	}

	protected Font getFont(Component c) {
		// A component without a font falls back to a sans-serif one. Either way the notice uses a
		// bold 24-point font.
		Font base = c.getFont() != null ? c.getFont() : new Font(Font.SANS_SERIF, Font.BOLD, 12);
		return base.deriveFont(Font.BOLD, 24f);
	}

	/**
	 * @return The size of the notice when painted on the given component.
	 */
	public Dimension getSize(Component c) {
		// Without text the box fits the shape: 64 plus 16 on each side gives 96 by 96.
		if (text == null) {
			return new Dimension(SHAPE_SIZE + 2 * PADDING, SHAPE_SIZE + 2 * PADDING);
		}
		FontMetrics fm = c.getFontMetrics(getFont(c));
		return new Dimension(fm.stringWidth(text) + 2 * PADDING, fm.getHeight() + 2 * PADDING);
	}

	/**
	 * Paints the notice: a dark rounded box with the text or the shape in white.
	 */
	public void paint(Component c, Graphics2D g, int width, int height) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Black at alpha 180 of 255 lets the window show through the box.
		g.setColor(new Color(0, 0, 0, 180));
		g.fillRoundRect(0, 0, width, height, PADDING, PADDING);
		g.setColor(Color.WHITE);
		if (text != null) {
			g.setFont(getFont(c));
			FontMetrics fm = g.getFontMetrics();
			// drawString takes the baseline, so the ascent is added to put the top of the text at
			// the padding.
			g.drawString(text, PADDING, PADDING + fm.getAscent());
		} else if (shape != null) {
			// The bar is a quarter of the shape, 16 pixels wide, running from a=24 to b=40 within
			// 64.
			int bar = SHAPE_SIZE / 4;
			int x = (width - SHAPE_SIZE) / 2;
			int y = (height - SHAPE_SIZE) / 2;
			Polygon polygon = new Polygon();
			if (shape == Shape.POLYGON_MINUS) {
				polygon.addPoint(x, y + (SHAPE_SIZE - bar) / 2);
				polygon.addPoint(x + SHAPE_SIZE, y + (SHAPE_SIZE - bar) / 2);
				polygon.addPoint(x + SHAPE_SIZE, y + (SHAPE_SIZE + bar) / 2);
				polygon.addPoint(x, y + (SHAPE_SIZE + bar) / 2);
			} else {
				int a = (SHAPE_SIZE - bar) / 2;
				int b = (SHAPE_SIZE + bar) / 2;
				// The twelve corners of the plus, clockwise from the top of the vertical bar,
				// relative to the shape's top left.
				int[][] points = { { a, 0 }, { b, 0 }, { b, a }, { SHAPE_SIZE, a }, { SHAPE_SIZE, b }, { b, b },
						{ b, SHAPE_SIZE }, { a, SHAPE_SIZE }, { a, b }, { 0, b }, { 0, a }, { a, a } };
				for (int[] p : points) {
					polygon.addPoint(x + p[0], y + p[1]);
				}
			}
			g.fillPolygon(polygon);
		}
	}

}
