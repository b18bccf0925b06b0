/*
 * An icon that draws a CezanneImage through the scaling support of ScalingImageIcon. Images are
 * produced with the CezanneContext taken from the inherited state, with the graphics prepared
 * before and restored afterwards. The unscaled size is measured once and cached until setImage. An
 * optional override replaces that size, and the drawing can be mirrored horizontally, vertically
 * or both.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.PhysicalCezanneImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.icon.ScalingImageIcon;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

@CodeGroup("cezanne-core")
public class CezanneImageIcon extends ScalingImageIcon implements CezanneIcon {

	private static final long serialVersionUID = 1L;

	protected CezanneImage image;
	protected Dimension cachedSize;
	protected Dimension sizeOverride;

	protected boolean flipHorizontal;
	protected boolean flipVertical;

	public CezanneImageIcon(CezanneThemeLocator locator, String path) {
		setImage(new PhysicalCezanneImage(locator, path));
	}

	public CezanneImageIcon(CezanneImage image) {
		setImage(image);
	}

	public CezanneImage getImage2() {
		return this.image;
	}

	public void setImage(CezanneImage image) {
		this.image = image;
		// The cached size belongs to the old image, so it is dropped and measured again on the
		// next getImageSize.
		this.cachedSize = null;
	}

	@Override
	protected void paintScaledImage(Graphics g, int x, int y, Image image) {
		Graphics2D g2d = null;
		if (flipHorizontal || flipVertical) {
			// Flipping uses a copy of the graphics; if the copy is not a Graphics2D, it is
			// disposed and the image is drawn without flipping.
			final Graphics create = g.create();
			if (create instanceof Graphics2D) {
				g2d = (Graphics2D) create;
				g = g2d;
			} else {
				create.dispose();
			}
		}

		if (g2d != null && (flipHorizontal || flipVertical)) {
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			// Mirroring maps x to (2x + w) - x, so an image spanning x..x+w stays in place but is
			// reversed; for example, with x = 10 and w = 16, the translation is 36, point 10 lands
			// at 26 and point 26 lands at 10.
			g2d.translate(flipHorizontal ? 2 * x + w : 0,
					flipVertical ? 2 * y + h : 0);
			g2d.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
		}
		super.paintScaledImage(g, x, y, image);
		// Only the copy is disposed, so the caller's graphics keeps its transform.
		if (g2d != null) {
			g2d.dispose();
		}
	}

	@Override
	protected Image loadImage(ImageType type) {
		// Painting loads use no explicit scaling and apply the enabled state.
		return loadImage(null, true, type);
	}

	protected Image loadImage(final CezanneScaling scaling,
			final boolean applyEnabled, final ImageType type) {

		if (this.image == null)
			return null;

		final CezanneContext context = this.state
				.getContext(applyEnabled);
		Graphics g = null;
		if (context != null) {
			// The value returned here is passed back to prepareGraphics in the finally block, even
			// if produceImage throws.
			g = context.prepareGraphics(this.state
					.getGraphics());
		}
		try {
			final Image image = this.image.produceImage(context, type,
					Boolean.TRUE, scaling, null, null);

			return image;
		} finally {
			if (context != null) {
				context.prepareGraphics(g);
			}
		}
	}

	@Override
	protected int getBaseWidth() {
		return getImageSize().width;
	}

	@Override
	protected int getBaseHeight() {
		return getImageSize().height;
	}

	public Dimension getImageSize() {
		// An override takes precedence over the cache; passing null to setSizeOverride restores
		// the measured size.
		if (this.sizeOverride != null) {
			return this.sizeOverride;
		}
		if (this.cachedSize == null) {
			// The size is measured unscaled and without the enabled state; a null image caches
			// 0x0, so a missing image is not loaded again on every call.
			final Image image = loadImage(CezanneScaling.UNSCALED, false, null);
			if (image == null) {
				this.cachedSize = new Dimension();
			} else {
				this.cachedSize = new Dimension(image.getWidth(null),
						image.getHeight(null));
			}
		}
		return this.cachedSize;
	}

	public void setSizeOverride(Dimension sizeOverride) {
		this.sizeOverride = sizeOverride;
	}
}
