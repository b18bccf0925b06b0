package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * A blank (fully transparent) image icon of a fixed size.
 */
@CodeGroup("cezanne-util")
public class SizedIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	public SizedIcon(int width, int height) {
		// BufferedImage rejects sizes below 1, so a requested 0 by 0 icon becomes 1 by 1 and
		// reports that size.
		super(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB));
	}
}
