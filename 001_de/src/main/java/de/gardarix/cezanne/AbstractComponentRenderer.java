package de.gardarix.cezanne;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

import de.gardarix.cezanne.util.CezanneUtils;

/**
 * Base for the views of a part of a component (a tab, a header cell, a split pane child):
 * the part has its own style, bound to the component of the UI delegate it belongs to.
 */
public abstract class AbstractComponentRenderer<U extends ComponentView<C>, C extends JComponent>
		implements ComponentView<C> {

	public static boolean enabled;

	protected U ui;

	protected BindingSettings settings;

	protected ComponentStyle2<C> style;

	/** the bounds this region is painted in */
	protected final Rectangle regionBounds = new Rectangle();

	public AbstractComponentRenderer(U ui, BindingSettings settings) {
		this.ui = ui;
		this.settings = settings;
	}

	@Override
	public C getComponent2() {
		return ui.getComponent2();
	}

	public C getComponent() {
		return getComponent2();
	}

	@Override
	public ComponentStyle2<C> copyScheme() {
		// The style is bound once, on first use; dispose clears it so the next call binds anew.
		if (style == null) {
			style = CezanneUtils.bind(getComponent2(), settings);
			style.setComponentHost(this);
		}
		// A view for this region is returned on every call, backed by the one bound style.
		return style.forComponent(this);
	}

	@Override
	public int getFlags() {
		return ui.getFlags();
	}

	@Override
	public Orientation getBorder2() {
		return ui.getBorder2();
	}

	@Override
	public void setActive(ComponentStyle2<C> view, boolean newValue) {
	}

	@Override
	public void paint2(ComponentStyle2<C> view, Graphics g) {
	}

	/**
	 * Binds the style of this region.
	 */
	public void install() {
		// Binding happens eagerly here rather than on the first paint.
		copyScheme();
	}

	public void uninstall() {
		dispose();
	}

	/**
	 * Binds the style to this region again after a change of the component.
	 */
	public void refresh() {
		// Before the first bind there is nothing to re-host, so nothing happens.
		if (style != null) {
			style.setComponentHost(this);
		}
	}

	/**
	 * Same as {@link #refresh()}.
	 */
	public void attach() {
		refresh();
	}

	/**
	 * Sets the bounds this region is painted in.
	 */
	public void setBounds(Rectangle bounds) {
		// The values are copied, so the caller may reuse its rectangle.
		this.regionBounds.setBounds(bounds);
	}

	/**
	 * Paints the style of this region in its bounds.
	 */
	public void paint(Graphics g) {
		// Empty bounds, as before setBounds was called, skip painting and binding.
		if (regionBounds.isEmpty()) {
			return;
		}
		copyScheme().paintBounds(g, regionBounds.x, regionBounds.y, regionBounds.width, regionBounds.height);
	}

	public void dispose() {
		if (style != null) {
			// The style is released before it is disposed. The field is cleared so a later
			// copyScheme binds a fresh style.
			style.release();
			style.dispose();
			style = null;
		}
	}
}
