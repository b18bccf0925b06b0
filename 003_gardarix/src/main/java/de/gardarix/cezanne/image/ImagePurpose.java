package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The purposes images are created for, each with the {@link ImageType} used for it. The type can be overridden by
 * configuration.
 */
@CodeGroup("cezanne-core")
public enum ImagePurpose {
	Icon(ImageType.BUFFERED_INT_ARGB),
	CIFTransform(ImageType.BUFFERED_INT_ARGB_PRE),
	Export(ImageType.BUFFERED_INT_ARGB),
	OpaqueBuffer(ImageType.BUFFERED_INT_RGB),
	TranslucentBuffer(ImageType.BUFFERED_INT_ARGB_PRE);

	protected final ImageType defaultType;

	/**
	 * Enum constants exist once per class loader, so an override here applies to every user of
	 * this purpose.
	 */
	protected ImageType type;

	private ImagePurpose(ImageType defaultType) {
		this.defaultType = defaultType;
		this.type = defaultType;
	}

	public ImageType getType() {
		return type;
	}

	/**
	 * Uses the given type for this purpose; <code>null</code> restores the default.
	 */
	public void override(ImageType type) {
		this.type = type == null ? defaultType : type;
	}

	/**
	 * Drops an override: the purpose uses its default type again.
	 */
	public void reset() {
		this.type = defaultType;
	}
}
