package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.image.BufferedImage;

/**
 * The kinds of images the image pipeline creates.
 */
@CodeGroup("cezanne-core")
public enum ImageType {
	/** An image created by the toolkit from a producer; not writable. */
	TOOLKIT(-1),
	BUFFERED_INT_RGB(BufferedImage.TYPE_INT_RGB),
	BUFFERED_INT_ARGB(BufferedImage.TYPE_INT_ARGB),
	BUFFERED_INT_ARGB_PRE(BufferedImage.TYPE_INT_ARGB_PRE),
	/** A toolkit image made from pixels decoded into memory; not writable. */
	TOOLKIT_SOURCE_MEMORY(-1),
	/** A toolkit image that the toolkit loads from the URL of the source; not writable. */
	TOOLKIT_SOURCE_URL(-1);

	/** The {@link BufferedImage} type, or -1. */
	protected final int bufferedImageType;

	private ImageType(int bufferedImageType) {
		this.bufferedImageType = bufferedImageType;
	}

	public int getBufferedImageType() {
		return bufferedImageType;
	}

	/**
	 * Tells whether images of this type can be painted on.
	 */
	public boolean isWritable() {
		// Only the buffered kinds carry a BufferedImage type of 0 or more; the toolkit kinds carry
		// -1 and are read-only.
		return bufferedImageType >= 0;
	}

	/**
	 * Returns the first writable of the two types, or {@link #BUFFERED_INT_ARGB}.
	 */
	public static ImageType getRecommendedWritableOutputType(ImageType preferred, ImageType alternative) {
		if (preferred != null && preferred.isWritable()) {
			return preferred;
		}
		if (alternative != null && alternative.isWritable()) {
			return alternative;
		}
		// Used when neither type is writable, e.g. TOOLKIT and null; ARGB keeps alpha.
		return BUFFERED_INT_ARGB;
	}
}
