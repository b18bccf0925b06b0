package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

/**
 * Paints a filled polygon in the foreground color, optionally scaled from its design size to the
 * component size.
 */
@CodeGroup("cezanne-core")
public class PolygonComponent extends TranslucentComponent {

	private static final long serialVersionUID = 1L;

	protected Polygon shape;
	protected int designWidth;
	protected int designHeight;



	public PolygonComponent(
		Polygon shape,
		int designWidth,
		int designHeight,
		boolean scaled,
		float transparency) {

		super(scaled, transparency);

		this.shape = shape;
		this.designWidth = designWidth;
		this.designHeight = designHeight;
	}



	@Override
	protected void paintContent(Graphics graphics) {
		int x, y, width, height, i;
		float widthFactor, heightFactor;
		Insets insets;
		Polygon clip;

		if(isOpaque()) {
			// Paint the background; it may be translucent.
			graphics.setColor(applyAlpha(getBackground()));
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}

		insets = getInsets();
		x = insets.left;
		y = insets.top;
		width = getWidth() - x - insets.right;
		height = getHeight() - y - insets.bottom;

		// Recreate the clip. The component size may have changed.
		clip = new Polygon(shape.xpoints, shape.ypoints, shape.npoints);
		if(scaled) {
			widthFactor = width / (float)designWidth;
			heightFactor = height / (float)designHeight;
			for(i = 0; i < clip.xpoints.length; i++) {
				clip.xpoints[i] = Math.round(clip.xpoints[i] * widthFactor);
				clip.ypoints[i] = Math.round(clip.ypoints[i] * heightFactor);
			}
		}

		// Adjust the polygon for the insets.
		for(i = 0; i < clip.xpoints.length; i++) {
			clip.xpoints[i] += x;
			clip.ypoints[i] += y;
		}

		// Paint. The foreground may be translucent.
		graphics.setColor(applyAlpha(getForeground()));
		graphics.fillPolygon(clip);
	}

}
