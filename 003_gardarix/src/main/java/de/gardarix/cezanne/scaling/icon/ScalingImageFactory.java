/*
 * Provides an image factory tied to a look and feel that resizes a base image to a scaled target
 * size. The constructor registers the factory under a key decoded at class load and adopts the
 * look and feel's UI defaults, and reset drops those defaults again. scaleImage derives the target
 * dimension from the scale and default size, then delegates the resizing to the given image util.
 */
package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.image.CezanneBasicImageFactory;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

@CodeGroup("cezanne-core")
public class ScalingImageFactory
	extends CezanneBasicImageFactory
{
	// ================================ CONSTANTS ================================
	
	/* The key of the factory, stored encoded and decoded at class load */
	private static final String factoryKey = decode("");
	

	// ================================ CONSTRUCTOR ================================
	
	public ScalingImageFactory(CezanneLookAndFeel laf)
	{
		super(factoryKey);
		setUIDefaults(laf.getDefaults());
	}

	
	// ================================ METHODS ================================
	
	/**
	 * Frees the UI defaults held by this factory.
	 */
	public void reset()
	{
		// The updater calls this on uninstall before discarding the factory, so the UI defaults
		// are not kept alive.
		setUIDefaults(null);
	}
	
	
	public ScaledImage scaleImage(
		CezanneImageUtil util,
		float scale,
		ScaledImage baseImage,
		int defaultWidth,
		int defaultHeight,
		ImageType imageType,
		GraphicsConfiguration gConfig)
	throws ImageContentsLostException
	{
		// Each side is rounded separately, e.g. scale 1.25 with 13x16 gives round(16.25)=16 by
		// round(20.0)=20.
		return util.scaleImage(
					baseImage,
					new Dimension(
							Math.round(scale*defaultWidth),
							Math.round(scale*defaultHeight)),
					true,
					color,
					getLafPostProcessFilter(),
					imageType,
					gConfig);
	}
	
	/* XOR-decodes an encoded string constant */
	private static String decode(String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			// The mask repeats every five characters, and XOR undoes itself when the same mask is
			// applied twice.
			switch (i % 5)
			{
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 36;
					break;
				default:
					mask = 29;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
