/*
 * Renders a new image of a fixed width and height by running a list of painters over a blank
 * canvas, one after another. setParameters fills in the size, the band count and the combined
 * painter list. populateCacheKey and renderImage both rely on those fields. renderImage creates an
 * intermediate writable image and lets each painter draw over the whole area. It then converts the
 * result to the requested output type. The per-pixel filter returns each color unchanged, and
 * usePixelFilter is off, so the image comes from renderImage.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.util.ListPropertySpec;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class PainterFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters>
{
	// -------------------------------------------------------------------------
	// Strings
	// -------------------------------------------------------------------------
	private static final String[] strings = { decode(""), decode(""),
		decode(""), decode(""), decode("") };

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
					key = 26;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	// -------------------------------------------------------------------------
	// Parameter Info Constants
	// -------------------------------------------------------------------------
	public static final PropertySpec<Integer> widthInfo = new PropertySpec<Integer>(
		strings[4], Integer.class, 0, true);

	/**
	 * The width and height specs default to 0 and pass true as the last constructor argument,
	 * unlike the other specs in these filters.
	 */
	public static final PropertySpec<Integer> heightInfo = new PropertySpec<Integer>(
		strings[1], Integer.class, 0, true);

	public static final PropertySpec<Boolean> colorEnabledInfo = new PropertySpec<Boolean>(
		strings[3], Boolean.class, Boolean.TRUE, false);

	public static final PropertySpec<List<CezannePainter>> paintersInfo = new ListPropertySpec<CezannePainter>(
		strings[2], CezannePainter.class);
	
	/**
	 * This spec has no key string and is left out of getParameterInfos, but setParameters still
	 * reads it.
	 */
	public static final PropertySpec<List<CezannePainter>> extraPaintersInfo = new ListPropertySpec<CezannePainter>(
		null, CezannePainter.class);

	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	protected int width;
	/**
	 * width and height set the size of the canvas and of the area given to every painter.
	 */
	protected int height;
	protected int bandCount;
	/**
	 * The list stays null until setParameters runs; after that it is a new list holding the
	 * painters followed by the extra painters.
	 */
	protected List<CezannePainter> painters;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	public PainterFilter()
	{
		usePixelFilter = false;
	}

	// -------------------------------------------------------------------------
	// CezanneComponent Implementation
	// -------------------------------------------------------------------------
	@Override
	public String getID()
	{
		return strings[0];
	}

	@Override
	public void setParameters(ParameterSet j)
	{
		super.setParameters(j);

		width = j.getValue(widthInfo);
		height = j.getValue(heightInfo);
		// bandCount is 3 when color is enabled and 1 otherwise.
		bandCount = j.getValue(colorEnabledInfo) ? 3 : 1;

		painters = new ArrayList<CezannePainter>();
		// The order of the list is the painting order, so the extra painters draw over the regular
		// ones.
		painters.addAll(j.getValue(paintersInfo));
		painters.addAll(j.getValue(extraPaintersInfo));
	}

	@Override
	public List<PropertySpec<?>> getParameterInfos()
	{
		List<PropertySpec<?>> paramList = new ArrayList<PropertySpec<?>>();
	

		// Only four specs are reported; extraPaintersInfo is not included.
		paramList.add(widthInfo);
		paramList.add(heightInfo);
		paramList.add(colorEnabledInfo);
		paramList.add(paintersInfo);
		return paramList;
	}

	// -------------------------------------------------------------------------
	// CIFAbstract Implementation
	// -------------------------------------------------------------------------
	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context)
	{
		return new FilterRunParameters();
	}

	@Override
	protected int getThreadCount()
	{
		// This filter won't need multiple threads.
		return 0;
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key)
	{
		// The painters are added after the base key data in painting order, so a change in
		// painters or their order changes the key.
		super.populateCacheKey(image, key);

		if ( painters != null )
			for (CezannePainter painter : painters)
				key.addParameter(painter);
	}
	
	@Override
	protected ScaledImage renderImage(CezanneProducedImage image, ImageType outType, 
		GraphicsConfiguration preferredCfg, boolean withoutRescale, 
		Insets requiredSpace) throws ImageContentsLostException
	{
		CezanneContext<?> context = image.getContext();
		CezanneImageUtil imageUtil = context.getImageUtil();
		
		// The painters draw onto an intermediate image of a writable type recommended for outType,
		// and the result is converted to outType afterwards.
		ImageType intermediateResultType = ImageType.getRecommendedWritableOutputType(outType, outType);
		Image resultImage = imageUtil.createImage(width, height, 
			intermediateResultType, preferredCfg);
		
		// Apply painters if any
		if (painters != null)
		{
			Graphics graphics = resultImage.getGraphics();
			// The value returned here is passed back to prepareGraphics in the finally block, so
			// that second call runs even if a painter throws.
			Graphics mirror = context.prepareGraphics(graphics);
			
			try
			{
				// Each painter is given the whole canvas, from 0,0 to width by height, and later
				// painters draw over earlier ones.
				for (CezannePainter painter : painters)
					painter.paint(context, graphics, 0, 0, width, height);
			}
			finally {
				context.prepareGraphics(mirror);
			}
			
			graphics.dispose();
		}

		// Prepare the image for the correct output type.
		resultImage = imageUtil.getImage(resultImage, outType, preferredCfg);

		// The scale comes from the cumulated scale of the image's scaling, not from the painters.
		return new ScaledImage(
			resultImage, image.getScaling().getCumulatedScale(10));
	}

	@Override
	protected int filter(int color, FilterRunParameters runParams, int band)
	{
		// The color is returned unchanged; this pixel path is not used while usePixelFilter is
		// off.
		return color;
	}
}
