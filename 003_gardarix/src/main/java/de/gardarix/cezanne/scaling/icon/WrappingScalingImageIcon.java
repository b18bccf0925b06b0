/*
 * Wraps an ImageIcon and paints its image scaled for a component. Base width, height and cache
 * identity are all read from the wrapped icon on each call. createScaledImage passes the image to
 * the factory, together with the image util, scale and graphics configuration of the inherited
 * state.
 */
package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * Wraps an image icon of a component and paints its image scaled to the scale of the component; the scaled images
 * are cached.
 */
@CodeGroup("cezanne-core")
public class WrappingScalingImageIcon extends CachedScalingImageIcon implements DelegatingScalingIcon {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is null after deserialization, and createScaledImage then returns the image
	 * unscaled.
	 */
	protected final transient ScalingImageFactory imageFactory;
	protected final ImageIcon wrappedIcon;

	public WrappingScalingImageIcon(ScalingImageFactory imageFactory, JComponent component, ImageIcon icon) {
		this.imageFactory = imageFactory;
		this.wrappedIcon = icon;
		setComponent(component);
		Image image = icon.getImage();
		// An icon without an image leaves setImage uncalled.
		if (image != null) {
			setImage(image);
		}
	}

	@Override
	public Icon getDelegate() {
		return wrappedIcon;
	}

	@Override
	protected int getBaseWidth() {
		return wrappedIcon.getIconWidth();
	}

	@Override
	protected int getBaseHeight() {
		return wrappedIcon.getIconHeight();
	}

	@Override
	protected Object getCacheIdentity() {
		// Keys cached images by the image object the wrapped icon holds now, so a replaced image
		// gets its own cache entry.
		return wrappedIcon.getImage();
	}

	@Override
	protected ScaledImage createScaledImage(ImageType type) {
		Image image = wrappedIcon.getImage();
		if (image == null || imageFactory == null) {
			// Without a factory the image is wrapped unscaled; without an image there is nothing
			// to paint.
			return image == null ? null : new ScaledImage(image);
		}
		try {
			return imageFactory.scaleImage(state.getImageUtil(), state.getScale(), new ScaledImage(image),
					getBaseWidth(), getBaseHeight(), type, state.getGraphicsConfiguration());
		} catch (ImageContentsLostException e) {
			// Lost image contents give null instead of an exception.
			return null;
		}
	}

	/** The wrapper of an icon that the look and feel installed. */
	public static class UIResourceWrappingImageIcon extends WrappingScalingImageIcon implements UIResource {

		private static final long serialVersionUID = 1L;

		public UIResourceWrappingImageIcon(ScalingImageFactory imageFactory, JComponent component, ImageIcon icon) {
			super(imageFactory, component, icon);
		}
	}

}
