package de.gardarix.cezanne.util;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;

/**
 * Lays the components of a container out in one line, from the leading edge, each at its preferred width and
 * vertically centred. Gaps are added as components ({@link #createHorizontalGap()}).
 */
@CodeGroup("cezanne-util")
public class LineLayout implements LayoutManager, ScalingLayout {

	/** The width of a gap. */
	public static final int GAP = 6;

	/** @return A gap between two components of a line. */
	public static Component createHorizontalGap() {
		return Box.createHorizontalStrut(GAP);
	}

	/**
	 * Components come from the container itself, so names and removals need no bookkeeping.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Sums the widths and takes the largest height of visible components only. Gaps count, since
	 * they are components.
	 */
	protected Dimension layoutSize(Container parent, boolean minimum) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
				width += d.width;
				height = Math.max(height, d.height);
			}
		}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int height = parent.getHeight() - insets.top - insets.bottom;
		boolean ltr = parent.getComponentOrientation().isLeftToRight();
		// Right to left, x starts at the trailing inner edge and moves left before each component
		// is placed.
		int x = ltr ? insets.left : parent.getWidth() - insets.right;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			// A component taller than the inner height is cut to it. Shorter ones are centred,
			// e.g. 20 high in 30 gives y = top + 5.
			int h = Math.min(d.height, height);
			int y = insets.top + (height - h) / 2;
			if (ltr) {
				c.setBounds(x, y, d.width, h);
				x += d.width;
			} else {
				x -= d.width;
				c.setBounds(x, y, d.width, h);
			}
		}
	}

}
