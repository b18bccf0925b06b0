/*
 * Places only the first child; any further children keep whatever bounds they already have.
 * Preferred and minimum size are both the first child's preferred size plus the container insets,
 * and layoutContainer shrinks that child to the inner area where needed and centres it there.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Lays out the first child of a panel at its preferred size, centered within the panel's insets.
 */
@CodeGroup("cezanne-core")
public class PanelLayout implements LayoutManager, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		Dimension size = new Dimension(0, 0);
		if (container.getComponentCount() > 0) {
			// With no children the size is the insets alone.
			size = container.getComponent(0).getPreferredSize();
		}
		Insets insets = container.getInsets();
		return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container container) {
		return preferredLayoutSize(container);
	}

	@Override
	public void layoutContainer(Container container) {
		// An empty container has nothing to place.
		if (container.getComponentCount() == 0) {
			return;
		}
		Component child = container.getComponent(0);
		Dimension pref = child.getPreferredSize();
		Insets insets = container.getInsets();
		int width = container.getWidth() - insets.left - insets.right;
		int height = container.getHeight() - insets.top - insets.bottom;
		// Each side is clamped separately, e.g. a 200x100 container with insets of 10 and a child
		// preferring 120x200 gives an inner area of 180x80, so w=120 and h=80, placed at
		// x=10+30=40, y=10+0=10.
		int w = Math.min(pref.width, width);
		int h = Math.min(pref.height, height);
		child.setBounds(insets.left + (width - w) / 2, insets.top + (height - h) / 2, w, h);
	}
}
