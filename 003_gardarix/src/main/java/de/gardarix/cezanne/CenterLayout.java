/*
 * Places only the first child of a container, centered inside the parent's insets and never larger
 * than the child's preferred size. Any further children are not positioned. Size requests come
 * from that same child plus the parent's insets, and the minimum size equals the preferred size.
 * The add and remove callbacks keep no state, because each layout pass reads the child directly
 * from the parent.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A {@link LayoutManager} that centers the first child component.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CenterLayout implements LayoutManager, Serializable, ScalingLayout {

	private static final long serialVersionUID = 1L;

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// This method is intentionally empty
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// This method is intentionally empty
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		if (parent.getComponentCount() == 0) {
			return new Dimension(0, 0);
		}
		Dimension result = parent.getComponent(0).getPreferredSize();
		CezanneJavaUtil.addInsets(result, parent.getInsets());
		return result;
	}

	@Override
	public Dimension minimumLayoutSize(Container cont) {
		return preferredLayoutSize(cont);
	}

	@Override
	public void layoutContainer(Container parent) {
		if (parent.getComponentCount() == 0) {
			return;
		}
		Component child = parent.getComponent(0);
		Dimension cSize = child.getPreferredSize();
		Rectangle bounds = new Rectangle(parent.getSize());
		CezanneJavaUtil.subtractInsets(bounds, parent.getInsets());

		// The spare room is split evenly. For example, a parent 100 wide with 10-pixel insets
		// leaves 80, so a 50-wide child gets x = 10 + 15. A child wider than 80 keeps x at the
		// inset instead of moving left.
		bounds.x += Math.max(0, (bounds.width - cSize.width) / 2);
		bounds.y += Math.max(0, (bounds.height - cSize.height) / 2);
		// the child never grows beyond its preferred size
		bounds.width = Math.min(bounds.width, cSize.width);
		bounds.height = Math.min(bounds.height, cSize.height);

		child.setBounds(bounds);
	}
}
