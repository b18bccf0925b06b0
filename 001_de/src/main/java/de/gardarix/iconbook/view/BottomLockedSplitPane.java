/*
 * A split pane whose minimum height comes from the given AnimatedSplitPane: that pane's height,
 * minus its divider size, minus its bottom component's minimum height. For example, 600 - 5 - 100
 * gives 495. The width stays as the superclass computes it.
 */
package de.gardarix.iconbook.view;

import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * Keeps room for the minimum size of the outer pane's bottom component.
 * 
 */
class BottomLockedSplitPane extends JSplitPane {

	private static final long serialVersionUID = 1L;
	final IconBookView view;
	final AnimatedSplitPane splitPane;

	BottomLockedSplitPane(final IconBookView view, final int orientation, final AnimatedSplitPane splitPane) {
		super(orientation);
		this.view = view;
		this.splitPane = splitPane;
	}

	public Dimension getMinimumSize() {
		Dimension minSize = super.getMinimumSize();
		minSize.height = splitPane.getHeight() - splitPane.getDividerSize() - splitPane.getBottomComponent().getMinimumSize().height;
		return minSize;
	}

}
