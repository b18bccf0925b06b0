/*
 * Supplies scaled icon images from a factory for a given source object, with a drawn red cross
 * used when the factory returns no image. The superclass's cache drives the flow: getCacheIdentity
 * and createCacheKey identify an entry, and createScaledImage builds it. A width or height of -1
 * means "ask the factory". ensureDimensions resolves both before any size is read, so
 * createFallbackImage relies on createScaledImage having run it first.
 */
package de.gardarix.cezanne.lib.icon;

import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.icon.CachedScalingImageIcon;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

/**
 * An icon whose image is provided by a {@link DynamicIconFactory}. If the factory
 * provides no image, a red cross is drawn instead.
 */
@CodeGroup("cezanne-lib")
public class CrossIcon extends CachedScalingImageIcon {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used for the image, the size and the cache parameter, and it is dereferenced without a null
	 * check on each of those paths.
	 */
	protected DynamicIconFactory factory;
	protected Object source;
	/**
	 * Base size before scaling; -1 marks it as unknown until ensureDimensions fills it from the
	 * factory.
	 */
	protected int width;
	protected int height;
	protected int cachedScale;

	public CrossIcon(DynamicIconFactory factory, Object source) {
		// Passing -1 for both dimensions defers the size to the factory on first use.
		this(factory, source, -1, -1);
	}

	public CrossIcon(DynamicIconFactory factory, Object source, int width, int height) {
		super();
		this.factory = factory;
		this.source = source;
		this.width = width;
		this.height = height;
		this.cachedScale = -1;
	}
	
	/**
	 * This implementation is unsupported.
	 * 
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public void setImage(Image image) {
		// Images always come from the factory, so replacing one directly is refused.
		throw new UnsupportedOperationException(unsupportedMessage);
	}


	@Override
	protected Object getCacheIdentity() {
		return source;
	}

	@Override
	protected int getBaseWidth() {
		// The size is resolved lazily, because the factory is only asked when the base size is
		// first needed.
		ensureDimensions();
		return width;
	}

	@Override
	protected int getBaseHeight() {
		ensureDimensions();
		return height;
	}

	@Override
	public CezanneCacheKey createCacheKey() {
		CezanneCacheKey result = super.createCacheKey();
		// Adding the factory's parameter makes the key depend on the factory as well as on the
		// source.
		result.addParameter(factory.getCacheParameter());
		return result;
	}

	@Override
	protected ScaledImage createScaledImage(ImageType imageType) {
		ensureDimensions();
		// Width and height are unscaled, and the scale factor is passed separately for the factory
		// to apply.
		ScaledImage result = factory.createImage(source, width, height, getScaling().getScaleFactor(), imageType, getScaling().getContext());
		if (result == null) {
			result = new ScaledImage(createFallbackImage());
		}
		return result;
	}
	
	/**
	 * Draws two crossing red lines sized to the scaled base dimensions; width and height must
	 * already be resolved.
	 */
	protected Image createFallbackImage() {
		float scale = getScaling().getScaleFactor();
		// For example, width 16 at scale 1.5 gives w = 24.
		int w = Math.round(width * scale);
		int h = Math.round(height * scale);
		CezanneImageUtil imageUtil = getScaling().getImageUtil();
		Image image = imageUtil.createImage(w, h, ImagePurpose.Icon.getType(), getScaling().getContext());
		imageUtil.clearImage(image);
		Graphics2D gc = (Graphics2D)image.getGraphics();
		try {
            gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The stroke is a fifth of the scaled width, but never thinner than 1: w = 24 gives
            // 4.8, rounded to 5, and w = 3 gives 0.6, rounded to 1.
            float strokeWidth = Math.max(1, Math.round(((float)w) / 5));
			gc.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			gc.setColor(new Color(0xffff0000, true));
			// Each line end is inset by the stroke width, so the round caps, which reach half a
			// stroke beyond the end, stay inside the image: with w = h = 24 and stroke 5 the lines
			// run (5,5)-(19,19) and (19,5)-(5,19).
			gc.drawLine((int)strokeWidth, (int)strokeWidth, w - (int)strokeWidth, h - (int)strokeWidth);
			gc.drawLine(w - (int)strokeWidth, (int)strokeWidth, (int)strokeWidth, h - (int)strokeWidth);			
		} finally {
			// Disposing in finally releases the graphics context even if drawing throws.
			gc.dispose();			
		}
		return image;
	}

	protected void ensureDimensions() {
		// If either dimension is unknown, both are replaced from the factory, so an explicit value
		// for the other one is overwritten.
		if (width == -1 || height == -1) {
			Dimension size = factory.getSize(source, getScaling().getContext());
			width = size.width;
			height = size.height;
		}
	}
	
    private static final String unsupportedMessage;

    /*
     * Obfuscated string initialization.
     */
    static {
        final char[] data = "".toCharArray();
        final int size = data.length;
        int i = 0;
        // the first character is always decoded
        while (i < size) {
            final int c = i % 5;
            data[i] ^= (c == 0 ? 3   :
                        c == 1 ? 56  :
                        c == 2 ? 101 :
                        c == 3 ? 12  :
                                 105);
            i++;
        }
        unsupportedMessage = new String(data).intern();
    }
	
}
