package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints lines (like the legs of a tree) in the color the style of a context gives for a key, falling back to the
 * foreground color.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneLinePainter {

	public static final CezanneLinePainter DEFAULT = new CezanneLinePainter();

	public void paintLine(CezanneContext<?> context, String colorKey, Graphics g, int x1, int y1, int x2, int y2) {
		// The foreground color is the fallback. If both are null, the graphics keeps its current
		// color.
		Color color = context.getColor(colorKey, context.getColor(ColorUsage.FOREGROUND));
		if (color != null) {
			g.setColor(color);
		}
		g.drawLine(x1, y1, x2, y2);
	}
}
