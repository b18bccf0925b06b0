/*
 * Recolors an RGB image by blending each channel with a mix of the other two, using six weights
 * that are read from a ParameterSet. setParameters must run first, because createRunParameters,
 * populateCacheKey and filter all read the weight fields it fills. filter works on one packed ARGB
 * pixel at a time and keeps the alpha bits. When every weight is zero, createRunParameters returns
 * null instead of run parameters; with all weights at zero the formula would return each pixel
 * unchanged anyway.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This ImageFilter has a RGB image as input and provides an image which is
 * calculated by mixing the channels of the input.
 * 
 * <pre>
 *     R.new = redMix * (redFromGreen * G.old + (1 - redFromGreen) * B.old) + (1 - redMix) * R.old
 *     G.new = greenMix * (greenFromBlue * B.old + (1 - greenFromBlue) * R.old) + (1 - greenMix) * G.old
 *     B.new = blueMix * (blueFromRed * R.old + (1 - blueFromRed) * G.old) + (1 - blueMix) * B.old
 * </pre>
 */
@CodeGroup("cezanne-core")
public class ChannelMixerFilter extends
	CIFMultithreaded<CIFAbstract.FilterRunParameters>
{

	// -------------------------------------------------------------------------
	// Strings
	// -------------------------------------------------------------------------
	private static final String[] strings = { decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("") };

	// Decodes a stored string by XOR-ing each character with a rotating key.
	private static String decode(String encoded)
	{
		// The key cycles through five values chosen by index % 5, so characters 0, 5, 10 and so on
		// share a key. Because XOR undoes itself, applying this method twice gives back the input.
		// The result is interned, so equal decoded texts are the same String instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 16;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 121;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	// -------------------------------------------------------------------------
	// Property Specs
	// -------------------------------------------------------------------------
	public static final PropertySpec<Float> redFromGreenInfo = new PropertySpec<Float>(
		strings[4], Float.class, 0.0f, false);

	/**
	 * Each spec takes its key from the decoded strings table and has a default of 0.0f, so a
	 * weight that is not set leaves its channel alone.
	 */
	public static final PropertySpec<Float> redMixInfo = new PropertySpec<Float>(
		strings[1], Float.class, 0.0f, false);

	public static final PropertySpec<Float> greenFromBlueInfo = new PropertySpec<Float>(
		strings[5], Float.class, 0.0f, false);

	public static final PropertySpec<Float> greenMixInfo = new PropertySpec<Float>(
		strings[6], Float.class, 0.0f, false);

	public static final PropertySpec<Float> blueFromRedInfo = new PropertySpec<Float>(
		strings[3], Float.class, 0.0f, false);

	public static final PropertySpec<Float> blueMixInfo = new PropertySpec<Float>(
		strings[2], Float.class, 0.0f, false);

	// -------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------
	protected float redFromGreen;
	/**
	 * Unboxed copies of the Float parameters, filled by setParameters and read for every pixel in
	 * filter.
	 */
	protected float redMix;
	protected float greenFromBlue;
	protected float greenMix;
	protected float blueFromRed;
	protected float blueMix;

	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	public ChannelMixerFilter()
	{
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
		// The base class reads its own parameters first; the six weights are then unboxed from
		// Float into float fields.
		super.setParameters(j);

		redFromGreen = j.getValue(redFromGreenInfo);
		redMix = j.getValue(redMixInfo);

		greenFromBlue = j.getValue(greenFromBlueInfo);
		greenMix = j.getValue(greenMixInfo);

		blueFromRed = j.getValue(blueFromRedInfo);
		blueMix = j.getValue(blueMixInfo);
	}

	@Override
	public List<PropertySpec<?>> getParameterInfos()
	{
		// A new list is built on each call, in the same order setParameters reads the weights.
		List<PropertySpec<?>> paramList = new ArrayList<PropertySpec<?>>();

		paramList.add(redFromGreenInfo);
		paramList.add(redMixInfo);

		paramList.add(greenFromBlueInfo);
		paramList.add(greenMixInfo);

		paramList.add(blueFromRedInfo);
		paramList.add(blueMixInfo);

		return paramList;
	}

	// -------------------------------------------------------------------------
	// CIFAbstract Implementation
	// -------------------------------------------------------------------------
	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context)
	{

		// Any single non-zero weight is enough to create parameters, even one that has no effect
		// on its own, such as redFromGreen while redMix is zero.
		return (redFromGreen != 0 || redMix != 0 || greenFromBlue != 0
			|| greenMix != 0 || blueFromRed != 0 || blueMix != 0) ? new FilterRunParameters()
			: null;
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage image,
		CezanneCacheKey key)
	{
		// The weights are added after the base key data, in a fixed order, so two runs with
		// different weights get different cache keys.
		super.populateCacheKey(image, key);

		key.addParameter(redFromGreen);
		key.addParameter(redMix);
		key.addParameter(greenFromBlue);
		key.addParameter(greenMix);
		key.addParameter(blueFromRed);
		key.addParameter(blueMix);
	}

	@Override
	protected int filter(int color, FilterRunParameters runParams, int band)
	{
		// The alpha byte is kept in place, already shifted, and is ORed back unchanged at the end.
		final int alpha = color & 0xFF000000;
		final int red = (color >> 16) & 0xFF;
		final int green = (color >> 8) & 0xFF;
		final int blue = (color) & 0xFF;

		// Example: red=100, green=200, blue=50, redMix=0.5, redFromGreen=1 gives
		// 0.5*(1*200+0*50)+0.5*100 = 150. Each float result is rounded before it goes to clamp.
		final int newRed = clamp(Math.round((redMix * (redFromGreen
			* green + (1f - redFromGreen) * blue) + (1f - redMix) * red)));
		final int newGreen = clamp(Math.round((greenMix * (greenFromBlue
			* blue + (1f - greenFromBlue) * red) + (1f - greenMix) * green)));
		final int newBlue = clamp(Math.round((blueMix * (blueFromRed
			* red + (1f - blueFromRed) * green) + (1f - blueMix) * blue)));

		// The new channels are packed back in the input's ARGB layout, with red in bits 16 to 23,
		// green in 8 to 15 and blue in 0 to 7.
		return (alpha | (newRed << 16) | (newGreen << 8) | newBlue);
	}
}
