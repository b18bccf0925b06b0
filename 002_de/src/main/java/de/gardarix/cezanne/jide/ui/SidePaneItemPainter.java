package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.SidePaneItem;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Attached UI of a JIDE side pane that paints the backgrounds of its items through the pane's style;
 * the state of a selected item has the selected bit set.
 */
@CodeGroup("cezanne-jide-dock")
public class SidePaneItemPainter extends BaseAttachedUI<JComponent> {

	/** state bit of a selected item */
	protected static final int SELECTED = CezanneState.SELECTED;

	/**
	 * Extra state bits of the item being painted; they are non-zero only inside
	 * paintItemBackground.
	 */
	protected int itemState;

	public SidePaneItemPainter(JComponent sidePane) {
		super(sidePane);
	}

	/**
	 * Attaches a painter to the side pane, both as its attached UI and as its decorator.
	 */
	public static void install(JComponent sidePane) {
		// The same instance is registered both as the attached UI and as the decorator of the
		// pane.
		SidePaneItemPainter painter = new SidePaneItemPainter(sidePane);
		CezanneUtil.attachUI(sidePane, painter);
		CezanneUtil.attach(sidePane, painter);
	}

	@Override
	public int getRegionState() {
		// The item's bits are added to the pane's own state, so a selected item resolves the
		// selected style.
		return super.getRegionState() | itemState;
	}

	/**
	 * Paints the background of an item.
	 */
	public void paintItemBackground(Graphics g, JComponent sidePane, SidePaneItem item, Rectangle rect, int position) {
		CezanneContext<JComponent> ctx = getContext();
		// Without a context there is no style to paint with, so nothing is drawn.
		if (ctx == null) {
			return;
		}
		// The state is set before refresh, so the refreshed context resolves the style for this
		// item.
		itemState = item != null && item.isSelected() ? SELECTED : 0;
		try {
			ctx.refresh().paintBackgroundBounds(g, rect.x, rect.y, rect.width, rect.height);
		} finally {
			// This is cleared in finally and the context refreshed again, so later painting of the
			// pane never sees the item's state, even when painting throws.
			itemState = 0;
			ctx.refresh();
		}
	}

	/**
	 * Repaints the items after they changed.
	 */
	public void updateItems() {
		JComponent c = getJComponent();
		if (c != null) {
			c.revalidate();
			c.repaint();
		}
	}
}
