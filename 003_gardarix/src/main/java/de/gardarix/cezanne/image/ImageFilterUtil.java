package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helpers to apply {@link CezanneImageFilter}s to plain Swing images and icons.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class ImageFilterUtil {

	private ImageFilterUtil() {
	}

	/**
	 * @return The icon with the filter applied to its image, or <code>null</code> if the image could not be filtered.
	 */
	public static Icon filterIcon(CezanneImageFilter filter, CezanneContext<?> context, ImageIcon icon) {
		// A null icon is handled like an icon without an image: both give null instead of an
		// exception.
		Image image = icon == null ? null : icon.getImage();
		if (filter == null || image == null) {
			return null;
		}
		try {
			// The filter gets no source URL and no stretch insets, and the result is requested as
			// non-premultiplied ARGB.
			ScaledImage filtered = filter.filterImage(context, ImageType.BUFFERED_INT_ARGB, null, new ScaledImage(image),
					null, null);
			if (filtered == null || filtered.getImage() == null) {
				return null;
			}
			return new ImageIcon(filtered.getImage());
		} catch (ImageContentsLostException e) {
			// Lost image contents give null, the same result as an image the filter could not
			// produce.
			return null;
		}
	}

}
