package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;

import java.awt.Color;

/**
 * Color class which is used to take colors from the context itself.
 * <p>
 * Whether there is an color available for a context depends on the context itself.
 */
@de.gardarix.util.integrated.ReflectionTarget
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class CezanneColorContext extends CezanneColor
{

	protected ColorUsage contextUsage;

	private static final String COLOR_ID;

	static
	{
		// decodes the id of this color class
		char[] chars = "".toCharArray();
		int[] key = { 30, 48, 51, 48, 28 };
		int i = 0;
		while (++i < chars.length)
		{
			chars[i] ^= key[i % 5];
		}
		COLOR_ID = new String(chars).intern();
	}

	@Override
	public String getID()
	{
		return COLOR_ID;
	}

	@Override
	protected void setAlias(String alias)
	{
		contextUsage = ColorUsage.parse(alias);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context)
	{
		return context.getColor(contextUsage);
	}
}
