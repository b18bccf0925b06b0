package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Color class that takes colors from a component, as background or foreground.
 * <p>
 * The parameter is parsed as a {@link ColorUsage}; only background and foreground are resolved from the component, any other usage yields null.
 */
@de.gardarix.util.integrated.ReflectionTarget
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class CezanneColorComponent extends CezanneColor
{

	protected ColorUsage componentUsage;

	private static final String COLOR_ID;

	static
	{
		// decodes the id of this color class
		char[] chars = "".toCharArray();
		int[] key = { 92, 37, 98, 54, 4 };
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
		componentUsage = ColorUsage.parse(alias);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context)
	{
		JComponent component = context.getComponent();
		if (component == null)
			return null;

		switch (componentUsage)
		{
		case BACKGROUND:
			return component.getBackground();

		case FOREGROUND:
			return component.getForeground();
		}

		return null;
	}

}
