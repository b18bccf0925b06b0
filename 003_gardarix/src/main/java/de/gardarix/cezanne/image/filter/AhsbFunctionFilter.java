/*
 * Maps every pixel through up to four optional float functions, one each for alpha, hue,
 * saturation and brightness. setParameters reads the functions from the parameter set into the
 * functions array, and in live-editing mode registers this filter as their listener.
 * createRunParameters wraps that array in a FunctionFilterParameters object, and each worker
 * thread gets its own copy with a private scratch buffer. filter converts a pixel to AHSB,
 * replaces each channel that has a function with the clipped function result, and packs it back.
 * The cache key records each function's value, and a property change from a function triggers
 * refresh.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.PropertySpec;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
The AhsbFunctionFilter takes four functions f:[0,1]→ℝ as parameters.
For every pixel and every value, the function is applied to the respective ahsb-value: alpha, hue, saturation, brightness.
 */
@CodeGroup("cezanne-core")
public class AhsbFunctionFilter extends CIFMultithreaded<AhsbFunctionFilter.FunctionFilterParameters> implements PropertyChangeListener {

/**
 * Built in the static initializer from the decoded string table; each spec keys one of the four
 * FloatFunction entries that setParameters reads.
 */
public static final PropertySpec<FloatFunction>
	alphaParam,
	hueParam,
	saturationParam,
	brightnessParam;

/**
 * Indexed 0 alpha, 1 hue, 2 saturation, 3 brightness, matching the channel index used in filter;
 * null until setParameters runs, and a single entry stays null when its parameter is unset.
 */
protected FloatFunction
	functions[];

/**
 * Slot 0 holds the filter ID; slots 1 to 4 name the saturation, alpha, hue and brightness specs,
 * in the order the assignments below use them.
 */
private static final String[] strings;

// Fills the string table by XOR-decoding each entry, then creates the parameter specs from it.
static
{
	String[] decoded = new String[5];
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
							key = 114;
							break;
						case 1:
							key = 12;
							break;
						case 2:
							key = 111;
							break;
						case 3:
							key = 48;
							break;
						default:
							key = 90;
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
				// The step value picks the slot for the finished string and the step that follows:
				// starting at -1, the default branch fills slot 0, steps 0, 1 and 2 fill slots 1
				// to 3, and step 3 fills slot 4 and ends the loop.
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
	alphaParam = new PropertySpec<FloatFunction>(strings[2], FloatFunction.class, null, false);
	hueParam = new PropertySpec<FloatFunction>(strings[3], FloatFunction.class, null, false);
	saturationParam = new PropertySpec<FloatFunction>(strings[1], FloatFunction.class, null, false);
	brightnessParam = new PropertySpec<FloatFunction>(strings[4], FloatFunction.class, null, false);
}

/**
 * Every run-parameter object is accepted, so no run is rejected at this stage.
 */
@Override
protected boolean accepts(FunctionFilterParameters newRP) {
	return true;
}

@Override
public String getID() {
	return strings[0];
}


@Override
public void setParameters(ParameterSet newParams)
{
	super.setParameters(newParams);
	// A fresh array is allocated on each call, so run parameters built earlier keep referring to
	// the previous array.
	functions = new FloatFunction[4];
	functions[0] = newParams.get(alphaParam);
	functions[1] = newParams.get(hueParam);
	functions[2] = newParams.get(saturationParam);
	functions[3] = newParams.get(brightnessParam);
	// Listeners are attached only in live-editing mode, so that edits to a function reach
	// propertyChange and trigger a refresh; unset functions are skipped.
	if(liveEditing)
		for(int i=functions.length-1; i>=0; --i)
			if(functions[i] != null)
				functions[i].addPropertyChangeListener(this);
}


@Override
public List<PropertySpec<?>> getParameterInfos()
{
	// The order alpha, hue, saturation, brightness matches the indices of functions.
	List<PropertySpec<?>> v = new ArrayList<PropertySpec<?>>();
	v.add(alphaParam);
	v.add(hueParam);
	v.add(saturationParam);
	v.add(brightnessParam);
	return v;
}


@SuppressWarnings("unchecked")
@Override
protected FunctionFilterParameters createRunParameters(CezanneContext<?> context)
{
	boolean bAnyReady = false;
	for(int i=0; i < functions.length; ++i)
		if(functions[i] != null && !functions[i].isReady())
		{
			bAnyReady = true;
			break;
		}
	return (bAnyReady ? new FunctionFilterParameters(functions) : null);
}


/**
 * Adds one entry per channel, with null for an unset function, so each value keeps its position: a
 * key with only a hue function differs from one with only an alpha function of the same value.
 */
@Override protected void populateCacheKey(final CezanneProducedImage image, CezanneCacheKey cacheKey)
{
	super.populateCacheKey(image,cacheKey);
	for(int i=0; i < functions.length; ++i)
	{
		FloatFunction f = functions[i];
		cacheKey.addParameter((f==null ? null : f.getValue() ));
	}
}


@Override
protected int filter(int p, FunctionFilterParameters rp, int threadID) {
	// hsb is this thread's scratch buffer, overwritten for every pixel; index i holds the channel
	// that functions[i] maps, and a channel with no function passes through unchanged.
	float[] hsb = rp.hsb;
	CezanneColorUtil.intToAHSB(p, hsb);
	FloatFunction functions[] = rp.functions;
	for(int i=0; i < 4; ++i)
	{
		FloatFunction f = functions[i];
		if(f != null)
			hsb[i] = CezanneColorUtil.clip(f.apply(hsb[i]));
	}
	return CezanneColorUtil.ahsbToInt(hsb);
}


public static class FunctionFilterParameters extends CIFAbstract.FilterRunParameters {

	public FunctionFilterParameters(FloatFunction newF[])
	{
		functions = newF;
		// The float array returned for pixel value 0 with no target serves only as scratch space,
		// since filter overwrites it for each pixel.
		hsb = CezanneColorUtil.intToARGB(0, null);
	}


	public FloatFunction functions[];

	public float hsb[];


	@Override
	public FunctionFilterParameters replicateForThread()
	{
		// The functions array is kept as the superclass copy returns it, but hsb is cloned so that
		// parallel threads do not overwrite each other's channel values in the middle of a pixel.
		FunctionFilterParameters frp = (FunctionFilterParameters) super.replicateForThread();
		frp.hsb = (float[]) frp.hsb.clone();
		return frp;
	}
}


@Override
public void propertyChange(PropertyChangeEvent e)
{
	// The event's new value is cast to a context for refresh, so with live editing on, events from
	// the functions must carry a CezanneContext as their new value.
	if(liveEditing) refresh((CezanneContext<?>) e.getNewValue());
}
}
