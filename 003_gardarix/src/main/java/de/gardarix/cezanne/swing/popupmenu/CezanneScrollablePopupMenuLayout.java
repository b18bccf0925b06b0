/*
 * Lays out a popup menu's visible items in a row (axis 0) or a column (any other axis) and scrolls
 * a column that is taller than the screen. The preferred height is capped at the screen height.
 * The layout then moves the items up by a pixel offset, which is kept between 0 and the overflow.
 * The mouse wheel and ensureVisible change the offset through scrollTo, which revalidates so that
 * the layout runs again. PopupMenuHandler calls reset before the menu shows.
 */
package de.gardarix.cezanne.swing.popupmenu;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPopupMenu;
import javax.swing.plaf.UIResource;

/**
 * Lays the items of a popup menu out one below the other. A menu taller than the screen gets the screen height, and
 * its items scroll with the mouse wheel and to the item selected with the keyboard.
 */
@CodeGroup("cezanne-core")
public class CezanneScrollablePopupMenuLayout implements LayoutManager2, UIResource, MouseWheelListener {

	protected final JPopupMenu menu;
	/**
	 * Only 0 is checked, so 1 and every other value lay out and scroll as a column.
	 */
	protected final int axis;
	/**
	 * The number of pixels the items are moved up. layoutContainer clamps it to 0..contentHeight
	 * minus the inner height.
	 */
	protected int offset;

	/**
	 * @param menu the menu
	 * @param axis the axis the items follow each other on; only the vertical axis (1) scrolls
	 */
	public CezanneScrollablePopupMenuLayout(JPopupMenu menu, int axis) {
		this.menu = menu;
		this.axis = axis;
		// The listener stays on the menu even if the menu gets another layout, so mouseWheelMoved
		// checks that this layout is still installed.
		menu.addMouseWheelListener(this);
	}

	/** @return The height the screen of the menu's invoker leaves for the menu. */
	protected int availableHeight() {
		Component invoker = menu.getInvoker();
		GraphicsConfiguration gc = invoker != null ? invoker.getGraphicsConfiguration() : menu.getGraphicsConfiguration();
		if (gc == null) {
			// With no screen known there is no cap, and the Math.min in preferredLayoutSize keeps
			// the full height.
			return Integer.MAX_VALUE;
		}
		Rectangle screen = gc.getBounds();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// For example, a 1080 px screen with a 40 px task bar at the bottom gives 1040.
		return screen.height - screenInsets.top - screenInsets.bottom;
	}

	/**
	 * Sums the preferred heights of the visible items without the insets. Only the offset clamp
	 * uses it.
	 */
	protected int contentHeight() {
		int height = 0;
		for (Component c : menu.getComponents()) {
			if (c.isVisible()) {
				height += c.getPreferredSize().height;
			}
		}
		return height;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			if (axis == 0) {
				width += d.width;
				height = Math.max(height, d.height);
			} else {
				width = Math.max(width, d.width);
				height += d.height;
			}
		}
		height += insets.top + insets.bottom;
		if (axis != 0) {
			// For example, 60 items of 20 px plus 2 + 2 insets want 1204 px; with 1040 available,
			// the menu gets 1040 and the rest scrolls.
			height = Math.min(height, availableHeight());
		}
		return new Dimension(width + insets.left + insets.right, height);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The minimum equals the preferred size, so the menu is not squeezed below its capped
		// height.
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		if (axis == 0) {
			int x = insets.left;
			for (Component c : parent.getComponents()) {
				if (c.isVisible()) {
					int w = c.getPreferredSize().width;
					c.setBounds(x, insets.top, w, height);
					x += w;
				}
			}
			return;
		}
		// The min is taken before the max, so content that fits (a negative difference) gives 0.
		// For example, content 1200, inner height 1036 and offset 300 become 164.
		offset = Math.max(0, Math.min(offset, contentHeight() - height));
		// Starting above the top inset pushes the first items out of view.
		int y = insets.top - offset;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				int h = c.getPreferredSize().height;
				c.setBounds(insets.left, y, width, h);
				y += h;
			}
		}
	}

	/**
	 * Scrolls the menu so that the given item is visible.
	 */
	public void ensureVisible(Component item) {
		if (axis == 0 || item == null || item.getParent() != menu) {
			return;
		}
		Insets insets = menu.getInsets();
		int visibleHeight = menu.getHeight() - insets.top - insets.bottom;
		// getY already contains minus offset from the last layout, so adding offset back gives the
		// item's place in the content. For example, y -38, top inset 2 and offset 60 give 20.
		int top = item.getY() - insets.top + offset;
		int bottom = top + item.getHeight();
		int newOffset = offset;
		// The view moves only as far as needed: up to the item's top, or down until its bottom
		// meets the visible bottom.
		if (top < offset) {
			newOffset = top;
		} else if (bottom > offset + visibleHeight) {
			newOffset = bottom - visibleHeight;
		}
		scrollTo(newOffset);
	}

	protected void scrollTo(int newOffset) {
		if (newOffset != offset) {
			offset = newOffset;
			// revalidate makes layoutContainer run again, which applies and clamps the new offset.
			menu.revalidate();
			menu.repaint();
		}
	}

	/** Resets the scroll position (when the menu is shown anew). */
	public void reset() {
		// No revalidate here; the next layout when the menu shows picks up the zero.
		offset = 0;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (axis == 0 || menu.getLayout() != this) {
			return;
		}
		// One notch scrolls by the first item's height, or by 16 px when the menu is empty. For
		// example, rotation 2 with 20 px items adds 40.
		int step = menu.getComponentCount() == 0 ? 16 : menu.getComponent(0).getPreferredSize().height;
		scrollTo(Math.max(0, offset + e.getWheelRotation() * step));
		// Consuming the event keeps it from reaching other wheel listeners.
		e.consume();
	}

	/**
	 * The layout reads the container's children directly, so it keeps nothing per component.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

}
