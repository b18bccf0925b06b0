package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;

/**
 * An attached UI that styles a component (or an area of it) as the given region without replacing the component's
 * own UI delegate: it installs colors, font and border of the region's style and paints its background at the region
 * bounds. Style name, style class, tag, direction and state can be set from outside.
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class AttachedComponentUI<T extends JComponent> extends BaseAttachedUI<T> {

	protected String styleClass;
	protected String tag;
	protected Integer regionState;
	protected Rectangle bounds;

	public AttachedComponentUI(T component) {
		super(component);
	}

	public AttachedComponentUI(T component, CezanneRegion region) {
		super(component, region);
	}

	@Override
	public CezanneContext<T> getContext() {
		// Created on first use and kept until uninstallUI.
		if (context == null) {
			context = CezanneUtil.createContext(this, component, region);
		}
		return context;
	}

	@Override
	public void uninstallUI(JComponent comp) {
		// uninstallBindings runs only when a context was created, and before the superclass
		// uninstalls.
		if (context != null) {
			uninstallBindings();
		}
		super.uninstallUI(comp);
	}

	/**
	 * Removes what {@link #installStyle(CezanneContext, boolean, boolean)} installed; nothing by default.
	 */
	protected void uninstallBindings() {
	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean force) {
		// Colors, font and border first, then opacity from the same context.
		installColors(context, force);
		installFont(context, force);
		applyBorder(context, force);
		// installProperty does not override an opacity the application set explicitly.
		LookAndFeel.installProperty(component, "opaque", Boolean.valueOf(context.isOpaque()));
	}

	// - installing the style ---------------------------------------------------

	/**
	 * Installs the border of the region's style.
	 */
	protected void applyBorder(CezanneContext<T> context, boolean structureChange) {
		installBorder(context, structureChange);
	}

	protected void applyBackground(CezanneContext<T> context, boolean force) {
		installBackground(context, force);
	}

	protected void applyForeground(CezanneContext<T> context, boolean force) {
		installForeground(context, force);
	}

	/**
	 * Applies colors and font of the region's style.
	 */
	protected void applyRegionStyles(CezanneContext<T> context, boolean force) {
		installColors(context, force);
		installFont(context, force);
	}

	/**
	 * Makes sure this UI follows the property changes of the component (registered once).
	 */
	protected void registerListener(CezanneContext<T> context, boolean force) {
		// Removing first keeps repeated calls from registering the listener twice.
		component.removePropertyChangeListener(this);
		component.addPropertyChangeListener(this);
	}

	// - style binding ------------------------------------------------------------

	public void setCustomStyleBinding(String value) {
		// The custom style binding is the style name of this UI.
		setStyleName(value);
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getStyleClass() {
		return styleClass;
	}

	/**
	 * Sets the client properties tag the region is styled by.
	 *
	 * @return Whether the tag changed.
	 */
	public boolean setTag(String tag) {
		// An unchanged tag reports false and leaves the field as it is.
		if (CezanneStrings.equals(this.tag, tag)) {
			return false;
		}
		this.tag = tag;
		return true;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String getClientPropertiesTag() {
		// Without a tag of its own the tag of the superclass applies.
		return tag != null ? tag : super.getClientPropertiesTag();
	}

	/**
	 * Fixes the region state; without a fixed state the state follows the component.
	 */
	public void setRegionState(int state) {
		// From now on getRegionState returns this state instead of the component's.
		this.regionState = Integer.valueOf(state);
	}

	public void setState(int state) {
		setRegionState(state);
	}

	@Override
	public int getRegionState() {
		return regionState != null ? regionState.intValue() : super.getRegionState();
	}

	// - bounds and painting -------------------------------------------------------

	public void setRegionBounds(Rectangle bounds) {
		// Copied so later changes to the caller's rectangle do not move the region.
		this.bounds = bounds == null ? null : new Rectangle(bounds);
	}

	public void setRegionBounds(int x, int y, int width, int height) {
		setRegionBounds(new Rectangle(x, y, width, height));
	}

	public void setBounds(Rectangle bounds) {
		setRegionBounds(bounds);
	}

	/**
	 * @return The bounds of the region, or the bounds of the whole component if none were set.
	 */
	public Rectangle getRegionBounds() {
		// Computed on each call, so it follows the current component size.
		return bounds != null ? bounds : new Rectangle(0, 0, component.getWidth(), component.getHeight());
	}

	/**
	 * @return The preferred size of the component as the region sees it, or <code>null</code> for none.
	 */
	public java.awt.Dimension getPreferredSize(JComponent c) {
		return null;
	}

	/**
	 * Paints the background of the region at its bounds, then its content.
	 */
	public void update(Graphics g, JComponent c) {
		// The context is refreshed before painting; the background goes under the content at the
		// region bounds.
		CezanneContext<T> ctx = getContext().refresh();
		Rectangle r = getRegionBounds();
		ctx.paintBackgroundBounds(g, r.x, r.y, r.width, r.height);
		paint(ctx, g);
	}

}
