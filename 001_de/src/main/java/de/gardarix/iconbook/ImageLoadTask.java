/*
 * Loads an image from a URL through the AWT toolkit and acts as that image's observer.
 * finishLoading is called right away when no image is returned or preparation has already
 * completed, and otherwise from imageUpdate.
 */
package de.gardarix.iconbook;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import de.gardarix.iconbook.model.Icon2;

public class ImageLoadTask extends LazyImageIcon<Icon2,Image> {

	private static final long serialVersionUID = 1L;

	protected URL url;

	public ImageLoadTask(Icon2 icon, URL url) {
		super(icon);
		this.url = url;
	}

	@Override
	protected void load() {
		image = Toolkit.getDefaultToolkit().getImage(url);
		if (image == null) {
			finishLoading();
		} else {
			final boolean loaded = Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
			if (loaded) {
				finishLoading();
			}
		}
	}

	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
		if (!hasUpdateFlags(infoflags)) {
			return true;
		}
		finishLoading();
		// Returning false tells AWT that this observer needs no further updates.
		return false;
	}

}
