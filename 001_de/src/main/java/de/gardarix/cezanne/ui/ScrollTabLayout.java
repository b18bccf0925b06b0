package de.gardarix.cezanne.ui;

import java.awt.Container;

/**
 * Layout of {@link CezanneTabbedPaneUI} that keeps all tabs in one run, which
 * the {@link TabScroller} of the UI scrolls.
 */
public class ScrollTabLayout extends WrapTabLayout {

	public ScrollTabLayout(CezanneTabbedPaneUI ui) {
		super(ui);
	}

	@Override
	protected int runsFor(int placement, int length, boolean horizontal) {
		// With no tabs there is no run. Otherwise every tab goes into a single run however long it
		// is, and the scroller handles overflow.
		return ui.getTabbedPane().getTabCount() == 0 ? 0 : 1;
	}

	@Override
	protected boolean wraps() {
		return false;
	}

	@Override
	public void layoutContainer(Container parent) {
		super.layoutContainer(parent);
		// The scroll buttons are updated after each layout to match the new tab bounds. The
		// scroller may not exist yet.
		if (ui.getTabScroller() != null) {
			ui.getTabScroller().updateScrollState();
		}
	}
}
