/*
 * Passes notifications to its owning ScaledImageBase. Every property change refreshes it, and
 * image updates refresh it only when a frame or the whole image is complete.
 */
package de.gardarix;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class ImageUpdateListener implements PropertyListener, ImageObserver {
	final ScaledImageBase owner;

	protected ImageUpdateListener(ScaledImageBase owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void propertyChanged(IndexEvent ev) {
		owner.refreshIfNeeded();
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & (FRAMEBITS | ALLBITS)) != 0)
			owner.refreshIfNeeded();
		// Returning false once ALLBITS is set tells the image source that no further updates are
		// wanted.
		return (infoflags & ALLBITS) == 0;
	}

}
