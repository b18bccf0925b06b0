package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A styled region inside a component (track, thumb, divider, tab, ...). The region has its own
 * {@link CezanneContext} that is a child of the context of the component UI and is painted at the bounds
 * set by the owning UI.
 *
 * @param <T> The type of the owning UI.
 * @param <S> The type of the component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComponentRegion<T extends CezanneUI<S>, S extends JComponent> implements CezanneSubRegionUI<S>,
		CezanneRolloverAware {

	/** The UI of the component this region belongs to. */
	protected T componentUI;

	/** The region this object styles. */
	protected CezanneRegion region;

	/** The context of the region, created on first use. */
	protected CezanneContext<S> context;

	/** The bounds of the region within the component. */
	protected final Rectangle regionBounds = new Rectangle();

	/** Custom style binding value, <code>null</code> for none. */
	protected String styleName;

	/** Custom style binding value that subclasses compute, used when no style name is set. */
	protected String styleBinding;

	/**
	 * When set, getRegionState adds bit 2.
	 */
	protected boolean rollover;

	/** The region UI that a region object without a component UI owns (see CezanneRegionUI); it holds the context. */
	protected CezanneRegionUI<S> regionUI;

	public CezanneComponentRegion(T componentUI, CezanneRegion region) {
		this.componentUI = componentUI;
		this.region = region;
	}

	public T getComponentUI() {
		return componentUI;
	}

	public CezanneRegion getRegion() {
		return region;
	}

	/**
	 * The context depends on the region, so it is dropped here and rebuilt lazily by the next
	 * getContext.
	 */
	protected void onRegionChanged(CezanneRegion changedRegion) {
		disposeContext();
	}

	/**
	 * Creates the context of the region as a child of the context of the component UI.
	 */
	public CezanneContext<S> createContext() {
		// The previous context is disposed first, so a region never holds two contexts.
		disposeContext();
		if (componentUI == null) {
			// Without a component UI the region UI holds the context. It is null if neither
			// exists.
			context = regionUI == null ? null : regionUI.getContext();
			return context;
		}
		context = CezanneUtil.createSubRegionContext(this, componentUI.getJComponent(), componentUI.getContext(), region);
		return context;
	}

	public void disposeContext() {
		// A region UI that owns the context is disposed too, so it builds a fresh one next time.
		if (componentUI == null && regionUI != null) {
			regionUI.dispose();
		}
		if (context != null) {
			context.dispose();
			context = null;
		}
	}

	/**
	 * Creates the context and applies the style of the region.
	 */
	public void install() {
		// An existing context is kept, and only the style is refreshed.
		if (context == null) {
			createContext();
		}
		updateStyle();
	}

	/**
	 * Same as {@link #install()}: called once the owner of the region is set up.
	 */
	public void initialize() {
		install();
	}

	public void uninstall() {
		disposeContext();
	}

	public void dispose() {
		disposeContext();
	}

	@Override
	public S getJComponent() {
		if (componentUI == null) {
			return regionUI == null ? null : regionUI.getJComponent();
		}
		return componentUI.getJComponent();
	}

	@Override
	public CezanneContext<S> getContext() {
		// Built lazily. It stays null while there is neither a component UI nor a region UI.
		if (context == null && (componentUI != null || regionUI != null)) {
			createContext();
		}
		return context;
	}

	@Override
	public int getRegionState() {
		// Example: owner state 1 with rollover gives 1 | 2 = 3.
		int state = componentUI == null ? 0 : componentUI.getRegionState();
		if (rollover) {
			state |= 2;
		}
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return componentUI == null ? null : componentUI.getRegionDirection();
	}

	@Override
	public void installStyle(CezanneContext<S> context, boolean force, boolean updateSynchronizer) {
		// regions without own properties have nothing to install
	}

	@Override
	public boolean updateStyle() {
		CezanneContext<S> ctx = getContext();
		return ctx != null && ctx.updateStyle();
	}

	@Override
	public void paint(CezanneContext<S> context, Graphics g) {
		// the background layers are all a plain region paints
	}

	/**
	 * Paints the background of the region at its bounds, then its content.
	 */
	public void paintRegion(Graphics g) {
		CezanneContext<S> ctx = getContext();
		if (ctx == null) {
			return;
		}
		// Painting uses the refreshed context but does not store it back in the field.
		ctx = ctx.refresh();
		ctx.paintBackgroundBounds(g, regionBounds.x, regionBounds.y, regionBounds.width, regionBounds.height);
		paint(ctx, g);
	}

	public void setRegionBounds(int x, int y, int width, int height) {
		regionBounds.setBounds(x, y, width, height);
	}

	public void setRegionBounds(Rectangle bounds) {
		regionBounds.setBounds(bounds);
	}

	/** Same as {@link #setRegionBounds(Rectangle)}. */
	public void updateRegionBounds(Rectangle bounds) {
		setRegionBounds(bounds);
	}

	@Override
	public Rectangle getRegionBounds() {
		// Returns the live rectangle, so changing it moves the region.
		return regionBounds;
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	@Override
	public void setRollover(boolean rollover) {
		// Repaints only the region's bounds, and only when the state actually changes.
		if (this.rollover != rollover) {
			this.rollover = rollover;
			S component = getJComponent();
			if (component != null) {
				component.repaint(regionBounds);
			}
		}
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return regionBounds.contains(x, y);
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getStyleName() {
		return styleName;
	}

	@Override
	public String getCustomStyleBindingValue() {
		// An explicit style name takes precedence over the computed binding.
		return styleName != null ? styleName : styleBinding;
	}

	/**
	 * @return The client properties tag of the component.
	 */
	public String getClientTag() {
		S component = getJComponent();
		return component == null ? null : CezanneUtil.getClientPropertiesTag(component);
	}
}
