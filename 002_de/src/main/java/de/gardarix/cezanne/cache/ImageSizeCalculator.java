/*
 * Estimates an image's memory footprint for the cache as four bytes per pixel, asking the image
 * for its dimensions through a shared observer. That observer only logs a warning when the image
 * later reports progress, so callers always get an immediate estimate.
 */
package de.gardarix.cezanne.cache;

import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Utility class to calculate the size of images.
 * 
 */
@CodeGroup("cezanne-core")
public class ImageSizeCalculator implements SizeEstimator<Image> {

	protected static Logger logger = Logger.getLogger(ImageSizeCalculator.class);
	protected static ImageObserver observer = new LoggingImageObserver();

	public ImageSizeCalculator() {
		super();
	}

	/*
	 * (non Javadoc)
	 * @see de.gardarix.cezanne.cache.SizeEstimator#sizeOf(java.lang.Object)
	 */
	@Override
	public long sizeOf(Image image) {
		if (image == null) {
			return 0;
		}
		// A 100 by 50 image gives 100 * 50 * 4 = 20000; a null image counts as zero.
		return image.getWidth(observer) * image.getHeight(observer) * 4;
	}

	protected static class LoggingImageObserver implements ImageObserver {
		private static final String message = decode("");

		/**
		 * Decodes an XOR-encoded string constant.
		 * 
		 * @param encoded Encoded string.
		 * @return Decoded string.
		 */
		private static String decode(String encoded) {
			// Each character is XORed with one of five keys chosen by its index modulo 5, and the
			// result is interned.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 77;
						break;
					case 1:
						key = 45;
						break;
					case 2:
						key = 82;
						break;
					case 3:
						key = 56;
						break;
					default:
						key = 125;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		/*
		 * (non Javadoc)
		 * @see
		 * java.awt.image.ImageObserver#imageUpdate(java.awt.Image, int, int, int, int, int)
		 */
		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
			logger.warn(ImageSizeCalculator.class, message);
			// Returning false tells the image producer that no further updates are wanted.
			return false;
		}
	}

}
