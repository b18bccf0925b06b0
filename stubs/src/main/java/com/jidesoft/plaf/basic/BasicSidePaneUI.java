/*
 * Stand-in for com.jidesoft.plaf.basic.BasicSidePaneUI (commercial JIDE Docking Framework, served by no
 * registry here); it has the members the project uses (the side pane field and the item background
 * painting it overrides) and the abstract members of jide-oss's SidePaneUI: the items of all groups are
 * laid out one after the other along the side pane.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.plaf.SidePaneUI;
import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class BasicSidePaneUI extends SidePaneUI {

	protected SidePane _sidePane;

	@Override
	public void installUI(JComponent c) {
		_sidePane = (SidePane) c;
	}

	@Override
	public void uninstallUI(JComponent c) {
		_sidePane = null;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		List<SidePaneItem> items = getItems();
		List<Rectangle> bounds = getItemBounds(items);
		for (int i = 0; i < items.size(); i++) {
			SidePaneItem item = items.get(i);
			Rectangle rect = bounds.get(i);
			paintItemBackground(item, g, rect, _sidePane.getAttachedSide());
			Icon icon = item.getIcon();
			if (icon != null) {
				icon.paintIcon(c, g, rect.x + 2, rect.y + 2);
			}
			// Titles are drawn only on the north and south sides, so east and west items show
			// their icons alone in this stub. JIDE's side pane also draws the title there, turned
			// on its side.
			if (isHorizontal() && item.getTitle() != null) {
				FontMetrics fm = c.getFontMetrics(c.getFont());
				int x = rect.x + 2 + (icon == null ? 0 : icon.getIconWidth() + 2);
				g.setColor(item.getForeground() != null ? item.getForeground() : c.getForeground());
				g.drawString(item.getTitle(), x, rect.y + (rect.height + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}

	protected void paintItemBackground(SidePaneItem item, Graphics g, Rectangle rect, int position) {
		if (item.isSelected()) {
			Color background = item.getBackground();
			g.setColor(background != null ? background : UIManager.getColor("controlShadow"));
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
	}

	@Override
	public int getSelectedItemIndex(Point p) {
		List<Rectangle> bounds = getItemBounds(getItems());
		for (int i = 0; i < bounds.size(); i++) {
			if (bounds.get(i).contains(p)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public SidePaneGroup getGroupForIndex(int index) {
		int start = 0;
		for (SidePaneGroup group : _sidePane.getGroups()) {
			if (index >= start && index < start + group.size()) {
				return group;
			}
			start += group.size();
		}
		return null;
	}

	@Override
	public SidePaneItem getItemForIndex(int index) {
		List<SidePaneItem> items = getItems();
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	protected boolean isHorizontal() {
		int side = _sidePane.getAttachedSide();
		return side == SwingConstants.NORTH || side == SwingConstants.SOUTH;
	}

	protected List<SidePaneItem> getItems() {
		List<SidePaneItem> items = new ArrayList<>();
		for (SidePaneGroup group : _sidePane.getGroups()) {
			items.addAll(group);
		}
		return items;
	}

	protected List<Rectangle> getItemBounds(List<SidePaneItem> items) {
		List<Rectangle> bounds = new ArrayList<>(items.size());
		FontMetrics fm = _sidePane.getFontMetrics(_sidePane.getFont());
		boolean horizontal = isHorizontal();
		int offset = 0;
		for (SidePaneItem item : items) {
			Icon icon = item.getIcon();
			int length = 4 + (icon == null ? 0 : (horizontal ? icon.getIconWidth() : icon.getIconHeight()) + 2);
			if (horizontal && item.getTitle() != null) {
				length += fm.stringWidth(item.getTitle());
			}
			if (horizontal) {
				bounds.add(new Rectangle(offset, 0, length, _sidePane.getHeight()));
			} else {
				bounds.add(new Rectangle(0, offset, _sidePane.getWidth(), length));
			}
			offset += length;
		}
		return bounds;
	}
}
