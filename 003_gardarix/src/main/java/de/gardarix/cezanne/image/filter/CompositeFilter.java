/*
 * Stacks several images into one by drawing them in turn onto a single canvas, from the first
 * added to the last added. Images come from addImage or from the list parameter in setParameters.
 * createProducedImage turns each one into a source produced image held by the inner
 * CompositeProducedImage. populateCacheKey and renderImage then walk those sources in the same
 * order. The per-pixel filter and mapId are not supported and throw, so results come only from
 * renderImage.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ListPropertySpec;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This image filter can be used to combine several images into one single
 * image. The several images simply are laid on top of each other so that the
 * last one added is the top image.
 */
@CodeGroup("cezanne-core")
public class CompositeFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters>
{
	// -------------------------------------------------------------------------
	// Strings
	// -------------------------------------------------------------------------
	private static final String[] strings = { decode(""), decode(""), decode("") };

	// Decodes a stored string by XOR-ing each character with a rotating key.
	private static String decode(String encoded)
	{
		// The key cycles through five values chosen by index % 5. XOR undoes itself, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 56;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 116;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	// -------------------------------------------------------------------------
	// Image Parameters
	// -------------------------------------------------------------------------
	public static final PropertySpec<List<CezanneImage>> imagesParam = new ListPropertySpec<CezanneImage>(
		null, CezanneImage.class);

	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	protected List<CezanneImage> images;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	public CompositeFilter()
	{
		// usePixelFilter is turned off here because filter and mapId below only throw.
		usePixelFilter = false;
	}

	// -------------------------------------------------------------------------
	// CezanneComponent Implementation
	// -------------------------------------------------------------------------
	@Override
	public String getID()
	{
		return strings[1];
	}

	@Override
	public void setParameters(ParameterSet j)
	{
		super.setParameters(j);

		// Each listed image is appended through addImage, and the list is never cleared, so
		// calling this method again adds to the images already held.
		for (CezanneImage image : j.getValue(imagesParam))
			addImage(image);
	}

	@Override
	public List<PropertySpec<?>> getParameterInfos()
	{
		// imagesParam is not reported here; the returned list is the shared immutable empty list.
		return Collections.emptyList();
	}

	// -------------------------------------------------------------------------
	// API
	// -------------------------------------------------------------------------
	/**
	 * Adds an image to the list of merged images. The first image added will be
	 * drawn first resulting in being the bottom-most layer in the result image.
	 * 
	 * @param image the image to add
	 */
	public void addImage(CezanneImage image)
	{
		// The list is created on first use, so images stays null until at least one image is
		// added.
		if (images == null)
			images = new ArrayList<CezanneImage>();

		images.add(image);
	}

	// -------------------------------------------------------------------------
	// CIFAbstract implementation
	// -------------------------------------------------------------------------
	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context)
	{
		// A plain FilterRunParameters is always returned, unlike filters that return null when
		// they have nothing to do.
		return new FilterRunParameters();
	}

	@Override
	protected int getThreadCount()
	{
		return 0;
	}

	@Override
	protected CezanneProducedImage createProducedImage(
		CIFAbstract.FilterRunParameters runParams,
		CezanneContext<?> context, CezanneProducedImage parent,
		CezanneScaling scaling, CezanneImageCache cache)
	{
		// Every source is created with the same context, scaling and cache as the composite, in
		// insertion order, which is the drawing order from bottom to top.
		CompositeProducedImage producedImage = new CompositeProducedImage(this,
			runParams, context, parent, scaling, cache);

		if (images != null)
		{
			for (CezanneImage image : images)
			{
				CezanneProducedImage sourceImage = image.createProducedImage(
					context, scaling, cache);
				producedImage.addSource(sourceImage);
			}
		}

		return producedImage;
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage image,
		CezanneCacheKey key)
	{
		// The base key data is not added; the key is built only from the sources' own cache keys
		// in layer order, so reordering the layers changes the key.
		for (CezanneProducedImage sourceImage : ((CompositeProducedImage) image)
			.getSources())
			key.addParameter(sourceImage.getCacheKey());
	}

	@Override
	protected ScaledImage renderImage(CezanneProducedImage image,
		ImageType outType, GraphicsConfiguration preferredCfg,
		boolean withoutRescale,
		Insets requiredSpace) throws ImageContentsLostException
	{
		CompositeProducedImage producedImage = (CompositeProducedImage) image;

		CezanneImageUtil imageUtil = image.getContext().getImageUtil();
		Image resultImage = null;
		Graphics graphics = null;
		float scale = 0.0f;

		for (CezanneProducedImage sourceImage : producedImage.getSources())
		{
			// Sources are asked for their scaled image with null output type and null graphics
			// configuration; only this composite's final image uses outType and preferredCfg.
			ScaledImage scaledImage = sourceImage.getScaledImage(null, null,
				withoutRescale, requiredSpace);
			Image scaledAWTImage = scaledImage.getImage();

			// A source that yields no AWT image is skipped and has no effect on the canvas size or
			// the scale.
			if (scaledAWTImage == null)
				continue;

			// The scale of the first usable source is used, with 0.0f as the marker for not set
			// yet.
			if (scale == 0.0f)
				scale = scaledImage.getScale();

			// The canvas takes its size from the first usable source. Later sources are drawn at
			// 0,0 without resizing, so larger ones are cut off. Example: sources of 100x80 then
			// 120x60 give a 100x80 canvas, and the second source loses 20 columns.
			if (graphics == null)
			{
				resultImage = imageUtil.createImage(
					scaledAWTImage.getWidth(null),
					scaledAWTImage.getHeight(null), outType, preferredCfg);
				graphics = resultImage.getGraphics();
			}

			graphics.drawImage(scaledAWTImage, 0, 0, null);
		}

		// If no source gave an image, null is returned and no canvas is created.
		if (graphics == null)
			return null;

		graphics.dispose();
		return new ScaledImage(resultImage, scale);
	}

	@Override
	protected int mapId(CezanneContext<?> context, int color,
		CezanneId colorId, ColorUsage colorUsage)
	{
		throw new UnsupportedOperationException(strings[2]);
	}

	@Override
	protected int filter(int color, FilterRunParameters runParams, int band)
	{
		throw new UnsupportedOperationException(strings[0]);
	}

	// =========================================================================
	// Inner Class
	// =========================================================================
	protected static class CompositeProducedImage extends DefaultProducedImage
	{
		/**
		 * Holds the produced images of the sources in layer order; getSources returns this list
		 * itself, not a copy.
		 */
		protected List<CezanneProducedImage> sources = new ArrayList<CezanneProducedImage>();

		public CompositeProducedImage(CIFAbstract<?> myController,
			Object runParams, CezanneContext<?> context,
			CezanneProducedImage parent, CezanneScaling scaling,
			CezanneImageCache cache)
		{
			super(myController, runParams, context, parent, scaling, cache);
		}

		public void addSource(CezanneProducedImage sourceImage)
		{
			sources.add(sourceImage);
		}

		public List<CezanneProducedImage> getSources()
		{
			return sources;
		}
	}
}
