package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

/**
 * An image mask is a 1-bit alpha channel representation of an image.<br>
 * <br>
 * An instance of this class requires an explicit update with a CezanneContext before
 * reading with either of {@link #isOpaque(int, int)} or {@link #getSize()}.
 */
@CodeGroup("cezanne-core")
public class ImageMask {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ImageMask.class);
	private static final String logTag = "".intern();

	/**
	 * The image to use as the mask basis.
	 */
	protected CezanneImage image;
	/**
	 * The insets to apply to the image before extracting the mask.
	 */
	protected Insets insets;
	/**
	 * The key of the image that the current mask is based on.
	 */
	protected Object contentsKey;
	/**
	 * The size of the AWT image this mask is generated for.
	 */
	protected Dimension size;
	/**
	 * A bit set that contains the individual opacity information, one bit per pixel, where a set bit
	 * indicates an alpha value of at least 160.<br>
	 * <br>
	 * The bits are stored in line major order, 32 pixels per array index. Trailing zeros appear whenever
	 * the total number of pixels is not a multiple of thirty two.
	 */
	protected int[] opaqueBits;

	public ImageMask(CezanneImage image, Insets insets) {
		this.image = image;
		this.insets = insets;
		this.contentsKey = new Object();
	}

	/**
	 * Updates this image mask against the given context. The update flow is as follows:
	 * <ol>
	 * <li>Create a cezanne produced image with the given context through the contained base {@link #image}.</li>
	 * <li>Compare the cache key of the produced image to the current {@link #contentsKey}.</li>
	 * <li>If the cache keys differ, obtain an integer AWT {@link Image} from the produced image (obeying the
	 * {@link #insets} configuration of this mask).</li>
	 * <li>The newly obtained AWT {@link Image} is then used to update the opacity information for this mask.</li>
	 * <li>If the AWT image could not be obtained, the {@link #opaqueBits} array is set to <code>null</code>, so
	 * no pixel is considered opaque.</li>
	 * </ol>
	 *
	 * @param context
	 *            The Cezanne context to use.
	 */
	public void update(CezanneContext<?> context) {
		if (image == null) {
			return;
		}
		synchronized (image) {
			CezanneProducedImage producedImage = image.createProducedImage(context, null, null);
			if (CezanneJavaUtil.equals(contentsKey, producedImage.getCacheKey())) {
				// The image produced has the same cache key as already used.
				return;
			}

			Image awtImage = null;
			try {
				awtImage = producedImage.getImage(ImageType.BUFFERED_INT_ARGB, Boolean.TRUE, false, insets);
			} catch (ImageContentsLostException e) {
				logger.warn(this, logTag, e);
			}
			buildMask(context, awtImage);
			contentsKey = producedImage.getCacheKey();
		}
	}

	/**
	 * Analyzes the given image and converts it to an internal opacity information.
	 * @param context
	 *            The Cezanne context to use.
	 * @param image
	 *            The newly obtained AWT image to build the opacity information on or <code>null</code> if the opacity
	 *            information could not be obtained from the derived cezanne image.
	 */
	protected void buildMask(CezanneContext<?> context, Image image) {

		if (image == null) {
			opaqueBits = null;
			size = new Dimension();
			return;
		}

		size = new Dimension(image.getWidth(null), image.getHeight(null));

		final int[] pixels = context.getImageUtil().getPixels(image);
		final int length = pixels.length;

		// Convert the alpha channel to a simple bit mask, one bit per pixel.
		final int airBits = (length + 31) / 32;
		opaqueBits = new int[airBits];
		int srcOffset = 0;
		int dstOffset = 0;
		while (srcOffset < length) {
			int currByte = 0;
			for (int bitOffset = 0; bitOffset < 32; bitOffset++) {
				if (srcOffset >= length) {
					break;
				}
				final int pixel = pixels[srcOffset++];
				final boolean isOpaque = ((pixel >>> 24) >= 160);
				if (isOpaque) {
					currByte |= (1 << bitOffset);
				}
			}
			opaqueBits[dstOffset++] = currByte;
		}
	}

	/**
	 * Returns the size of this image mask.
	 *
	 * @return The dimension with the size of this mask.
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * Checks if the given point is considered to be opaque in terms of Cezanne.
	 * @param x
	 *            X-coordinate to test.
	 * @param y
	 *            Y-coordinate to test.
	 * @return Whether the given point is considered to be opaque.
	 */
	public boolean isOpaque(int x, int y) {
		if (opaqueBits == null || size == null) {
			return false;
		}
		if (x < 0 || x >= size.width) {
			return false;
		}
		if (y < 0 || y >= size.height) {
			return false;
		}
		int offset = y * size.width + x;
		int offsetArray = offset / 32;
		int offsetIndex = offset % 32;

		return (((opaqueBits[offsetArray] >>> offsetIndex) & 1) != 0);
	}

}
