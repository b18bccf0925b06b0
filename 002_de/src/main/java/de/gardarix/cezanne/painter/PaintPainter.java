/*
 * Fills a rectangle with the solid or gradient paint its builder creates, after shrinking the
 * rectangle by the builder's insets.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * Paints an area with the paint a {@link PaintBuilder} creates.
 */
@CodeGroup("cezanne-core")
public class PaintPainter {

	protected final PaintBuilder builder;

	public PaintPainter(PaintBuilder builder) {
		this.builder = builder;
	}

	public PaintBuilder getBuilder() {
		return builder;
	}

	public void paint(Graphics g, int x, int y, int w, int h) {
		Rectangle r = builder.getPaintArea(x, y, w, h);
		// Insets can leave no area. For example, w = 10 with left and right insets of 6 each gives
		// a width of -2, so nothing is drawn.
		if (r.width <= 0 || r.height <= 0) {
			return;
		}
		Paint paint = builder.createPaint(r);
		if (paint == null) {
			return;
		}
		// Works on a copy so the paint set here does not stay on the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setPaint(paint);
			g2.fill(r);
		} finally {
			g2.dispose();
		}
	}
}
