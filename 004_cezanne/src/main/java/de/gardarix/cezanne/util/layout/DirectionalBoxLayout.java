/*
 * Places a container's visible children in one line along the main axis (x when horizontal, y
 * otherwise) and computes the size it wants from their preferred sizes. layoutContainer recomputes
 * that preferred size and derives a scale factor when shrinking is allowed. It then finds where
 * the block starts through place and walks the children, advancing a running position. No
 * per-child state is kept, since the children are read from the parent on every call.
 */
package de.gardarix.cezanne.util.layout;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.plaf.UIResource;

/**
 * Lays the visible children out in a row or a column at their preferred sizes, with a gap between them and
 * padding around them. The alignment places the block of children within the container (WEST/EAST,
 * NORTH/SOUTH and their corners; CENTER or <code>null</code> centers). With shrink-to-fit the children are made
 * smaller along the main axis when the space does not suffice.
 */
@CodeGroup("cezanne-util")
public class DirectionalBoxLayout implements LayoutManager, UIResource {

	protected final boolean horizontal;
	protected final int gap;
	protected final CezanneDirection alignment;
	protected final boolean shrinkToFit;
	protected final Dimension padding;

	public DirectionalBoxLayout(boolean horizontal, int gap, CezanneDirection alignment, boolean shrinkToFit,
	                            Dimension padding) {
		this.horizontal = horizontal;
		this.gap = gap;
		this.alignment = alignment;
		this.shrinkToFit = shrinkToFit;
		// A copy is kept, so later changes to the caller's Dimension do not move the layout; null
		// means no padding.
		this.padding = padding == null ? new Dimension() : new Dimension(padding);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int main = 0;
		int cross = 0;
		int count = 0;
		for (Component child : parent.getComponents()) {
			if (!child.isVisible()) {
				continue;
			}
			Dimension size = child.getPreferredSize();
			main += horizontal ? size.width : size.height;
			cross = Math.max(cross, horizontal ? size.height : size.width);
			count++;
		}
		// Gaps fall only between children: three visible children with gap 5 add 10.
		if (count > 1) {
			main += gap * (count - 1);
		}
		Insets insets = parent.getInsets();
		int width = (horizontal ? main : cross) + 2 * padding.width + insets.left + insets.right;
		int height = (horizontal ? cross : main) + 2 * padding.height + insets.top + insets.bottom;
		return new Dimension(width, height);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum and preferred size are the same, even with shrinkToFit on.
		return preferredLayoutSize(parent);
	}

	protected boolean isLeading(boolean forX) {
		if (forX) {
			return alignment == CezanneDirection.WEST || alignment == CezanneDirection.NORTH_WEST
				|| alignment == CezanneDirection.SOUTH_WEST;
		}
		return alignment == CezanneDirection.NORTH || alignment == CezanneDirection.NORTH_WEST
			|| alignment == CezanneDirection.NORTH_EAST;
	}

	protected boolean isTrailing(boolean forX) {
		if (forX) {
			return alignment == CezanneDirection.EAST || alignment == CezanneDirection.NORTH_EAST
				|| alignment == CezanneDirection.SOUTH_EAST;
		}
		return alignment == CezanneDirection.SOUTH || alignment == CezanneDirection.SOUTH_WEST
			|| alignment == CezanneDirection.SOUTH_EAST;
	}

	/**
	 * Returns where a block of length used starts within available. Leading alignments keep start,
	 * trailing ones push the block to the end, and anything else, CENTER and null included,
	 * centers it. With start 10, available 100 and used 40 this gives 10, 70 or 40.
	 */
	protected int place(int start, int available, int used, boolean forX) {
		if (isLeading(forX)) {
			return start;
		}
		if (isTrailing(forX)) {
			return start + available - used;
		}
		return start + (available - used) / 2;
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x0 = insets.left + padding.width;
		int y0 = insets.top + padding.height;
		int width = Math.max(0, parent.getWidth() - insets.left - insets.right - 2 * padding.width);
		int height = Math.max(0, parent.getHeight() - insets.top - insets.bottom - 2 * padding.height);

		Dimension preferred = preferredLayoutSize(parent);
		// Takes insets and padding back off the preferred size, which leaves only the children
		// plus gaps along the main axis.
		int preferredMain = horizontal
			? preferred.width - insets.left - insets.right - 2 * padding.width
			: preferred.height - insets.top - insets.bottom - 2 * padding.height;
		int availableMain = horizontal ? width : height;
		double factor = 1.0;
		// With preferred 200 and available 150 the factor is 0.75, so a child 80 wide becomes 60
		// and a gap of 10 becomes 8 after rounding. Without shrinkToFit the factor stays 1, and a
		// centered oversized block starts (150 - 200) / 2 = -25 before x0.
		if (shrinkToFit && preferredMain > availableMain && preferredMain > 0) {
			factor = (double) availableMain / preferredMain;
		}
		int usedMain = (int) Math.round(Math.min(preferredMain * factor, Math.max(preferredMain, 0)));

		int position = horizontal ? place(x0, width, usedMain, true) : place(y0, height, usedMain, false);
		for (Component child : parent.getComponents()) {
			if (!child.isVisible()) {
				continue;
			}
			Dimension size = child.getPreferredSize();
			if (horizontal) {
				int w = (int) Math.round(size.width * factor);
				// Along the cross axis a child keeps its preferred size, capped at the available
				// space, and is aligned on its own.
				int h = Math.min(size.height, height);
				child.setBounds(position, place(y0, height, h, false), w, h);
				position += w + (int) Math.round(gap * factor);
			} else {
				int h = (int) Math.round(size.height * factor);
				int w = Math.min(size.width, width);
				child.setBounds(place(x0, width, w, true), position, w, h);
				position += h + (int) Math.round(gap * factor);
			}
		}
	}
}
