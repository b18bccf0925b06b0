/*
 * Places a spinner's editor and its next and previous buttons inside the container insets,
 * remembering each by the name it was added under. The preferred size is the editor's width plus
 * the wider button's width, and its height is the larger of the editor's height and the two
 * buttons stacked; the minimum size is the same. The layout puts the buttons at the trailing edge
 * at their preferred width and gives the editor the rest.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.plaf.UIResource;

/**
 * Lays out a spinner: the editor fills the spinner and the next and previous buttons are stacked at its trailing
 * side, each half the height. The components are added with the names <code>Next</code>, <code>Previous</code>
 * and <code>Editor</code>, as {@link javax.swing.plaf.basic.BasicSpinnerUI} does.
 */
@CodeGroup("cezanne-core")
public class SpinnerLayout implements LayoutManager, UIResource {

	protected Component nextButton;
	protected Component previousButton;
	protected Component editor;

	@Override
	public void addLayoutComponent(String name, Component c) {
		// Names other than these three are ignored, and a second component added under a name
		// already in use replaces the first in its field.
		if ("Next".equals(name)) {
			nextButton = c;
		} else if ("Previous".equals(name)) {
			previousButton = c;
		} else if ("Editor".equals(name)) {
			editor = c;
		}
	}

	@Override
	public void removeLayoutComponent(Component c) {
		// Compares by identity, so only the exact stored component clears its slot.
		if (c == nextButton) {
			nextButton = null;
		} else if (c == previousButton) {
			previousButton = null;
		} else if (c == editor) {
			editor = null;
		}
	}

	protected Dimension preferredSize(Component c) {
		// A missing component counts as zero size, so sizing and layout work with any of the three
		// absent.
		return c == null ? new Dimension() : c.getPreferredSize();
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension next = preferredSize(nextButton);
		Dimension previous = preferredSize(previousButton);
		Dimension size = new Dimension(preferredSize(editor));
		size.width += Math.max(next.width, previous.width);
		// Example: an editor of 60x20 and two buttons of 15x9 give 75x20 before the insets are
		// added.
		size.height = Math.max(size.height, next.height + previous.height);
		Insets insets = parent.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int x = insets.left;
		int y = insets.top;
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;

		int buttonWidth = Math.max(preferredSize(nextButton).width, preferredSize(previousButton).width);
		// Clamped at zero so a spinner narrower than the buttons gives the editor no width rather
		// than a negative one; the buttons keep their full width.
		int editorWidth = Math.max(0, width - buttonWidth);
		boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
		int editorX = leftToRight ? x : x + buttonWidth;
		int buttonX = leftToRight ? x + editorWidth : x;
		// Integer halving gives the next button the smaller half: a height of 21 gives next 10 and
		// previous 11.
		int nextHeight = height / 2;

		if (editor != null) {
			editor.setBounds(editorX, y, editorWidth, height);
		}
		if (nextButton != null) {
			nextButton.setBounds(buttonX, y, buttonWidth, nextHeight);
		}
		if (previousButton != null) {
			previousButton.setBounds(buttonX, y + nextHeight, buttonWidth, height - nextHeight);
		}
	}
}
