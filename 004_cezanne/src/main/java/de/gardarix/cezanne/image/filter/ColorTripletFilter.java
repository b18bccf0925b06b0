/*
 * Base for filters driven by up to three pairs of colors, a "first" and a "second" color per slot.
 * setParameters reads the six color keys from style attributes into firstColors and secondColors.
 * resolveRunParameters then turns them into AWT colors for a given context and wraps them in run
 * parameters. It returns null when validation finds no change. populateCacheKey adds the resolved
 * colors to the cache key, and createScaledImage gives subclasses a chance to build the scaled
 * image themselves before falling back to the superclass.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public abstract class ColorTripletFilter<P extends ColorTripletFilter.ColorTripletRunParameters> extends CIFMultithreaded<P>
{
	/**
	 * Shared string table; index 0 is the filter ID and the other six name the color keys, not in
	 * key order (firstColor1 uses index 6, for example).
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	public static final ParameterKey<CezanneColor> firstColor0 = new ParameterKey<CezanneColor>(STRINGS[1], CezanneColor.class, null, false);
	public static final ParameterKey<CezanneColor> firstColor1 = new ParameterKey<CezanneColor>(STRINGS[6], CezanneColor.class, null, false);
	public static final ParameterKey<CezanneColor> firstColor2 = new ParameterKey<CezanneColor>(STRINGS[2], CezanneColor.class, null, false);
	public static final ParameterKey<CezanneColor> secondColor0 = new ParameterKey<CezanneColor>(STRINGS[5], CezanneColor.class, null, false);
	public static final ParameterKey<CezanneColor> secondColor1 = new ParameterKey<CezanneColor>(STRINGS[4], CezanneColor.class, null, false);
	public static final ParameterKey<CezanneColor> secondColor2 = new ParameterKey<CezanneColor>(STRINGS[3], CezanneColor.class, null, false);
	
	/**
	 * Unresolved color slots filled by setParameters; index i of each array pairs with index i of
	 * the other.
	 */
	protected CezanneColor[] firstColors = new CezanneColor[3], secondColors = new CezanneColor[3];

	/**
	 * Reverses the XOR obfuscation of the string constants.
	 */
	private static String decode(String s)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// position 7 uses the key for case 2.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 18; break;
				case 1: key = 73; break;
				case 2: key = 1; break;
				case 3: key = 58; break;
				default: key = 28; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	@Override
	public String getID()
	{
		return STRINGS[0];
	}

	@Override
	public void setParameters(StyleAttributes p)
	{
		super.setParameters(p);
		// Any key that is absent in the attributes leaves its slot null, which later counts as
		// "not set".
		firstColors[0] = p.resolveProperty(firstColor0);
		firstColors[1] = p.resolveProperty(firstColor1);
		firstColors[2] = p.resolveProperty(firstColor2);
		secondColors[0] = p.resolveProperty(secondColor0);
		secondColors[1] = p.resolveProperty(secondColor1);
		secondColors[2] = p.resolveProperty(secondColor2);
	}

	@Override
	public List<ParameterKey<?>> getParameterInfos()
	{
		final List<ParameterKey<?>> ks = new ArrayList<ParameterKey<?>>();
		ks.add(firstColor0);
		ks.add(firstColor1);
		ks.add(firstColor2);
		ks.add(secondColor0);
		ks.add(secondColor1);
		ks.add(secondColor2);
		return ks;
	}
	
	@Override
	protected P resolveRunParameters(CezanneContext<?> cx)
	{
		// Locals shadow the fields on purpose: these hold context-resolved AWT colors, while the
		// fields keep the context-independent CezanneColor values.
		Color[] firstColors = new Color[3];
		Color[] secondColors = new Color[3];
		
		for (int i = 0; i < 3; ++i)
		{
			firstColors[i] = this.firstColors[i] == null ? null : this.firstColors[i].getColor(cx);
			secondColors[i] = this.secondColors[i] == null ? null : this.secondColors[i].getColor(cx);
		}
		
		P p = createRunParameters(firstColors, secondColors);
		// A null result tells the caller there is nothing to apply, for example when every set
		// pair has equal first and second colors.
		return p.changed ? p : null;
	}
	
	/**
	 * The cast is unchecked, so a subclass whose P is a subclass of ColorTripletRunParameters
	 * overrides this to return its own type.
	 */
	protected P createRunParameters(Color[] firstColors, Color[] secondColors)
	{
		return (P) new ColorTripletRunParameters(firstColors, secondColors);
	}
	
	@Override
	protected void populateCacheKey(CezanneProducedImage source, CezanneCacheKey key)
	{
		super.populateCacheKey(source, key);
		
		ColorTripletRunParameters p = (ColorTripletRunParameters) source.getRunParameters();
		// Run parameters are null when resolveRunParameters found no change; then only the
		// superclass key contents are added.
		if (p != null)
		{
			// Colors go in a fixed order, first then second by slot, so equal sets produce equal
			// keys.
			key.addColor(p.firstColors[0]);
			key.addColor(p.firstColors[1]);
			key.addColor(p.firstColors[2]);
			key.addColor(p.secondColors[0]);
			key.addColor(p.secondColors[1]);
			key.addColor(p.secondColors[2]);
		}
	}
	
	@Override
	protected ScaledImage createScaledImage(CezanneProducedImage source, ImageType type, GraphicsConfiguration gc, boolean border, Insets insets) throws ImageContentsLostException
	{
		final ColorTripletRunParameters p = (ColorTripletRunParameters) source.getRunParameters();
		final ScaledImage si = createScaledImageWithParameters(source.getSourceImage(), p, gc, type, border, insets);
		// A null from the hook means the subclass has no special path, and the generic superclass
		// scaling is used.
		if (si != null) return si;
		else return super.createScaledImage(source, type, gc, border, insets);
	}
	
	protected ScaledImage createScaledImageWithParameters(CezanneProducedImage source, ColorTripletRunParameters p, GraphicsConfiguration gc, ImageType type, boolean border, Insets insets) throws ImageContentsLostException
	{
		// Default hook: returns null so every subclass uses the superclass path unless it
		// overrides this.
		return null;
	}
	
	public static class ColorTripletRunParameters extends CIFAbstract.FilterRunParameters
	{
		private static final String[] MESSAGES = {
			decodeMessage(""), decodeMessage("")
		};
		
		public Color[] firstColors, secondColors;
		/**
		 * changed is true when at least one slot would alter pixels; firstPairSet marks slot 0
		 * having only a second color.
		 */
		public boolean changed, firstPairSet;
		
		/**
		 * Reverses the XOR obfuscation of the message constants.
		 */
		private static String decodeMessage(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; ++i)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 19; break;
					case 1: key = 71; break;
					case 2: key = 92; break;
					case 3: key = 3; break;
					default: key = 39; break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}
		
		public ColorTripletRunParameters(Color[] firstColors, Color[] secondColors)
		{
			this.firstColors = firstColors;
			this.secondColors = secondColors;
			validate();
		}
		
		protected void validate()
		{
			// Only changed is reset here; firstPairSet keeps its value across calls.
			changed = false;
			for (int i = 0; i < 3; ++i)
			{
				// Worked cases. first {red, null, null} with second {blue, null, null} sets
				// changed. first all null with second {blue, null, null} sets changed and
				// firstPairSet. first {null, green, null} with second {blue, null, null} then
				// throws MESSAGES[1] at slot 1. A lone second color in slot 1 or 2 throws
				// MESSAGES[0] with the slot number appended.
				if (firstColors[i] == null)
				{
					if (secondColors[i] != null)
					{
						if (i != 0) throw new IllegalArgumentException(MESSAGES[0] + i);
						else
						{
							changed = true;
							firstPairSet = true;
						}
					}
				}
				else if (firstPairSet) throw new IllegalArgumentException(MESSAGES[1]);
				else if (secondColors[i] != null && !firstColors[i].equals(secondColors[i])) changed = true;
			}
		}
	}
}
