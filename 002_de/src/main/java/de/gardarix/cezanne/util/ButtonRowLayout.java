package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Lays out a row (or column) of buttons with a fixed spacing inside given bounds. The row is placed at the start,
 * the end or the centre of the bounds according to the alignment; buttons smaller than the row's thickness are
 * centred across it if requested, otherwise stretched.
 */
@CodeGroup("cezanne-util")
public class ButtonRowLayout {

	protected final boolean horizontal;
	protected final int spacing;
	protected final CezanneDirection alignment;
	protected final boolean centerShort;

	public ButtonRowLayout(boolean horizontal, int spacing, CezanneDirection alignment, boolean centerShort) {
		this.horizontal = horizontal;
		this.spacing = spacing;
		this.alignment = alignment;
		this.centerShort = centerShort;
	}

	/**
	 * Returns the size of a component in the row.
	 */
	protected Dimension measureComponent(Component c) {
		return c.getPreferredSize();
	}

	/**
	 * Returns true if the component takes part in the layout.
	 */
	protected boolean isVisibleItem(Component c) {
		return c != null && c.isVisible();
	}

	/**
	 * Returns the size the row needs, including the insets.
	 */
	public Dimension getLayoutSize(Insets insets, Component[] components) {
		// Invisible and null components are skipped, and spacing counts only gaps between visible
		// ones: widths 20, 30, 20 with spacing 5 give length 80.
		int length = 0;
		int thickness = 0;
		int count = 0;
		if (components != null) {
			for (Component c : components) {
				if (!isVisibleItem(c)) {
					continue;
				}
				Dimension d = measureComponent(c);
				length += horizontal ? d.width : d.height;
				thickness = Math.max(thickness, horizontal ? d.height : d.width);
				count++;
			}
		}
		if (count > 1) {
			length += spacing * (count - 1);
		}
		Dimension size = horizontal ? new Dimension(length, thickness) : new Dimension(thickness, length);
		if (insets != null) {
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
		}
		return size;
	}

	/**
	 * Places the components inside the bounds.
	 *
	 * @param bounds      the area to lay out in
	 * @param components  the components, in order
	 * @param rightToLeft true to lay out a horizontal row from right to left
	 */
	public void layoutComponents(Rectangle bounds, Component[] components, boolean rightToLeft) {
		if (components == null) {
			return;
		}
		// Measured without insets, so the bounds must already exclude them.
		Dimension needed = getLayoutSize(null, components);
		int available = horizontal ? bounds.width : bounds.height;
		int used = horizontal ? needed.width : needed.height;
		int thickness = horizontal ? bounds.height : bounds.width;
		boolean leading = alignment == CezanneDirection.WEST || alignment == CezanneDirection.NORTH;
		boolean trailing = alignment == CezanneDirection.EAST || alignment == CezanneDirection.SOUTH;
		// In a right-to-left row the start and end alignments swap, and the components are
		// iterated in reverse below.
		if (horizontal && rightToLeft) {
			boolean swap = leading;
			leading = trailing;
			trailing = swap;
		}
		int offset;
		if (leading) {
			offset = 0;
		} else if (trailing) {
			// Goes negative when the row is longer than the bounds, so the overflow falls off the
			// start.
			offset = available - used;
		} else {
			// Centres with integer division: available 101 and used 70 give offset 15, leaving the
			// extra pixel at the end.
			offset = (available - used) / 2;
		}
		int pos = (horizontal ? bounds.x : bounds.y) + offset;
		int count = components.length;
		for (int n = 0; n < count; n++) {
			Component c = components[(horizontal && rightToLeft) ? count - 1 - n : n];
			if (!isVisibleItem(c)) {
				continue;
			}
			Dimension d = measureComponent(c);
			int length = horizontal ? d.width : d.height;
			int size = horizontal ? d.height : d.width;
			int cross = 0;
			// With thickness 24 and height 16 the button is centred at cross offset 4; otherwise,
			// including buttons thicker than the row, it is sized to the full thickness.
			if (centerShort && size < thickness) {
				cross = (thickness - size) / 2;
			} else {
				size = thickness;
			}
			if (horizontal) {
				c.setBounds(pos, bounds.y + cross, length, size);
			} else {
				c.setBounds(bounds.x + cross, pos, size, length);
			}
			// Spacing is also added after the last component; the value is not used afterwards.
			pos += length + spacing;
		}
	}
}
