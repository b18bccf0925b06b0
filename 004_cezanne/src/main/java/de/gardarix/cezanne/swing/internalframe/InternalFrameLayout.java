/*
 * Sizes and places the parts of an internal frame: the north, south, west and east panes come from
 * the BasicInternalFrameUI given at construction, and the frame's root pane takes what they leave.
 * Size queries add the side panes' widths to the root pane, put the north and south heights on
 * top, and then add the frame insets; a pane that is null or hidden counts as zero. Layout places
 * north and south first at the full inner width, then west and east in the height that remains,
 * and finally the root pane in the rest.
 */
package de.gardarix.cezanne.swing.internalframe;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Lays out an internal frame: the north, south, west and east panes of its UI along the edges and the root pane
 * in the remaining space, all within the insets of the frame.
 */
@CodeGroup("cezanne-core")
public class InternalFrameLayout implements LayoutManager {

	/**
	 * Panes are read from the UI on every call, so a pane the UI swaps in is picked up without
	 * telling this layout.
	 */
	protected final BasicInternalFrameUI ui;

	public InternalFrameLayout(BasicInternalFrameUI ui) {
		this.ui = ui;
	}

	@Override
	public void addLayoutComponent(String name, Component c) {
	}

	@Override
	public void removeLayoutComponent(Component c) {
	}

	@Override
	public Dimension preferredLayoutSize(Container c) {
		return layoutSize(c, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container c) {
		return layoutSize(c, false);
	}

	protected Dimension layoutSize(Container c, boolean preferred) {
		// The cast means the layout works only on a JInternalFrame; any other container throws
		// ClassCastException.
		JInternalFrame frame = (JInternalFrame) c;
		Insets insets = frame.getInsets();
		Dimension result = size(frame.getRootPane(), preferred);
		JComponent north = ui.getNorthPane();
		JComponent south = ui.getSouthPane();
		JComponent west = ui.getWestPane();
		JComponent east = ui.getEastPane();
		if (west != null || east != null) {
			Dimension w = size(west, preferred);
			Dimension e = size(east, preferred);
			result.width += w.width + e.width;
			// Side panes share a row with the root pane, so their widths add and the height is the
			// tallest of the three.
			result.height = Math.max(result.height, Math.max(w.height, e.height));
		}
		if (north != null || south != null) {
			Dimension n = size(north, preferred);
			Dimension s = size(south, preferred);
			result.width = Math.max(result.width, Math.max(n.width, s.width));
			// Example: a root pane of 200x100, a west pane of 20x50 and a north pane of 0x24 give
			// 220x124 before insets.
			result.height += n.height + s.height;
		}
		result.width += insets.left + insets.right;
		result.height += insets.top + insets.bottom;
		return result;
	}

	protected Dimension size(Component component, boolean preferred) {
		if (component == null || !component.isVisible()) {
			return new Dimension();
		}
		// A new Dimension is returned so the sums above change only this copy.
		return new Dimension(preferred ? component.getPreferredSize() : component.getMinimumSize());
	}

	@Override
	public void layoutContainer(Container c) {
		JInternalFrame frame = (JInternalFrame) c;
		Insets insets = frame.getInsets();
		int x = insets.left;
		int y = insets.top;
		int width = frame.getWidth() - insets.left - insets.right;
		int height = frame.getHeight() - insets.top - insets.bottom;

		JComponent north = ui.getNorthPane();
		if (north != null && north.isVisible()) {
			// Only the preferred height is used; the pane always spans the full inner width.
			int h = north.getPreferredSize().height;
			north.setBounds(x, y, width, h);
			y += h;
			height -= h;
		}
		JComponent south = ui.getSouthPane();
		if (south != null && south.isVisible()) {
			int h = south.getPreferredSize().height;
			south.setBounds(x, y + height - h, width, h);
			height -= h;
		}
		JComponent west = ui.getWestPane();
		if (west != null && west.isVisible()) {
			int w = west.getPreferredSize().width;
			// West and east use the height left after north and south, so they sit between those
			// panes rather than in the corners.
			west.setBounds(x, y, w, height);
			x += w;
			width -= w;
		}
		JComponent east = ui.getEastPane();
		if (east != null && east.isVisible()) {
			int w = east.getPreferredSize().width;
			east.setBounds(x + width - w, y, w, height);
			width -= w;
		}
		if (frame.getRootPane() != null) {
			// Clamped at zero because panes larger than the frame would leave negative space.
			frame.getRootPane().setBounds(x, y, Math.max(0, width), Math.max(0, height));
		}
	}
}
