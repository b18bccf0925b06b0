package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An {@link Icon} that adds configurable padding.
 */
@CodeGroup("cezanne-core")
public class PaddedIcon implements Icon {

	protected Icon icon;

	public int top;
	public int bottom;
	public int right;
	public int left;

	/**
	 * @param icon
	 *            The base icon.
	 * @param top
	 *            The padding at the top.
	 * @param left
	 *            The padding at the left.
	 * @param bottom
	 *            The padding at the bottom.
	 * @param right
	 *            The padding at the right.
	 * @throws NullPointerException
	 *             if <code>icon</code> is <code>null</code>
	 */
	public PaddedIcon(Icon icon, int top, int left, int bottom, int right) {
		if (icon == null) {
			throw new NullPointerException(nullIconMessage);
		}
		this.icon = icon;
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	@Override
	public int getIconHeight() {
		return this.icon.getIconHeight() + this.top + this.bottom;
	}

	@Override
	public int getIconWidth() {
		return this.icon.getIconWidth() + this.left + this.right;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		this.icon.paintIcon(c, g, x + this.left, y + this.top);
	}

	private static final String nullIconMessage = unscramble("");

	/**
	 * Decodes a scrambled string constant by XOR-ing each character with a cyclic key.
	 */
	private static String unscramble(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 93;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 109;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
