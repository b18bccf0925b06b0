/*
 * Lays out a JRootPane: layoutContainer stretches the layered and glass panes over the area inside
 * the insets, stacks the title pane of a DecoratedRootPaneUI and the menu bar, when visible, at
 * their preferred heights from the top, and gives the remaining height to the snapshot component
 * if one is set, otherwise to the content pane. The three size queries share layoutSize. A
 * snapshot set through setSnapshotComponent stays in force until removeSnapshotComponent or
 * uninstall clears it.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

/**
 * The layout of a root pane with a title pane of the look and feel: the layered and glass panes fill the root pane,
 * the title pane runs along the top, the menu bar below it and the content pane takes the rest. A snapshot component
 * (shown while a window is moved or resized) covers the area of the content pane instead.
 */
@CodeGroup("cezanne-core")
public class RootPaneLayout implements LayoutManager2, UIResource, Serializable {

	private static final long serialVersionUID = 1L;

	protected Component snapshotComponent;

	public void setSnapshotComponent(Component snapshot) {
		this.snapshotComponent = snapshot;
	}

	public void removeSnapshotComponent() {
		this.snapshotComponent = null;
	}

	/**
	 * Called when the root pane UI is uninstalled: forgets the snapshot component.
	 */
	public void uninstall(JRootPane rootPane) {
		removeSnapshotComponent();
	}

	/**
	 * Yields null when the UI is not a DecoratedRootPaneUI; layout then starts the menu bar at the
	 * top.
	 */
	protected JComponent getTitlePane(JRootPane rootPane) {
		RootPaneUI ui = rootPane.getUI();
		if (ui instanceof DecoratedRootPaneUI) {
			return ((DecoratedRootPaneUI) ui).getTitlePane();
		}
		return null;
	}

	/**
	 * which picks the size kind: 0 preferred, 1 minimum, any other value maximum. Title pane and
	 * menu bar count only when visible, the content pane whenever non-null; width is the widest
	 * part, height the sum. Example: title 30, menu 20 and content 200 high with insets of 1 give
	 * a height of 252.
	 */
	protected Dimension layoutSize(Container parent, int which) {
		JRootPane root = (JRootPane) parent;
		Insets i = root.getInsets();
		int width = 0;
		int height = 0;
		Component[] parts = { getTitlePane(root), root.getJMenuBar(), root.getContentPane() };
		for (int k = 0; k < parts.length; k++) {
			Component c = parts[k];
			if (c == null || (k < 2 && !c.isVisible())) {
				continue;
			}
			Dimension d = which == 0 ? c.getPreferredSize() : which == 1 ? c.getMinimumSize() : c.getMaximumSize();
			width = Math.max(width, d.width);
			// Once a maximum height is Integer.MAX_VALUE the running height stays there instead of
			// having more added to it.
			height = which == 2 && d.height == Integer.MAX_VALUE ? Integer.MAX_VALUE
					: (height == Integer.MAX_VALUE ? height : height + d.height);
		}
		// The maximum size is always unbounded in both directions, whatever the parts report.
		if (which == 2) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
		return new Dimension(width + i.left + i.right, height + i.top + i.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, 0);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, 1);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return layoutSize(target, 2);
	}

	@Override
	public void layoutContainer(Container parent) {
		JRootPane root = (JRootPane) parent;
		Rectangle b = root.getBounds();
		Insets i = root.getInsets();
		// Inner size without the insets; bounds of 400x300 with insets of 2 on every side give
		// 396x296.
		int w = b.width - i.right - i.left;
		int h = b.height - i.top - i.bottom;
		if (root.getLayeredPane() != null) {
			root.getLayeredPane().setBounds(i.left, i.top, w, h);
		}
		if (root.getGlassPane() != null) {
			root.getGlassPane().setBounds(i.left, i.top, w, h);
		}
		// Title pane and menu bar are placed from x 0 and y 0, not offset by the insets, and each
		// moves y down by its preferred height.
		int y = 0;
		JComponent titlePane = getTitlePane(root);
		if (titlePane != null && titlePane.isVisible()) {
			int th = titlePane.getPreferredSize().height;
			titlePane.setBounds(0, y, w, th);
			y += th;
		}
		if (root.getJMenuBar() != null && root.getJMenuBar().isVisible()) {
			int mh = root.getJMenuBar().getPreferredSize().height;
			root.getJMenuBar().setBounds(0, y, w, mh);
			y += mh;
		}
		// Clamped at 0 so the content gets no negative height when title and menu are taller than
		// the space; h 296 and y 50 give 246.
		int contentHeight = Math.max(0, h - y);
		// While a snapshot is set it takes the content area and the content pane's bounds are left
		// as they were.
		if (snapshotComponent != null) {
			snapshotComponent.setBounds(0, y, w, contentHeight);
		} else if (root.getContentPane() != null) {
			root.getContentPane().setBounds(0, y, w, contentHeight);
		}
	}

	/**
	 * No components are registered; the parts are read from the root pane at each layout.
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

	/**
	 * Nothing is cached, so there is nothing to drop here.
	 */
	@Override
	public void invalidateLayout(Container target) {
	}

}
