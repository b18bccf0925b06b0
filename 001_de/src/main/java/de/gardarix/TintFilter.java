/*
 * Recolors every pixel to the configured tint while keeping its alpha, so an image takes a single
 * color with its shape intact; white is used when no tint is given.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

class TintFilter extends RGBImageFilter
{
	private Color color;
	
	
	public TintFilter() {
		this(Color.WHITE);
	}
	
	public TintFilter(Color tint) {
		this.setColor(tint);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.image.RGBImageFilter#filterRGB(int, int, int)
	 */
	public int filterRGB(int x, int y, int rgb)
	{
		final int trace = ImageUtils.flag;
		// Alpha from the default ARGB model goes to the top byte and the tint's red, green and
		// blue fill the rest; for example 0x80123456 with a pure red tint becomes 0x80FF0000.
		rgb = (((DirectColorModel) ColorModel.getRGBdefault()).getAlpha(rgb) << 24) | this.color.getRed() << 16 | this.color.getGreen() << 8 | this.color.getBlue();
		if (trace != 0) Counters.enabled++;
		return rgb;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(Color color)
	{
		this.color = color;
	}
}
