package de.gardarix.cezanne.scaling.icon;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The icon of a window menu button: paints the one of the window's icon images that fits the size in device
 * pixels best, scaled to the size of the icon.
 */
@CodeGroup("cezanne-core")
public class ScaledMenuIcon implements Icon {

	protected final Component component;
	protected final List<Image> images;
	protected final int width;
	protected final int height;

	public ScaledMenuIcon(Component component, List<Image> images, int width, int height) {
		this.component = component;
		// Copied, so later changes to the caller's list do not change the icon.
		this.images = new ArrayList<Image>(images);
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the smallest image that is at least as wide as <code>targetWidth</code>, or else the widest one.
	 */
	protected Image selectImage(int targetWidth) {
		Image best = null;
		int bestWidth = 0;
		for (Image image : images) {
			int w = image.getWidth(component);
			// Skips images whose width is not known yet (negative) or zero.
			if (w <= 0) {
				continue;
			}
			boolean fits = w >= targetWidth;
			boolean bestFits = bestWidth >= targetWidth;
			// Prefers the smallest image that fits, else the widest. Example: widths 16, 32, 48
			// with target 24 give 32; with target 64 they give 48.
			if (best == null || (fits && (!bestFits || w < bestWidth)) || (!fits && !bestFits && w > bestWidth)) {
				best = image;
				bestWidth = w;
			}
		}
		return best;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		double scale = 1.0;
		if (g instanceof Graphics2D) {
			// Only the horizontal scale counts. At scale 2 a 16 wide icon asks for 32 device
			// pixels; ceil rounds partial pixels up.
			scale = ((Graphics2D) g).getTransform().getScaleX();
		}
		Image image = selectImage((int) Math.ceil(width * scale));
		if (image == null) {
			return;
		}
		// Works on a copy so the interpolation hint does not stay on the caller's graphics.
		Graphics g2 = g.create();
		try {
			if (g2 instanceof Graphics2D) {
				((Graphics2D) g2).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			}
			g2.drawImage(image, x, y, width, height, c);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
