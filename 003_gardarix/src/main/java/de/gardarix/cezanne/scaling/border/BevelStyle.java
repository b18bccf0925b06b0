package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Paints the soft bevel borders of Swing (a bevel whose inner line only runs along the first two corners) with lines
 * as thick as the scaling asks for.
 */
@CodeGroup("cezanne-core")
public enum BevelStyle {
	RAISED_SOFT_BEVEL(true),
	LOWERED_SOFT_BEVEL(false);

	protected final boolean raised;

	private BevelStyle(boolean raised) {
		this.raised = raised;
	}

	public Insets getInsets(CezanneScaling scaling, Insets insets) {
		// Three lines on each side. Given insets are changed and returned.
		int t = 3 * BevelPainter.lineWidth(scaling);
		if (insets == null) {
			return new Insets(t, t, t, t);
		}
		insets.set(t, t, t, t);
		return insets;
	}

	public void paint(Graphics g, int x, int y, int width, int height, CezanneScaling scaling, Color highlightInner,
			Color highlightOuter, Color shadowInner, Color shadowOuter) {
		int t = BevelPainter.lineWidth(scaling);
		// Same color fallback as in BevelPainter: a color falls back to its partner, and sides
		// stay unpainted if both are null.
		Color hiOut = highlightOuter != null ? highlightOuter : highlightInner;
		Color hiIn = highlightInner != null ? highlightInner : hiOut;
		Color shOut = shadowOuter != null ? shadowOuter : shadowInner;
		Color shIn = shadowInner != null ? shadowInner : shOut;
		Color oldColor = g.getColor();
		BevelPainter.frame(g, x, y, width, height, t, raised ? hiOut : shOut, raised ? shOut : hiOut);
		// the inner line: only the top and left side (raised) or bottom and right side (lowered)
		if (raised) {
			BevelPainter.frame(g, x + t, y + t, width - 2 * t, height - 2 * t, t, hiIn, null);
		} else {
			BevelPainter.frame(g, x + t, y + t, width - 2 * t, height - 2 * t, t, null, shIn);
		}
		g.setColor(oldColor);
	}

}
