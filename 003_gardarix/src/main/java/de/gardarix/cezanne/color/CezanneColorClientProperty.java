package de.gardarix.cezanne.color;

import de.gardarix.cezanne.CezanneContext;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A color class that takes its color from a JComponent's client property, if possible. Please note that the color set in the client property is directly used; filtering and transformations are not applied.
 */
@de.gardarix.util.integrated.ReflectionTarget
@de.gardarix.util.integrated.CodeGroup("cezanne-core")
public class CezanneColorClientProperty extends CezanneColor
{

	/**
	 * The name/key of the client property to use.
	 */
	protected String clientPropertyKey;

	private static final String COLOR_ID;

	static
	{
		// decodes the id of this color class
		char[] chars = "".toCharArray();
		int[] key = { 123, 24, 47, 89, 105 };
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
		clientPropertyKey = alias;
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> context)
	{
		if (context == null)
			return null;

		JComponent component = context.getComponent();
		if (component == null)
			return null;

		Object object = component.getClientProperty(clientPropertyKey);
		if (!(object instanceof Color))
			return null;
		return (Color) object;
	}

}
