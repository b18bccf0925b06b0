package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays out the two one-touch-expand buttons of a split pane divider: one after the other from the start offset,
 * centered across the divider, each of the button size along it. The divider's own size comes from its split pane.
 */
@CodeGroup("cezanne-core")
public abstract class OneTouchButtonsUI implements LayoutManager {

	protected abstract JComponent getFirstButton();

	protected abstract JComponent getSecondButton();

	protected abstract boolean isOneTouchExpandable();

	/** @return The size of a button along the divider. */
	protected abstract int getButtonSize();

	/** @return The offset of the first button from the start of the divider, <code>null</code> for none. */
	protected abstract Integer getButtonOffset();

	/** @return <code>true</code> if the divider runs vertically. */
	protected abstract boolean isVertical();

	@Override
	public void addLayoutComponent(String name, Component c) {
	}

	@Override
	public void removeLayoutComponent(Component c) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Preferred equals minimum because the divider's size comes from the split pane, not from
		// this layout.
		return minimumLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(1, 1);
	}

	@Override
	public void layoutContainer(Container parent) {
		JComponent first = getFirstButton();
		JComponent second = getSecondButton();
		// Both buttons are needed; if either is missing nothing is laid out.
		if (first == null || second == null) {
			return;
		}
		if (!isOneTouchExpandable()) {
			// Moved outside the divider at 1x1 instead of being removed, so they are neither
			// painted nor clickable.
			first.setBounds(-5, -5, 1, 1);
			second.setBounds(-5, -5, 1, 1);
			return;
		}
		Integer offsetValue = getButtonOffset();
		// A null offset puts the first button at the start of the divider.
		int offset = offsetValue == null ? 0 : offsetValue.intValue();
		int size = getButtonSize();
		Dimension parentSize = parent.getSize();
		if (isVertical()) {
			// A button is never wider than the divider and is centered in it, e.g. divider 10
			// wide, button 6: x = 2.
			int width = Math.min(first.getPreferredSize().width, parentSize.width);
			first.setBounds((parentSize.width - width) / 2, offset, width, size);
			width = Math.min(second.getPreferredSize().width, parentSize.width);
			second.setBounds((parentSize.width - width) / 2, offset + size, width, size);
		} else if (parent.getComponentOrientation().isLeftToRight()) {
			int height = Math.min(first.getPreferredSize().height, parentSize.height);
			first.setBounds(offset, (parentSize.height - height) / 2, size, height);
			height = Math.min(second.getPreferredSize().height, parentSize.height);
			second.setBounds(offset + size, (parentSize.height - height) / 2, size, height);
		} else {
			// Right to left, the offset counts from the right edge and the buttons run leftward,
			// e.g. width 200, offset 2, size 5: first at 193, second at 188.
			int x = parentSize.width - offset;
			int height = Math.min(first.getPreferredSize().height, parentSize.height);
			first.setBounds(x - size, (parentSize.height - height) / 2, size, height);
			height = Math.min(second.getPreferredSize().height, parentSize.height);
			second.setBounds(x - 2 * size, (parentSize.height - height) / 2, size, height);
		}
	}
}
