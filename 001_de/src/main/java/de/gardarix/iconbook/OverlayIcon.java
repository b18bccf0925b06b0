/*
 * Draws a composite icon by combining the base image and the overlay image into an ARGB buffer
 * sized from the model. load asks the Toolkit to prepare both images, with this icon as their
 * observer, and tracks the unfinished ones in pending. Each terminal imageUpdate removes its image
 * and retries composition. Once nothing is pending, IconImages.drawIcon paints into the buffer and
 * finishLoading triggers repaints.
 */
package de.gardarix.iconbook;

import de.gardarix.iconbook.model.CompositeIcon;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Icon which is an overlay of two icons.
 */
public class OverlayIcon 
		extends LazyImageIcon<CompositeIcon, BufferedImage> {

	private static final long serialVersionUID = 1L;

	public OverlayIcon(CompositeIcon model) {
		super(model);
	}

	/**
	 * Pending images.
	 */
	protected List<Image> pending;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void load() {
		image = createBuffer();
		Image baseImage = model.getBaseIconEntry().getIcon().getImage();
		Image overlayImage = model.getOverlayIconEntry().getIcon().getImage();
		// When either image is missing, the icon counts as loaded with the empty transparent
		// buffer, so painting draws nothing visible.
		if (baseImage == null || overlayImage == null) {
			loaded = true;
			return;
		}
		pending = new ArrayList<Image>();
		pending.add(baseImage);
		pending.add(overlayImage);
		// prepareImage returns true when the image is already fully available; width and height of
		// -1 request its natural size.
		if (Toolkit.getDefaultToolkit().prepareImage(baseImage, -1, -1, this)) {
			pending.remove(baseImage);
		}
		if (Toolkit.getDefaultToolkit().prepareImage(overlayImage, -1, -1, this)) {
			pending.remove(overlayImage);
		}
		composeIfReady();
	}

	protected BufferedImage createBuffer() {
		return new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
	}

	protected void composeIfReady() {
		// Composition waits until every prepared image has reported in; a failed or aborted image
		// also counts as done.
		if (pending != null && pending.size() > 0) {
			return;
		}
		//no pending image anymore.
		pending = null;
		IconImages.drawIcon(image, model, 
				model.getBaseIconEntry().getIcon().getImage(), 
				model.getOverlayIconEntry().getIcon().getImage());
		finishLoading();
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if (!hasUpdateFlags(infoflags)) {
			// Returning true keeps updates coming for an image that is still loading.
			return true;
		}
		synchronized (this) {
			if (pending != null) {
				pending.remove(img);
			}
			composeIfReady();
		}
		// False tells the image producer that this observer needs no further updates for this
		// image.
		return false;
	}
}
