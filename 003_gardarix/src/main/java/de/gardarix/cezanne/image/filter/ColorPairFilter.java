/*
 * Base for multithreaded filters that are configured by three colors and three paired alternative
 * colors. setParameters stores the six CezanneColor parameters in two parallel arrays. At run time
 * createRunParameters resolves each one against the context into an AWT Color and builds run
 * parameters through the overridable createParameters. The filter runs only when
 * ColorPairParameters.validate marks them valid. The cache key is built from the resolved colors
 * stored on the produced image. getScaledImage first offers the createScaledImage hook the chance
 * to build the image and falls back to the superclass when it returns null.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for filters that take three colors and three alternative colors as parameters.
 */
@CodeGroup("cezanne-core")
public abstract class ColorPairFilter<P extends ColorPairFilter.ColorPairParameters> extends CIFMultithreaded<P> {

    /**
     * Specs 1 to 3 fill colors and specs 4 to 6 fill altColors in setParameters, so spec n pairs
     * with spec n+3.
     */
    public static final PropertySpec<CezanneColor>
	colorParam1,
    colorParam2,
    colorParam3,
    colorParam4,
    colorParam5,
    colorParam6;

/**
 * Index i of colors pairs with index i of altColors; each slot stays null until setParameters
 * supplies a value.
 */
protected CezanneColor colors[] = new CezanneColor[3];
protected CezanneColor altColors[] = new CezanneColor[3];

/**
 * Slot 0 is the filter ID; slots 1 to 6 name the color specs in the order the assignments below
 * use them.
 */
private static final String[] strings;

// Fills the string table by XOR-decoding each entry, then creates the parameter specs from it.
static
{
	String[] decoded = new String[7];
	String[] target = decoded;
	int index = 0;
	String encoded = "";
	int next = -1;
	outer: while(true)
	{
		int step = next;
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int state;
		if(length <= 1)
			state = 0;
		else
			state = 1;
		while(true)
		{
			if(state == 0)
			{
				char[] work = buffer;
				int at = pos;
				while(true)
				{
					char ch = work[at];
					int key;
					switch(pos % 5)
					{
						case 0:
							key = 5;
							break;
						case 1:
							key = 114;
							break;
						case 2:
							key = 104;
							break;
						case 3:
							key = 116;
							break;
						default:
							key = 93;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if(end != 0)
						break;
					work = buffer;
					at = end;
				}
				state = 1;
				continue;
			}
			if(end <= pos)
			{
				String value = new String(buffer).intern();
				// Starting at step -1, the default branch stores slot 0, steps 0 to 4 store slots
				// 1 to 5, and step 5 stores slot 6 and ends the loop.
				switch(step)
				{
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						next = 1;
						continue outer;
					case 1:
						target[index] = value;
						target = decoded;
						index = 3;
						encoded = "";
						next = 2;
						continue outer;
					case 2:
						target[index] = value;
						target = decoded;
						index = 4;
						encoded = "";
						next = 3;
						continue outer;
					case 3:
						target[index] = value;
						target = decoded;
						index = 5;
						encoded = "";
						next = 4;
						continue outer;
					case 4:
						target[index] = value;
						target = decoded;
						index = 6;
						encoded = "";
						next = 5;
						continue outer;
					case 5:
						target[index] = value;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						next = 0;
						continue outer;
				}
			}
			state = 0;
		}
	}
	strings = decoded;
	colorParam1 = new PropertySpec<CezanneColor>(strings[5], CezanneColor.class, null, false);
	colorParam2 = new PropertySpec<CezanneColor>(strings[2], CezanneColor.class, null, false);
	colorParam3 = new PropertySpec<CezanneColor>(strings[6], CezanneColor.class, null, false);
	colorParam4 = new PropertySpec<CezanneColor>(strings[1], CezanneColor.class, null, false);
	colorParam5 = new PropertySpec<CezanneColor>(strings[4], CezanneColor.class, null, false);
	colorParam6 = new PropertySpec<CezanneColor>(strings[3], CezanneColor.class, null, false);
}

@Override
public String getID()
{
	return strings[0];
}


@Override
public void setParameters(ParameterSet newParams)
{
	super.setParameters(newParams);
	colors[0] = newParams.get(colorParam1);
	colors[1] = newParams.get(colorParam2);
	colors[2] = newParams.get(colorParam3);
	altColors[0] = newParams.get(colorParam4);
	altColors[1] = newParams.get(colorParam5);
	altColors[2] = newParams.get(colorParam6);
}


@Override
public List<PropertySpec<?>> getParameterInfos()
{
	List<PropertySpec<?>> v = new ArrayList<PropertySpec<?>>();
	v.add(colorParam1);
	v.add(colorParam2);
	v.add(colorParam3);
	v.add(colorParam4);
	v.add(colorParam5);
	v.add(colorParam6);
	return v;
}


@SuppressWarnings("unchecked")
@Override
protected P createRunParameters(CezanneContext<?> context)
{
	// The local arrays shadow the fields and hold each CezanneColor resolved against the context;
	// an unset parameter stays null and no default is substituted.
	Color[] colors = new Color[3];
	Color[] altColors = new Color[3];
	for(int i=0; i < 3; ++i)
	{
		colors[i] = (this.colors[i] == null ? null : this.colors[i].getColor(context));
		altColors[i] = (this.altColors[i] == null ? null : this.altColors[i].getColor(context));
	}
	ColorPairParameters rp = createParameters(colors, altColors);
	// A null result means there is nothing to run, because validate found neither a slot with two
	// differing colors nor a lone alternative in slot 0; any IllegalArgumentException thrown by
	// validate propagates from here.
	if(!rp.valid)
		return null;
	return (P) rp;
}


/**
 * Hook for subclasses whose run parameters extend ColorPairParameters; the default builds the base
 * type, and the unchecked cast relies on P matching it.
 */
@SuppressWarnings("unchecked")
protected P createParameters(Color[] newC, Color[] newA)
{
	return (P) new ColorPairParameters(newC, newA);
}


@SuppressWarnings("unchecked")
@Override
protected void populateCacheKey(final CezanneProducedImage image, CezanneCacheKey cacheKey)
{
	super.populateCacheKey(image,cacheKey);
	// The colors are read from the image's source object rather than the fields, so the key
	// reflects the resolved values the image was made with. The cast throws ClassCastException if
	// the source has another type, and nothing is added when the source is null.
	ColorPairParameters rp = (ColorPairParameters) image.getSourceObject();
	if(rp != null)
	{
		cacheKey.addColor(rp.colors[0]);
		cacheKey.addColor(rp.colors[1]);
		cacheKey.addColor(rp.colors[2]);
		cacheKey.addColor(rp.altColors[0]);
		cacheKey.addColor(rp.altColors[1]);
		cacheKey.addColor(rp.altColors[2]);
	}
}


@SuppressWarnings("unchecked")
@Override
protected ScaledImage getScaledImage(final CezanneProducedImage image, ImageType type, GraphicsConfiguration ggc, boolean useScaleFilter, Insets borderWidth) throws ImageContentsLostException
{
	ColorPairParameters rp = (ColorPairParameters) image.getSourceObject();
	ScaledImage result;
	// The subclass hook gets the first chance, working from the parent image; only a null result
	// falls back to the superclass scaling.
	if((result = createScaledImage(image.getParent(), rp, ggc, type, useScaleFilter, borderWidth)) != null)
		return result;
	return super.getScaledImage(image, type, ggc, useScaleFilter, borderWidth);
}


protected ScaledImage createScaledImage(final CezanneProducedImage parent, ColorPairParameters rp, GraphicsConfiguration ggc, ImageType type, boolean useScaleFilter, Insets borderWidth) throws ImageContentsLostException
{
	// Returning null makes getScaledImage defer to the superclass; subclasses override this method
	// to build the image directly.
	return null;
}


public static class ColorPairParameters extends CIFAbstract.FilterRunParameters {

	/**
	 * messages[0] reports a primary color that follows a lone first alternative; messages[1] is
	 * followed by the index of the offending slot.
	 */
	private static final String[] messages;

	// Fills the message table by XOR-decoding each entry.
	static
	{
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while(true)
		{
			int step = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if(length <= 1)
				state = 0;
			else
				state = 1;
			while(true)
			{
				if(state == 0)
				{
					char[] work = buffer;
					int at = pos;
					while(true)
					{
						char ch = work[at];
						int key;
						switch(pos % 5)
						{
							case 0:
								key = 75;
								break;
							case 1:
								key = 56;
								break;
							case 2:
								key = 39;
								break;
							case 3:
								key = 68;
								break;
							default:
								key = 57;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if(end != 0)
							break;
						work = buffer;
						at = end;
					}
					state = 1;
					continue;
				}
				if(end <= pos)
				{
					String value = new String(buffer).intern();
					// Step -1 stores slot 0 and moves to step 0, which stores slot 1 and ends the
					// loop.
					switch(step)
					{
						case 0:
							target[index] = value;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
		messages = decoded;
	}

	/**
	 * Both arrays must have at least three entries because validate reads indices 0 to 2, and the
	 * constructor can throw IllegalArgumentException from validate.
	 */
	public ColorPairParameters(Color newC[], Color newA[])
	{
		colors = newC;
		altColors = newA;
		validate();
	}


	public Color
		colors[],
		altColors[];
	
	/**
	 * Set only by validate: valid when the run has something to do, and firstSet when slot 0 has
	 * only an alternative color.
	 */
	public boolean
		valid,
		firstSet;
	
	
	protected void validate()
	{
		// Slots are checked in order from 0 to 2. A slot with both colors set makes the parameters
		// valid only if the two colors differ. A slot with only an alternative is allowed only at
		// index 0, where it sets valid and firstSet, and after that any primary color throws.
		// Example: colors {null, red, null} with alternatives {blue, null, null}: slot 0 sets
		// firstSet, then slot 1 throws messages[0]. With colors {red, null, null} and alternatives
		// {red, null, null}, nothing differs and valid stays false.
		valid = false;
		for(int i=0; i < 3; ++i)
		{
			if(colors[i] == null && altColors[i] == null)
				continue;
			else if(colors[i] != null)
			{
				if(firstSet)
					throw new IllegalArgumentException(messages[0]);
				if(altColors[i] != null && !colors[i].equals(altColors[i]))
					valid = true;
			}
			else if(altColors[i] != null)
			{
				if(i == 0)
				{
					valid = true;
					firstSet = true;
				}
				else
					throw new IllegalArgumentException(messages[1]+i);
			}
		}
	}
}
}
