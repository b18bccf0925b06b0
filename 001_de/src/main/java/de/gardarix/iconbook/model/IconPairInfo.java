package de.gardarix.iconbook.model;

import java.awt.Dimension;

/**
 * The pair of icons a {@link CompositeIcon} is looked up by.
 */
public class IconPairInfo extends IconPairKey {

	/**
	 * Adds nothing to IconPairKey, so equal keys and infos compare equal.
	 */
	public IconPairInfo(String baseName, Dimension baseSize, String overlayName, Dimension overlaySize) {
		super(baseName, baseSize, overlayName, overlaySize);
	}
}
