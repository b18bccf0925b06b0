package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Wrapper icon that paints an icon with a fixed padding.
 */
@CodeGroup("cezanne-core")
public class PaddedIcon implements Icon
{
	protected Icon icon;
	public int top;
	public int bottom;
	public int right;
	public int left;

	/**
	 * Wrap an icon with empty space around.
	 * 
	 * @param icon the icon to wrap
	 * @param top top padding
	 * @param left left padding
	 * @param bottom bottom padding
	 * @param right right padding
	 * @throws NullPointerException if icon == null
	 */
	public PaddedIcon(Icon icon, int top, int left, int bottom, int right)
	{
		if (icon == null)
		{
			throw new NullPointerException(exceptionMessage);
		}
		this.icon = icon;
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
	private static final String exceptionMessage = decode("");

	/**
	 * Decodes an obfuscated string literal by XOR-ing each character with a rotating key.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 52;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public int getIconHeight()
	{
		return icon.getIconHeight() + top + bottom;
	}

	public int getIconWidth()
	{
		return icon.getIconWidth() + left + right;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		icon.paintIcon(c, g, x + left, y + top);
	}
}
