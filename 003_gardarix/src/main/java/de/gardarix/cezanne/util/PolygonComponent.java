package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

/**
 * A component that paints a polygon with alpha. The alpha value is specified as a
 * {@link Float float} and can thus have values between zero and one. A value
 * of one is maximum alpha, that is, it results in an opaque area. An alpha
 * of zero is minimum alpha, that is, the component is completely transparent.
 * 
 */
@CodeGroup("cezanne-core")
public class PolygonComponent extends AlphaComponent
{
	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The polygon to paint.
	 */
	protected Polygon polygon;
	
	/**
	 * The width at which the polygon was designed.
	 */
	protected int designWidth;
	
	/**
	 * The height at which the polygon was designed.
	 */
	protected int designHeight;
	
	/**
	 * Creates a new <code>JComponent</code> with the specified alpha mask.
	 * 
	 * @param polygon the polygon to paint
	 * @param designWidth the width at which the polygon was designed
	 * @param designHeight the height at which the polygon was designed
	 * @param scaled the image is scale, if set to <code>true</code>, if set 
	 *        to <code>false</code> the given polygon is used
	 * @param alpha the alpha value to use
	 */
	public PolygonComponent(Polygon polygon, int designWidth, 
			int designHeight, boolean scaled, float alpha)
	{
		super(scaled, alpha);
		
		this.polygon = polygon;
		this.designWidth = designWidth;
		this.designHeight = designHeight;
	}

	/**
	 * Paints the overlay with the specified alpha. This method is called by
	 * {@link #paint(java.awt.Graphics)} to paint the the translucent area that
	 * this component implements. This method is called by 
	 * {@link #paint(java.awt.Graphics)} after
	 * the default painting of the component has been done.
	 * 
	 * @param g the graphics object to paint with
	 */
	@Override
	protected void paintOverlay(Graphics g)
	{
		Polygon poly;
		Insets insets;
		float xScale;
		float yScale;
		int height;
		int width;
		
		if (isOpaque())
		{
			g.setColor(applyAlpha(getBackground())); 
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		
		insets = getInsets();
		
		width = getWidth() - insets.left - insets.right;
		height = getHeight() - insets.top - insets.bottom;
		
		poly = new Polygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
		
		if (scaled)
		{
			xScale = ((float) width) / ((float) designWidth);
			yScale = ((float) height) / ((float) designHeight);
			
			for (int i = 0; i != poly.xpoints.length; ++ i)
			{
				poly.xpoints[i] = Math.round(poly.xpoints[i] * xScale);
				poly.ypoints[i] = Math.round(poly.ypoints[i] * yScale);
			}
		}
		
		for (int i = 0; i != poly.xpoints.length; ++ i)
		{
			poly.xpoints[i] += insets.left;
			poly.ypoints[i] += insets.top;
		}
		
        g.setColor(applyAlpha(getForeground())); 
		
		g.fillPolygon(poly);
	}
}
