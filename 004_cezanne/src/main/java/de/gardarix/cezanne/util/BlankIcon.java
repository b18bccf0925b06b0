/*
 * Shows a fully transparent icon of the given size, backed by a new ARGB image; as a UIResource it
 * can be replaced when the look and feel is updated.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.plaf.UIResource;

/**
 * A BlankIcon shows a programmatically created, transparent image.
 */
@CodeGroup("cezanne-core")
public class BlankIcon extends ImageIcon implements UIResource {

	private static final long serialVersionUID = 1L;



	public BlankIcon(int width, int height) {
		super(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

}
