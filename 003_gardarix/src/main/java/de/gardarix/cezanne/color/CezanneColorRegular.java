package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.FilteredColor;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * Regular color class using a fixed color, parsed from its code.
 */
@de.gardarix.util.integrated.ReflectionTarget
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class CezanneColorRegular extends CezanneColor
{

	/**
	 * The base color for this instance.
	 */
	protected Color color;

	/**
	 * The most recent instance retrieved, a {@link FilteredColor}. May be null.
	 */
	protected FilteredColor cachedFilteredColor;

	private static final String COLOR_ID;

	static
	{
		// decodes the id of this color class
		char[] chars = "".toCharArray();
		int[] key = { 77, 12, 52, 95, 13 };
		int i = 0;
		while (++i < chars.length)
		{
			chars[i] ^= key[i % 5];
		}
		COLOR_ID = new String(chars).intern();
	}

	@PrivateAPI
	public CezanneColorRegular()
	{
	}

	@PrivateAPI
	public CezanneColorRegular(Color color)
	{
		this.color = color;
	}

	/**
	 * Creates a new regular color.
	 * 
	 * @param color
	 *            the color
	 * @param themeFilterParameter
	 *            the theme filter flag
	 */
	public CezanneColorRegular(Color color, boolean themeFilterParameter)
	{
		this.color = color;
		notifyRevision = themeFilterParameter;
	}

	@Override
	public String getID()
	{
		return COLOR_ID;
	}

	@Override
	protected void setAlias(String alias)
	{
		color = CezanneColorUtil.parseColor(alias);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context)
	{
		if (notifyRevision || forwardRevision)
			return color;

		if (cachedFilteredColor == null)
		{
			CezanneLookAndFeel lookAndFeel = (context == null ? null : context.getLookAndFeel());
			CezanneThemeFilter themeFilter = (lookAndFeel == null ? null : lookAndFeel.getThemeFilter());

			if (themeFilter != null)
				cachedFilteredColor = themeFilter.createFilteredColor(color, cezanneId, getUsage());
		}

		if (cachedFilteredColor != null)
			return cachedFilteredColor;

		return color;
	}

	/**
	 * Will set the override flags of the {@link FilteredColor} of this instance, rather than replacing it.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void setOverrideColor(Color overrideColor)
	{
		Color color = getResolvedColor(null);
		if (color instanceof FilteredColor)
		{
			FilteredColor cf = (FilteredColor) color;
			if (overrideColor == null)
				cf.clearOverride();
			else
				cf.setOverrideRGB(overrideColor.getRGB());
		}
		else
			super.setOverrideColor(overrideColor);
	}

}
