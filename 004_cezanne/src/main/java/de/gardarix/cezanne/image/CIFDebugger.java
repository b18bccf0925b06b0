package de.gardarix.cezanne.image;

import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

/**
 * The CIFDebugger collects debug images for a {@link CIFAbstract}. The images are identified by their index and can be
 * enumerated with {@link #getDebugImages()}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CIFDebugger {

	/**
	 * The {@link CIFAbstract} whose images can be viewed with this debugger.
	 */
	protected CIFAbstract<?> filter;

	/**
	 * The width of the source image passed to the last call of {@link #updateFromImage(CezanneProducedImage)}, or -1.
	 */
	protected int width;

	/**
	 * The height of the source image passed to the last call of {@link #updateFromImage(CezanneProducedImage)}, or -1.
	 */
	protected int height;

	/**
	 * The debug image slots, indexed by their identifier.
	 */
	protected DebugImage[] debugImages;

	/**
	 * Creates a new debugger for debugging the given CIF.
	 * 
	 * @param filter
	 *        The CIF that will call upon this debugger when creating an image.
	 */
	public CIFDebugger(CIFAbstract<?> filter) {
		this.filter = filter;
		debugImages = new DebugImage[30];
	}

	/**
	 * Creates a new {@link DebugImage} slot with the given index.
	 * <p>
	 * An image that was already created with a specific index is replaced if a second image with the same index is
	 * created.
	 * 
	 * @param debugIndex
	 *        The index of the new debug image.
	 * @param description
	 *        The label which the new debug image will get.
	 */
	public void createDebugImage(int debugIndex, String description) {
		debugImages[debugIndex] = new DebugImage(description);
	}

	/**
	 * Notifies the slots in {@link #debugImages} that a new {@link CezanneProducedImage} is being rendered with the
	 * {@link CIFAbstract}. All images that were created so far are reset.
	 * 
	 * @param sourceImage
	 *        The image that will be provided for the {@link CIFAbstract}. The size of its source image becomes the size of
	 *        all debug images.
	 */
	public synchronized void updateFromImage(CezanneProducedImage sourceImage) {
		for (DebugImage di : debugImages) {
			if (di != null) {
				di.setImage(null);
			}
		}
		width = height = -1;
		CezanneProducedImage scaledImage = sourceImage.getSourceImage();
		if (scaledImage != null) {
			try {
				Image img = scaledImage.getImage(null, null, false, null);
				scaledImage.releaseImage();
				width = img.getWidth(null);
				height = img.getHeight(null);

				for (DebugImage di : debugImages) {
					if (di != null) {
						di.allocateBuffer(width, height);
					}
				}
			} catch (ImageContentsLostException e) {
				throw new IllegalArgumentException(strings[0]);
			}
		}
	}

	/**
	 * Called when a new {@link ScaledImage} is being rendered with the {@link CIFAbstract}. Does nothing.
	 * 
	 * @param scaledImage
	 *        The image that will be fed into the {@link CIFAbstract}.
	 */
	public synchronized void onScaledImage(ScaledImage scaledImage) {

	}

	/**
	 * Sets the color of a single pixel to the debug image with a given index.
	 * 
	 * @param debugImageIndex
	 *        The index of the debug image that is being drawn on.
	 * @param pixelIndex
	 *        The offset from the upper left corner in pixels. The offset is calculated using the width and height of the
	 *        debug image. A value of -1 is ignored.
	 * @param argb
	 *        The new color that will replace the old color of the pixel.
	 */
	@PrivateAPI
	public void setDebugImagePixel(int debugImageIndex, int pixelIndex, int argb) {
		if (pixelIndex == -1)
			return;
		getDebugImage(debugImageIndex).setPixel(pixelIndex, argb);
	}

	/**
	 * Sets a specific image to the debug image with a given index.
	 * 
	 * @param debugImageIndex
	 *        The index of the debug image that is being filled with the image.
	 * @param image
	 *        The image that should be assigned to the Debug image.
	 */
	@PrivateAPI
	public void setDebugImage(int debugImageIndex, Image image) {
		getDebugImage(debugImageIndex).setImage(image);
	}

	protected DebugImage getDebugImage(int index) {
		DebugImage di = debugImages[index];
		if (di == null) {
			throw new IllegalArgumentException(strings[1] + index + strings[2]);
		}
		return di;
	}

	/**
	 * @return a list of all {@link #debugImages} that were created so far.
	 */
	@PrivateAPI
	public synchronized List<DebugImage> getDebugImages() {
		List<DebugImage> ret = new ArrayList<DebugImage>();
		for (DebugImage di : debugImages) {
			if (di != null) {
				ret.add(di);
			}
		}
		return ret;
	}

	/**
	 * An image for debugging facilities.
	 */
	@PrivateAPI
	public static class DebugImage {

		/**
		 * The name of the debug image.
		 */
		protected String name;

		/**
		 * The buffered image that is being drawn on.
		 */
		protected BufferedImage image;

		/**
		 * The raster data buffer of the {@link #image}
		 */
		protected int[] pixels;

		/**
		 * Creates a new debug image with the given name.
		 * 
		 * @param name
		 *        The name of the debug image.
		 */
		public DebugImage(String name) {
			this.name = name;
		}

		/**
		 * @return The name of the debug image.
		 */
		@PrivateAPI
		public String getName() {
			return name;
		}

		/**
		 * @return The buffered image that is being drawn on. It has the dimensions that were used for the last call to
		 *         {@link #setImage(Image)} or adjusted in an {@link #allocateBuffer(int, int)} call.
		 */
		@PrivateAPI
		public BufferedImage getImage() {
			return image;
		}

		/**
		 * Sets the image of this {@link DebugImage} to the provided image. The dimensions of the debugger image itself will be
		 * adjusted to the size of the provided image.
		 * 
		 * @param image
		 *        The image that will be drawn as the debug image. It will be converted to a BufferedImage.
		 */
		public void setImage(Image image) {
			this.image = null;
			this.pixels = null;
			if (image != null) {
				int newWidth, newHeight;
				newWidth = image.getWidth(null);
				newHeight = image.getHeight(null);

				if (newWidth > 0 && newHeight > 0) {
					allocateBuffer(newWidth, newHeight);
					Graphics2D g2d = this.image.createGraphics();
					g2d.drawImage(image, 0, 0, null);
					g2d.dispose();
				}
			}
		}

		/**
		 * Allocates a new BufferedImage with a new size. The new image will be empty.
		 * 
		 * @param width
		 *        The new width of the debug image.
		 * @param height
		 *        The new height of the debug image.
		 */
		public void allocateBuffer(int width, int height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		}

		/**
		 * Sets the color of a single pixel in the {@link #image}.
		 * 
		 * @param offset
		 *        The offset from the upper left corner in pixels.
		 * @param color
		 *        The new color that will replace the old color of the pixel.
		 */
		public void setPixel(int offset, int color) {
			pixels[offset] = color;
		}

	}

	private static final String[] strings;

	static {
		final String[] strings0 = strings = new String[3];

		// Decodes the string constants.
		String s, x = "";
		int i = 0;
		while (i < strings0.length) {
			char[] chars = x.toCharArray();
			for (int c = 0, p = c, k; (c < chars.length ? true : (s = new String(chars).intern()) == null ? false : false);) {
				switch (c % 5) {
				case 0:
					k = 39;
					break;
				case 1:
					k = 98;
					break;
				case 2:
					k = 125;
					break;
				case 3:
					k = 90;
					break;
				default:
					k = 59;
					break;
				}
				chars[c++] = (char) (chars[p++] ^ k);
			}
			strings0[i++] = s;
		}
	}
}
