/*
 * Lays out a tabbed pane by breaking its tabs into runs wherever the next tab would pass the
 * usable length, then gives the selected tab's component the area beside the tab area. The tab
 * rectangles, run ends, run count and maximum tab size live in the UI object, and layoutContainer
 * recomputes them first on each pass. The preferred and minimum sizes add the largest component
 * size, the insets and the depth of as many runs as runsFor counts.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * Layout of {@link CezanneTabbedPaneUI} that wraps the tabs into as many runs
 * as the width (or height) of the tabbed pane needs, and gives the selected
 * component the area beside the runs.
 */
public class WrapTabLayout implements LayoutManager, UIResource, SwingConstants {

	protected final CezanneTabbedPaneUI ui;

	public WrapTabLayout(CezanneTabbedPaneUI ui) {
		this.ui = ui;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return calculateSize(false);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return calculateSize(true);
	}

	/**
	 * Lays the tabs out again and places the selected component.
	 */
	public void relayout() {
		layoutContainer(ui.getTabbedPane());
	}

	/**
	 * The largest preferred (or minimum) size of all tab components is summed with the pane and
	 * content insets, and then the depth of the runs is added across the tab side. For example,
	 * with tabs on TOP and a total width of 300, runsFor counts the runs of tab widths in 300.
	 */
	protected Dimension calculateSize(boolean minimum) {
		JTabbedPane pane = ui.getTabbedPane();
		int placement = pane.getTabPlacement();
		Insets insets = pane.getInsets();
		Insets contentInsets = ui.getContentRegionInsets(placement);
		int width = 0;
		int height = 0;
		for (int i = 0; i < pane.getTabCount(); i++) {
			Component component = pane.getComponentAt(i);
			if (component != null) {
				Dimension size = minimum ? component.getMinimumSize() : component.getPreferredSize();
				width = Math.max(width, size.width);
				height = Math.max(height, size.height);
			}
		}
		width += insets.left + insets.right + contentInsets.left + contentInsets.right;
		height += insets.top + insets.bottom + contentInsets.top + contentInsets.bottom;
		if (placement == LEFT || placement == RIGHT) {
			int tabWidth = ui.computeMaxTabWidth(placement);
			width += ui.getRunsWidth(placement, runsFor(placement, height, false), tabWidth);
		} else {
			int tabHeight = ui.computeMaxTabHeight(placement);
			height += ui.getRunsHeight(placement, runsFor(placement, width, true), tabHeight);
		}
		return new Dimension(width, height);
	}

	/**
	 * @return the number of runs the tabs need in the given length
	 */
	protected int runsFor(int placement, int length, boolean horizontal) {
		JTabbedPane pane = ui.getTabbedPane();
		if (pane.getTabCount() == 0) {
			return 0;
		}
		// This is a greedy count: a new run starts only when the current run already holds a tab,
		// so a tab longer than the length still sits alone. For example, widths 120, 120 and 120
		// in a length of 300 give runs of 240 and 120, so the count is 2.
		int runs = 1;
		int used = 0;
		for (int i = 0; i < pane.getTabCount(); i++) {
			int size = horizontal ? ui.getTabWidth(placement, i) : ui.getTabHeight(placement, i);
			if (used > 0 && used + size > length) {
				runs++;
				used = 0;
			}
			used += size;
		}
		return runs;
	}

	public void layoutContainer(Container parent) {
		JTabbedPane pane = ui.getTabbedPane();
		int placement = pane.getTabPlacement();
		// Tab bounds are recomputed before the selected component is placed, so the UI's
		// rectangles and run count match the current size.
		calculateTabRects(placement, pane.getTabCount());

		int selected = pane.getSelectedIndex();
		Component visible = selected >= 0 && selected < pane.getTabCount() ? pane.getComponentAt(selected) : null;
		ui.setVisibleComponent(visible);
		if (visible != null) {
			visible.setBounds(getContentBounds(pane, placement));
			visible.validate();
		}
	}

