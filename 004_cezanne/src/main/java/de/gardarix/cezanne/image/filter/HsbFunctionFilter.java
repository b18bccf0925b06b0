/*
 * Filter that remaps each pixel's alpha, hue, saturation and brightness through optional float
 * functions. setParameters resolves the four function keys into a fixed-order array and, when
 * observeChanges is on, subscribes to their property changes so a change triggers refresh.
 * resolveRunParameters hands the array to per-run parameters, and filter applies it pixel by pixel
 * using a per-thread scratch buffer.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class HsbFunctionFilter extends CIFMultithreaded<HsbFunctionFilter.HsbRunParameters> implements PropertyChangeListener
{
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	public static final ParameterKey<FloatFunction> alphaFunction = new ParameterKey<FloatFunction>(STRINGS[1], FloatFunction.class, null, false);
	public static final ParameterKey<FloatFunction> hueFunction = new ParameterKey<FloatFunction>(STRINGS[2], FloatFunction.class, null, false);
	public static final ParameterKey<FloatFunction> saturationFunction = new ParameterKey<FloatFunction>(STRINGS[3], FloatFunction.class, null, false);
	public static final ParameterKey<FloatFunction> brightnessFunction = new ParameterKey<FloatFunction>(STRINGS[4], FloatFunction.class, null, false);
	
	/**
	 * Order is alpha, hue, saturation, brightness, matching the component order filter gets from
	 * intToAHSB; null entries leave that component unchanged.
	 */
	protected FloatFunction[] functions;

	/**
	 * Reverses the XOR obfuscation of the string constants.
	 */
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 33; break;
				case 1: key = 46; break;
				case 2: key = 49; break;
				case 3: key = 104; break;
				default: key = 21; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	@Override
	protected boolean isAccepted(HsbRunParameters parameters)
	{
		// Every resolved parameter set is accepted; null parameters from resolveRunParameters are
		// the only "skip" signal.
		return true;
	}

	@Override
	public String getID()
	{
		return STRINGS[0];
	}

	@Override
	public void setParameters(StyleAttributes attribs)
	{
		super.setParameters(attribs);
		functions = new FloatFunction[4];
		
		functions[0] = attribs.resolveProperty(alphaFunction);
		functions[1] = attribs.resolveProperty(hueFunction);
		functions[2] = attribs.resolveProperty(saturationFunction);
		functions[3] = attribs.resolveProperty(brightnessFunction);
		
		// Listeners are added only when observeChanges is set, and a new array is built on each
		// call.
		if (observeChanges) for (int i = functions.length - 1; i >= 0; --i) if (functions[i] != null) functions[i].addPropertyChangeListener(this);
	}

	@Override
	public List<ParameterKey<?>> getParameterInfos()
	{
		final List<ParameterKey<?>> keys = new ArrayList<ParameterKey<?>>();
		keys.add(alphaFunction);
		keys.add(hueFunction);
		keys.add(saturationFunction);
		keys.add(brightnessFunction);
		return keys;
	}
	
	@Override
	protected HsbRunParameters resolveRunParameters(CezanneContext<?> cx)
	{
		boolean functionsUsed = false;
		// Run parameters are built only if some non-null function reports isReady() as false;
		// otherwise the method returns null.
		for (int i = 0; i < functions.length; ++i) if (functions[i] != null && !functions[i].isReady())
		{
			functionsUsed = true;
			break;
		}
	
		return functionsUsed ? new HsbRunParameters(functions) : null;
	}
	
	@Override
	protected void populateCacheKey(CezanneProducedImage source, CezanneCacheKey key)
	{
		super.populateCacheKey(source, key);
		
		// Each of the four slots adds a parameter, null for an absent function, so position in the
		// key tells which component a value belongs to.
		for (int i = 0; i < functions.length; ++i)
		{
			FloatFunction fn = functions[i];
			key.addParameter(fn == null ? null : fn.getValue());
		}
	}
	
	@Override
	protected int filter(int pixel, HsbRunParameters p, int index)
	{
		float[] c = p.components;
		// The shared-per-thread components array is overwritten for every pixel, which avoids
		// allocating per pixel.
		CezanneColorUtil.intToAHSB(pixel, c);
		
		FloatFunction[] f = p.functions;
		for (int i = 0; i < 4; ++i)
		{
			FloatFunction fn = f[i];
			// Function output is clipped before conversion, so results outside the valid range are
			// clamped rather than wrapped.
			if (fn != null) c[i] = CezanneColorUtil.clip(fn.apply(c[i]));
		}
		
		return CezanneColorUtil.ahsbToInt(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// The event's new value is used as the context for refresh, so the firing function must
		// supply a CezanneContext there.
		if (observeChanges) refresh((CezanneContext<?>) event.getNewValue());
	}
	
	public static class HsbRunParameters extends CIFAbstract.FilterRunParameters
	{
		public FloatFunction[] functions;
		public float[] components;
		
		public HsbRunParameters(FloatFunction[] functions)
		{
			this.functions = functions;
			// Only the length of this array matters: it serves as scratch space for the four
			// components.
			components = CezanneColorUtil.intToARGB(0, null);
		}
		
		@Override
		public HsbRunParameters replicateForThread()
		{
			HsbRunParameters copy = (HsbRunParameters) super.replicateForThread();
			// Each thread gets its own scratch buffer so concurrent filter calls don't overwrite
			// each other's components; the functions array stays shared.
			copy.components = (float[]) copy.components.clone();
			return copy;
		}
	}
}
