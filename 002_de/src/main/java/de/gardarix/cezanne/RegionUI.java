package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * UI of a sub-region of a component, e.g. the divider of a split pane or a cell of a table header. It shares the
 * component of its parent UI and has a context of its own for the region's style. Its state and direction are
 * taken from the parent unless a subclass knows better.
 *
 * @param <P> the type of the parent UI
 * @param <C> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class RegionUI<P, C extends JComponent> implements CezanneUI<C> {

	/** Shared switch read by other delegates while painting. */
	public static boolean regionFlag;

	/** The parent UI. */
	protected final P regionUi;
	/** The parent UI (same object as {@link #regionUi}). */
	protected final P ui;
	/** The parent UI (same object as {@link #regionUi}). */
	protected final P parentUI;
	/**
	 * The three parent fields above always hold the same object; getParentUI reads regionUi.
	 */
	protected final CezanneRegion region;
	protected CezanneContext<C> context;
	protected boolean rollover;
	protected Rectangle regionBounds;
	protected Rectangle overrideBounds;
	protected boolean overrideRegionState;
	protected int regionStateOverride;

	public RegionUI(P parent, CezanneRegion region) {
		this.regionUi = parent;
		this.ui = parent;
		this.parentUI = parent;
		this.region = region;
	}

	public CezanneRegion getRegion() {
		return region;
	}

	public P getParentUI() {
		return regionUi;
	}

	/**
	 * Creates the context of this region.
	 */
	public void install() {
		// The context is created once; uninstall discards it, and the next getContext creates it
		// again.
		if (context == null) {
			context = CezanneUtil.createContext(this, getJComponent());
		}
	}

	public void uninstall() {
		if (context != null) {
			// Disposed before it is cleared, so the old context releases what it holds before a
			// new one can be created.
			context.dispose();
			context = null;
		}
	}

	/**
	 * Applies the style of the region again, e.g. after a property of the component has changed.
	 */
	public void reinstallStyle() {
		// Updates the style, then applies it with force set.
		CezanneContext<C> c = getContext();
		if (c != null) {
			c.updateStyle();
			installStyle(c, true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public C getJComponent() {
		// A region draws on its parent's component; the context's component is used only when the
		// parent is no CezanneUI.
		if (regionUi instanceof CezanneUI) {
			return ((CezanneUI<C>) regionUi).getJComponent();
		}
		return context == null ? null : context.getComponent();
	}

	@Override
	public CezanneContext<C> getContext() {
		if (context == null) {
			install();
		}
		return context;
	}

	@Override
	public int getRegionState() {
		// An override wins over the parent's state; without a CezanneUI parent the state is 0.
		if (overrideRegionState) {
			return regionStateOverride;
		}
		if (regionUi instanceof CezanneUI) {
			return ((CezanneUI<?>) regionUi).getRegionState();
		}
		return 0;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// The region's own direction wins over the parent's.
		if (direction != null) {
			return direction;
		}
		if (regionUi instanceof CezanneUI) {
			return ((CezanneUI<?>) regionUi).getRegionDirection();
		}
		return null;
	}

	public boolean hasOverrideRegionState() {
		return overrideRegionState;
	}

	public void setOverrideRegionState(int state) {
		overrideRegionState = true;
		regionStateOverride = state;
	}

	public void clearOverrideRegionState() {
		overrideRegionState = false;
		// Clearing the state override also drops any override bounds.
		overrideBounds = null;
	}

	public void setOverrideBounds(Rectangle r) {
		overrideBounds = r;
	}

	/**
	 * Sets the bounds the next {@link #paintRegion(Graphics)} paints into.
	 */
	public void setRegionBounds(int x, int y, int w, int h) {
		// One Rectangle is reused and returned live by getRegionBounds, so callers holding it see
		// later changes.
		if (regionBounds == null) {
			regionBounds = new Rectangle();
		}
		regionBounds.setBounds(x, y, w, h);
	}

	public void setPaintBounds(int x, int y, int w, int h) {
		setRegionBounds(x, y, w, h);
	}

	public Rectangle getRegionBounds() {
		// Override bounds take precedence over region bounds; with neither set, the whole
		// component is used, which then must exist.
		if (overrideBounds != null) {
			return overrideBounds;
		}
		if (regionBounds != null) {
			return regionBounds;
		}
		C c = getJComponent();
		return new Rectangle(0, 0, c.getWidth(), c.getHeight());
	}

	/**
	 * Paints the background of the region into the region bounds.
	 */
	public void paintRegion(Graphics g) {
		// Refreshed first so that the painted background reflects the current region state.
		CezanneContext<C> c = getContext().refresh();
		Rectangle r = getRegionBounds();
		c.paintBackgroundBounds(g, r.x, r.y, r.width, r.height);
	}

	/**
	 * Called when the style of the region is applied.
	 */
	public void installStyle(CezanneContext<C> context, boolean force) {
		// nothing by default
	}

	@Override
	public void installStyle(CezanneContext<C> context, boolean force, boolean updateSynchronizer) {
		installStyle(context, force);
	}

	@Override
	public void paint(CezanneContext<C> context, Graphics g) {
		paintRegion(g);
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	public void setRollover(boolean rollover) {
		// Repaints only on an actual change.
		if (this.rollover == rollover) {
			return;
		}
		this.rollover = rollover;
		C c = getJComponent();
		if (c != null) {
			c.repaint();
		}
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Tests the region bounds in component coordinates; the component argument is not
		// consulted.
		return getRegionBounds().contains(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		if (regionUi instanceof CezanneUI) {
			return ((CezanneUI<?>) regionUi).getCustomStyleBindingValue();
		}
		return null;
	}

	@Override
	public boolean updateStyle() {
		return getContext().updateStyle();
	}

	/** The style name the region is bound to, or <code>null</code>. */
	protected String styleName;

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Same as {@link #setRegionBounds(int, int, int, int)}.
	 */
	public void setBounds(int x, int y, int w, int h) {
		setRegionBounds(x, y, w, h);
	}

	/**
	 * Same as {@link #paintRegion(Graphics)}.
	 */
	public void paint(Graphics g) {
		paintRegion(g);
	}

	/** The direction of the region; <code>null</code> to take the parent's. */
	protected CezanneDirection direction;

	public void setDirection(CezanneDirection direction) {
		this.direction = direction;
	}

	/**
	 * Same as {@link #reinstallStyle()}.
	 */
	public void reloadStyle() {
		reinstallStyle();
	}

	public void setBounds(Rectangle bounds) {
		setRegionBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * Same as {@link #setOverrideRegionState(int)}.
	 */
	public void setRegionState(int state) {
		setOverrideRegionState(state);
	}

	/**
	 * Same as {@link #clearOverrideRegionState()}.
	 */
	public void resetRegion() {
		clearOverrideRegionState();
	}

	/**
	 * Paints the background of the region into the given bounds with the given region state.
	 */
	public void paintBackground(Graphics g, Rectangle bounds, int state) {
		// Saves the previous override so that a temporary state does not leak into later painting.
		boolean hadOverride = overrideRegionState;
		int previous = regionStateOverride;
		setOverrideRegionState(state);
		try {
			CezanneContext<C> c = getContext().refresh();
			c.paintBackgroundBounds(g, bounds.x, bounds.y, bounds.width, bounds.height);
		} finally {
			// Restoring via clearOverrideRegionState also drops any override bounds that were set.
			if (hadOverride) {
				setOverrideRegionState(previous);
			} else {
				clearOverrideRegionState();
			}
			// Refreshed again so that the context no longer carries the temporary state.
			getContext().refresh();
		}
	}
}