	/**
	 * @return the area beside the tab runs, less the content insets
	 */
	protected Rectangle getContentBounds(JTabbedPane pane, int placement) {
		Insets insets = pane.getInsets();
		Insets contentInsets = ui.getContentRegionInsets(placement);
		Rectangle area = new Rectangle();
		ui.computeTabAreaBounds(area);
		int x = insets.left;
		int y = insets.top;
		int w = pane.getWidth() - insets.left - insets.right;
		int h = pane.getHeight() - insets.top - insets.bottom;
		// The tab area is taken off its own side. LEFT shifts x and narrows, RIGHT only narrows,
		// BOTTOM only shortens, and TOP or any other value shifts y and shortens.
		switch (placement) {
		case LEFT:
			x += area.width;
			w -= area.width;
			break;
		case RIGHT:
			w -= area.width;
			break;
		case BOTTOM:
			h -= area.height;
			break;
		default:
			y += area.height;
			h -= area.height;
			break;
		}
		return new Rectangle(x + contentInsets.left, y + contentInsets.top,
				Math.max(0, w - contentInsets.left - contentInsets.right),
				Math.max(0, h - contentInsets.top - contentInsets.bottom));
	}

	/**
	 * Computes the bounds of the tabs and the runs they are in.
	 */
	protected void calculateTabRects(int placement, int tabCount) {
		JTabbedPane pane = ui.getTabbedPane();
		Insets insets = pane.getInsets();
		Insets areaInsets = ui.getTabAreaInsets();
		boolean horizontal = placement == TOP || placement == BOTTOM;
		ui.resizeTabRects(tabCount);
		ui.setRunCount(0);
		// With no tabs, the pass ends here with a run count of 0.
		if (tabCount == 0) {
			return;
		}

		int tabSize;
		int start;
		int limit;
		if (horizontal) {
			tabSize = ui.computeMaxTabHeight(placement);
			ui.setMaxTabHeight(tabSize);
			start = insets.left + areaInsets.left;
			limit = pane.getWidth() - insets.right - areaInsets.right;
		} else {
			tabSize = ui.computeMaxTabWidth(placement);
			ui.setMaxTabWidth(tabSize);
			start = insets.top + areaInsets.top;
			limit = pane.getHeight() - insets.bottom - areaInsets.bottom;
		}

		Rectangle[] rects = ui.getTabRects();
		int runCount = 0;
		int position = start;
		for (int i = 0; i < tabCount; i++) {
			int size = horizontal ? ui.getTabWidth(placement, i) : ui.getTabHeight(placement, i);
			// The first tab always opens run 0. A later tab opens a new run when it would pass the
			// limit and the current run is not empty. The run-end array grows as needed, and
			// setRunEnd records the index of the tab that starts the run.
			if (i == 0 || (wraps() && position + size > limit && position > start)) {
				if (runCount >= ui.getRunEnds().length) {
					ui.growRunEnds();
				}
				ui.setRunEnd(runCount, i);
				runCount++;
				ui.setRunCount(runCount);
				position = start;
			}
			if (horizontal) {
				// Only the position along the run is set here. The cross coordinate is filled in
				// by the second loop, once every tab's run is known.
				rects[i].setBounds(position, 0, size, tabSize);
			} else {
				rects[i].setBounds(0, position, tabSize, size);
			}
			position += size;
		}

		int overlay = ui.getRunOverlay(placement);
		for (int i = 0; i < tabCount; i++) {
			int run = ui.findRun(tabCount, i);
			// Runs stack inward from the edge of the tab side, each one tab size less the overlay
			// further in. For example, tabSize 24 and overlay 2 put run 2 at offset 44.
			int offset = run * (tabSize - overlay);
			if (horizontal) {
				rects[i].y = placement == TOP ? insets.top + areaInsets.top + offset
						: pane.getHeight() - insets.bottom - areaInsets.bottom - tabSize - offset;
			} else {
				rects[i].x = placement == LEFT ? insets.left + areaInsets.left + offset
						: pane.getWidth() - insets.right - areaInsets.right - tabSize - offset;
			}
		}
	}

	/**
	 * @return true if tabs that do not fit start a new run
	 */
	protected boolean wraps() {
		return true;
	}
}
