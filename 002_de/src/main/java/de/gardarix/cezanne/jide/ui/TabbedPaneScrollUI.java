/*
 * Delegate for ScrollableTabbedPane that places that component beside the tab viewport of its
 * JideTabbedPane and lays out up to four arrow buttons inside it. installStyle reads alignment,
 * overlap and flags, and builds a TabScrollLayout from the button orientation, gap, alignment and
 * centering properties. updateLayout derives a bounds rectangle from the viewport, fits the
 * preferred size into it, and passes the arrows found by getArrowButtons to that layout. Preferred
 * and minimum sizes both come from the layout measuring the arrows, so installStyle must run
 * before any sizing or layout.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.DebugFlags;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.gardarix.cezanne.util.ButtonRowLayout;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;

@CodeGroup("cezanne-jide-common")
public class TabbedPaneScrollUI extends DebugFlags<ScrollableTabbedPane> implements
		CezannePropertiesTabbedPaneControlBox, PropertyChangeListener {

	/**
	 * No-op listener shared by all instances; having mouse listeners makes Swing deliver pointer
	 * events over the box to it rather than to the tabbed pane underneath.
	 */
	protected static MouseInputAdapter sharedMouseListener = new MouseInputAdapter() {
		// empty listener, registered on the control box
	};

	protected int overlap;
	protected CezanneDirection direction;
	protected boolean fillBounds;
	protected boolean wrapTabs;
	protected ButtonRowLayout layoutHelper;

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
	}

	protected JideTabbedPane getTabbedPane() {
		return getJComponent().getTabbedPane();
	}

	@Override
	public void installStyle(CezanneContext<ScrollableTabbedPane> context, boolean userPrefs) {
		super.installStyle(context, userPrefs);

		direction = ALIGNMENT.get(context);
		overlap = OVERLAP.get(context).intValue();
		fillBounds = FILL_BOUNDS.get(context).booleanValue();
		wrapTabs = WRAP_TABS.get(context).booleanValue();

		// The horizontal flag is true only when BUTTON_ORIENTATION is HORIZONTAL.
		layoutHelper = new TabScrollLayout(	BUTTON_ORIENTATION.get(context) == CezanneDirection.HORIZONTAL,
											BUTTON_GAP.get(context).intValue(),
											BUTTON_ALIGNMENT.get(context),
											CENTER_BUTTONS.get(context).booleanValue());
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addMouseListener(sharedMouseListener);
		getJComponent().addMouseMotionListener(sharedMouseListener);
	}

	@Override
	protected void uninstallListeners() {
		// Removes the same shared instance that installListeners added, before super removes the
		// rest.
		getJComponent().removeMouseListener(sharedMouseListener);
		getJComponent().removeMouseMotionListener(sharedMouseListener);
		super.uninstallListeners();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return CezanneDirection.fromSwingConstant(getTabbedPane().getTabPlacement());
	}

	@Override
	public String getCustomStyleBindingValue() {
		return styleBinding;
	}

	private static final String styleBinding;

	static {
		String s = "";
		char chars[] = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int ch = chars[index];
			switch (index % 5) {
			case 0:
				ch ^= 0xf;
				break;
			case 1:
				ch ^= 0x74;
				break;
			case 2:
				ch ^= 0x18;
				break;
			case 3:
				ch ^= 0x4c;
				break;
			default:
				ch ^= 0x7b;
				break;
			}
			chars[index] = (char) ch;
			index++;
		}
		styleBinding = (new String(chars)).intern();
	}

	/**
	 * When set, the component searches here and in ArrowButtons.findTabPlacement stop after the
	 * first element, and updateLayout falls back to bounds matching the viewport.
	 */
	public static boolean loopBreakFlag;

	public void updateLayout() {
		boolean bbreak = loopBreakFlag;
		ScrollableTabbedPane sp = getJComponent();
		JideTabbedPane tp = getTabbedPane();
		Insets tabTrailingMargins = tp.getInsets();
		Rectangle r = new Rectangle();
		// Bounds are computed only for SCROLL_TAB_LAYOUT with a viewport; otherwise r stays at
		// 0,0,0,0 and the preferred size is fitted into that.
		if (tp.getTabLayoutPolicy() == JideTabbedPane.SCROLL_TAB_LAYOUT) {
			JViewport viewport = getViewport();
			if (viewport != null) {
				switch (tp.getTabPlacement()) {
				case SwingConstants.TOP:
				case SwingConstants.BOTTOM:
					if (sp.getComponentOrientation().isLeftToRight()) {
						// Left-to-right TOP or BOTTOM: the box starts overlap pixels before the
						// viewport's right edge and runs to the right inset, minus any trailing
						// component. Example: viewport x 10, width 200, overlap 4, pane width 300,
						// right inset 2 gives x 206 and width 92.
						r.x = viewport.getX() + viewport.getWidth() - overlap;
						r.width = tp.getWidth() - r.x - tabTrailingMargins.right;
						if (tp.getTabTrailingComponent() == null)
							break;
						r.width -= tp.getTabTrailingComponent().getBounds().width;
						if (!bbreak)
							break;
					}
					// Right-to-left, or the flagged fall-through: the box spans from the left
					// inset to overlap pixels past the viewport's left edge.
					r.x = tabTrailingMargins.left;
					r.width = viewport.getX() - tabTrailingMargins.left + overlap;
					if (!bbreak)
						break;
					// falls through to the viewport bounds
				default:
					// The default label catches RIGHT, which takes the viewport's horizontal
					// extent.
					r.x = viewport.getX();
					r.width = viewport.getWidth();
					break;
				case SwingConstants.LEFT:
					// LEFT placement starts at the left inset with the viewport's width.
					r.x = tabTrailingMargins.left;
					r.width = viewport.getWidth();
					if (bbreak) {
						r.x = viewport.getX();
						r.width = viewport.getWidth();
					}
					break;
				}
				switch (tp.getTabPlacement()) {
				case SwingConstants.LEFT:
				case SwingConstants.RIGHT:
					// LEFT or RIGHT: the box starts overlap pixels above the viewport's bottom and
					// runs down to the bottom inset; other placements take the viewport's vertical
					// extent.
					r.y = viewport.getY() + viewport.getHeight() - overlap;
					r.height = tp.getHeight() - tabTrailingMargins.bottom - r.y;
					if (bbreak) {
						r.y = viewport.getY();
						r.height = viewport.getHeight();
					}
					break;
				default:
					r.y = viewport.getY();
					r.height = viewport.getHeight();
					break;
				}
			}
		}

		//
		// we have the basic bounds, now fit the preferred size into them
		//
		sp.setBounds(CezanneUtil.alignBounds(r, sp.getPreferredSize(), direction));

		//
		// now the arrow buttons
		//
		placeArrowButtons(getArrowButtons());
	}

	/**
	 * Slot i of the result holds the button reporting arrow index i. Slots with no match stay
	 * null, and when two buttons report one index the later child wins.
	 */
	public AbstractButton[] getArrowButtons() {
		boolean bbreak = loopBreakFlag;
		AbstractButton[] result = new AbstractButton[4];
		Component[] components = getTabbedPane().getComponents();
		int count = components.length;
		for (int index = 0; index < count; index++) {
			Component c = components[index];
			if (c instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) c;
				ButtonUI ui = button.getUI();
				if (ui instanceof ArrowIndexed) {
					int idx = ((ArrowIndexed) ui).getArrowIndex();
					if (idx != -1)
						result[idx] = button;
				}
			}
			if (bbreak)
				break;
		}

		return result;
	}

	/**
	 * Returns the first JViewport child of the tabbed pane, or null when there is none.
	 */
	protected JViewport getViewport() {
		boolean bbreak = loopBreakFlag;
		Component components[] = getTabbedPane().getComponents();
		int count = components.length;
		for (int index = 0; index < count; index++) {
			Component c = components[index];
			if (c instanceof JViewport)
				return (JViewport) c;
			if (bbreak)
				break;
		}

		return null;
	}

	protected void placeArrowButtons(AbstractButton btns[]) {
		ScrollableTabbedPane sp = getJComponent();
		Rectangle r = sp.getBounds();
		// The area is this component's bounds minus its insets, which matches the coordinates of
		// the arrow buttons since they are children of the same tabbed pane. The last argument
		// reverses button order for right-to-left panes.
		CezanneUtil.removeInsets(r, sp.getInsets());
		layoutHelper.layoutComponents(r, btns, !getTabbedPane().getComponentOrientation().isLeftToRight());
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return getMinimumSize(c);
	}

	@Override
	public Dimension getMinimumSize(JComponent ignore) {
		// Measures the arrows via layoutHelper, which exists only after installStyle has run.
		return layoutHelper.getLayoutSize(getJComponent().getInsets(), getArrowButtons());
	}

	public static class TabScrollLayout extends ButtonRowLayout {

		public TabScrollLayout(	boolean horizontal, int spacing, CezanneDirection alignment, boolean centerShort) {
			super(horizontal, spacing, alignment, centerShort);
		}

		@Override
		protected Dimension measureComponent(Component button) {
			// Arrow buttons are measured by ARROW_SIZE from their own context instead of their
			// preferred size; the cast expects every ArrowIndexed UI to be a CezanneUI.
			if (button instanceof AbstractButton) {
				ButtonUI ui = ((AbstractButton) button).getUI();
				if (ui instanceof ArrowIndexed) {
					CezanneUI cui = (CezanneUI) ui;
					return CezannePropertiesArrowButton.ARROW_SIZE.get(cui.getContext());
				}
			}
			return button.getPreferredSize();
		}

		@Override
		protected boolean isVisibleItem(Component button) {
			return isShown(button);
		}

		public static boolean isShown(Component c) {
			// A null, hidden or zero-sized button is left out of the layout.
			return c != null && c.isVisible() && c.getWidth() > 0 && c.getHeight() > 0;
		}

	}

}
