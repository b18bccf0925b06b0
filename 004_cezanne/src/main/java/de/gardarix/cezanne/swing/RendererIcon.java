package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The icon of a renderer that shows a file icon indented by the depth of the file in the directory tree.
 */
@CodeGroup("cezanne-core")
public class RendererIcon implements Icon {

	/** The indentation of one level. */
	protected static final int SPACE = 10;

	protected boolean leftToRight = true;
	protected Icon icon;
	protected int depth;

	public void configure(boolean leftToRight, Icon icon, int depth) {
		this.leftToRight = leftToRight;
		this.icon = icon;
		this.depth = depth;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (icon != null) {
			if (leftToRight) {
				// Left to right, the indent lies before the icon, so the icon moves right by depth
				// levels. Right to left, it stays at x and the indent trails.
				icon.paintIcon(c, g, x + depth * SPACE, y);
			} else {
				icon.paintIcon(c, g, x, y);
			}
		}
	}

	@Override
	public int getIconWidth() {
		// The indent counts even without an icon, e.g. depth 2 with a 16 wide icon gives 36.
		return (icon != null ? icon.getIconWidth() : 0) + depth * SPACE;
	}

	@Override
	public int getIconHeight() {
		return icon != null ? icon.getIconHeight() : 0;
	}
}
