/*
 * Lays out a title pane in one row and reads its parts through the title pane access on every
 * call. The sizes add up the widths of the leading parts and of the buttons allowed by the
 * iconifiable, maximizable and closable flags, each plus GAP, then add the title width; the
 * tallest part sets the height. The minimum size panel then sets a floor. layoutContainer places
 * the leading parts from the start edge and the buttons from the end edge, swapping the sides for
 * right-to-left orientation. The title then gets its preferred width where there is room, and the
 * spacer gets the rest.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays out an internal frame title pane in one row: the system menu button and the menu bar at the
 * leading edge, then the title label, the spacer taking the remaining width, and the iconify, maximize
 * and close buttons at the trailing edge. The minimum size panel only contributes its minimum size.
 */
@CodeGroup("cezanne-core")
public class TitlePaneLayout implements LayoutManager {

	/** gap between the buttons */
	protected static final int GAP = 2;

	protected final TitlePaneAccess titlePane;

	public TitlePaneLayout(TitlePaneAccess titlePane) {
		this.titlePane = titlePane;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * A part counts only if it exists, is visible and has been added to a container.
	 */
	protected static boolean shown(Component c) {
		return c != null && c.isVisible() && c.getParent() != null;
	}

	protected Component[] leading() {
		return new Component[] { titlePane.getSystemMenuButton(), titlePane.getMenuBar() };
	}

	protected Component[] trailing() {
		// A button is left out as null when its frame flag is off, even if the button exists and
		// is visible.
		return new Component[] { titlePane.isIconifiable() ? titlePane.getIconButton() : null,
				titlePane.isMaximizable() ? titlePane.getMaxButton() : null,
				titlePane.isClosable() ? titlePane.getCloseButton() : null };
	}

	protected Dimension size(Container parent, boolean minimum) {
		int width = 0;
		int height = 0;
		for (Component[] group : new Component[][] { leading(), trailing() }) {
			for (Component c : group) {
				if (shown(c)) {
					Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
					// Each shown leading part and button adds its width plus GAP, so two 16 pixel
					// buttons add 36.
					width += d.width + GAP;
					height = Math.max(height, d.height);
				}
			}
		}
		Component title = titlePane.getTitleLabel();
		if (shown(title)) {
			Dimension d = minimum ? title.getMinimumSize() : title.getPreferredSize();
			width += d.width;
			height = Math.max(height, d.height);
		}
		JComponent minPanel = titlePane.getMinimumSizePanel();
		if (minPanel != null) {
			Dimension d = minPanel.getMinimumSize();
			// The minimum size panel can raise the summed size but never lower it.
			width = Math.max(width, d.width);
			height = Math.max(height, d.height);
		}
		Insets insets = parent.getInsets();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public void layoutContainer(Container parent) {
		boolean ltr = parent.getComponentOrientation().isLeftToRight();
		Insets insets = parent.getInsets();
		int top = insets.top;
		int height = parent.getHeight() - insets.top - insets.bottom;
		int start = insets.left;
		int end = parent.getWidth() - insets.right;

		for (Component c : leading()) {
			if (shown(c)) {
				Dimension d = c.getPreferredSize();
				int x = ltr ? start : end - d.width;
				// Each part keeps its preferred size and is centred vertically in the inner
				// height.
				c.setBounds(x, top + (height - d.height) / 2, d.width, d.height);
				if (ltr) {
					start += d.width + GAP;
				} else {
					end -= d.width + GAP;
				}
			}
		}
		Component[] buttons = trailing();
		// Walking the buttons backwards puts close nearest the end edge, then maximize, then
		// iconify. Width 200, no insets, three 16 pixel buttons, left to right: close at 184,
		// maximize at 166, iconify at 148, and end becomes 146.
		for (int i = buttons.length - 1; i >= 0; i--) {
			Component c = buttons[i];
			if (c != null) {
				if (!shown(c)) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				int x = ltr ? end - d.width : start;
				c.setBounds(x, top + (height - d.height) / 2, d.width, d.height);
				if (ltr) {
					end -= d.width + GAP;
				} else {
					start += d.width + GAP;
				}
			}
		}
		// A button whose frame flag is off gets empty bounds, so it stays in the container but
		// takes no space.
		for (Component c : new Component[] { titlePane.getIconButton(), titlePane.getMaxButton(), titlePane.getCloseButton() }) {
			boolean used = false;
			for (Component b : buttons) {
				used |= b == c;
			}
			if (c != null && !used) {
				c.setBounds(0, 0, 0, 0);
			}
		}
		Component title = titlePane.getTitleLabel();
		int titleWidth = 0;
		if (shown(title)) {
			// The title is limited to the room left between the two groups, and its width never
			// goes below zero.
			titleWidth = Math.min(title.getPreferredSize().width, Math.max(0, end - start));
			title.setBounds(ltr ? start : end - titleWidth, top, titleWidth, height);
		}
		Component spacer = titlePane.getSpacer();
		if (spacer != null) {
			// The spacer takes the width the title leaves. In right-to-left order the title sits
			// against the end edge, so the spacer begins at start.
			int w = Math.max(0, end - start - titleWidth);
			spacer.setBounds(ltr ? start + titleWidth : start, top, w, height);
		}
		JComponent minPanel = titlePane.getMinimumSizePanel();
		if (minPanel != null) {
			// The minimum size panel only sets a size floor and is given no space of its own.
			minPanel.setBounds(0, 0, 0, 0);
		}
	}
}
