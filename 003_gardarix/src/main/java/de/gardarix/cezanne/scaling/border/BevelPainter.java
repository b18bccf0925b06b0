package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Paints the bevel and etched borders of Swing with lines as thick as the scaling asks for.
 */
@CodeGroup("cezanne-core")
public enum BevelPainter {
	RAISED_BEVEL(true, false),
	LOWERED_BEVEL(false, false),
	RAISED_ETCHED(true, true),
	LOWERED_ETCHED(false, true);

	protected final boolean raised;
	protected final boolean etched;

	private BevelPainter(boolean raised, boolean etched) {
		this.raised = raised;
		this.etched = etched;
	}

	/** @return The thickness of one line of a border at the given scaling, at least one pixel. */
	static int lineWidth(CezanneScaling scaling) {
		// Example: factor 1.4 gives 1, 1.5 gives 2, and 0.4 still gives 1.
		return scaling == null ? 1 : Math.max(1, Math.round(scaling.getScaleFactor()));
	}

	public Insets getInsets(CezanneScaling scaling, Insets insets) {
		// Two lines on each side. Given insets are changed and returned; no new Insets is made.
		int t = 2 * lineWidth(scaling);
		if (insets == null) {
			return new Insets(t, t, t, t);
		}
		insets.set(t, t, t, t);
		return insets;
	}

	/**
	 * Paints the border; missing inner colors are derived from the outer ones.
	 */
	public void paint(Graphics g, int x, int y, int width, int height, CezanneScaling scaling, Color highlightInner,
			Color highlightOuter, Color shadowInner, Color shadowOuter) {
		int t = lineWidth(scaling);
		// Each color falls back to its partner. If both are null those sides stay unpainted.
		Color hiOut = highlightOuter != null ? highlightOuter : highlightInner;
		Color hiIn = highlightInner != null ? highlightInner : hiOut;
		Color shOut = shadowOuter != null ? shadowOuter : shadowInner;
		Color shIn = shadowInner != null ? shadowInner : shOut;
		Color oldColor = g.getColor();
		if (etched) {
			Color first = raised ? hiOut : shOut;
			Color second = raised ? shOut : hiOut;
			// Both frames are t smaller than the area and offset by t from each other. At width 10
			// and t 1, the first covers x 0 to 8 and the second 1 to 9. The second is painted over
			// the first where they overlap.
			frame(g, x, y, width - t, height - t, t, first, first);
			frame(g, x + t, y + t, width - t, height - t, t, second, second);
		} else {
			Color topLeftOuter = raised ? hiOut : shOut;
			Color topLeftInner = raised ? hiIn : shIn;
			Color bottomRightOuter = raised ? shOut : hiOut;
			Color bottomRightInner = raised ? shIn : hiIn;
			frame(g, x, y, width, height, t, topLeftOuter, bottomRightOuter);
			frame(g, x + t, y + t, width - 2 * t, height - 2 * t, t, topLeftInner, bottomRightInner);
		}
		// Restores the color the caller had set on the Graphics.
		g.setColor(oldColor);
	}

	/**
	 * Paints a rectangular frame of lines <code>t</code> thick: top and left in one color, bottom and right in the
	 * other. A <code>null</code> color leaves its sides unpainted.
	 */
	static void frame(Graphics g, int x, int y, int w, int h, int t, Color topLeft, Color bottomRight) {
		// Frames with no width or height left, as on tiny borders, are skipped.
		if (w <= 0 || h <= 0) {
			return;
		}
		if (topLeft != null) {
			g.setColor(topLeft);
			g.fillRect(x, y, w, t);
			g.fillRect(x, y, t, h);
		}
		// Painted after top and left, so bottom and right cover the top-right and bottom-left
		// corners.
		if (bottomRight != null) {
			g.setColor(bottomRight);
			g.fillRect(x, y + h - t, w, t);
			g.fillRect(x + w - t, y, t, h);
		}
	}

}
