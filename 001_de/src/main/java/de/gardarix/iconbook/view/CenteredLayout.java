/*
 * Places every child at its preferred size, centered inside the parent's insets, and clips any
 * child larger than that area. The preferred and minimum sizes are both the largest preferred
 * width and the largest preferred height among the children, plus the insets.
 */
package de.gardarix.iconbook.view;

import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Arrange components centered at their preferred size.
 * 
 */
public class CenteredLayout implements LayoutManager, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing is tracked per component, because sizing and layout read the children from the
	 * parent on each call.
	 */
	public void addLayoutComponent(final String name, final Component comp) {
	}

	public void removeLayoutComponent(final Component comp) {
	}

	public Dimension preferredLayoutSize(final Container parent) {
		// An empty parent reports 0x0, without adding its insets.
		if (parent.getComponentCount() == 0)
			return new Dimension(0, 0);
		Dimension size = new Dimension();
		for (Component c : parent.getComponents()) {
			Dimension preferred = c.getPreferredSize();
			size.width = Math.max(size.width, preferred.width);
			size.height = Math.max(size.height, preferred.height);
			if (AbstractIconBookPanel.debugMode)
				return size;
		}
		CezanneUtils.growDimension(size, parent.getInsets());
		return size;
	}

	public Dimension minimumLayoutSize(final Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(final Container parent) {
		if (parent.getComponentCount() == 0)
			return;
		Rectangle bounds = new Rectangle(parent.getSize());
		CezanneUtils.shrinkRectangle(bounds, parent.getInsets());
		for (Component c : parent.getComponents()) {
			Dimension preferred = c.getPreferredSize();
			// Each child is centered in the same area, so several children overlap; with a
			// 200-wide area, a 50-wide child gets x offset 75, while a 300-wide child gets offset
			// 0 and is clipped to 200.
			Rectangle componentBounds = new Rectangle(bounds);
			componentBounds.x += Math.max(0, (componentBounds.width - preferred.width) / 2);
			componentBounds.y += Math.max(0, (componentBounds.height - preferred.height) / 2);
			componentBounds.width = Math.min(componentBounds.width, preferred.width);
			componentBounds.height = Math.min(componentBounds.height, preferred.height);
			c.setBounds(componentBounds);
			if (AbstractIconBookPanel.debugMode)
				break;
		}
	}
}
