package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * An attached UI that styles a component (or an area of it) as the given region without replacing the component's
 * own UI delegate: it installs colors, font and border of the region's style and paints its background at the region
 * bounds.
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class AttachedComponentUI<T extends JComponent> extends AttachedRegionUI<T> {

	protected String tag;
	protected Integer regionState;
	protected Rectangle regionBounds;

	public AttachedComponentUI(T component) {
		super(component);
	}

	public AttachedComponentUI(T component, CezanneRegion region) {
		super(component, region);
	}

	@Override
	public CezanneContext<T> getContext() {
		if (context == null) {
			context = CezanneUtil.createContext(this, component, region);
		}
		return context;
	}

	@Override
	public void uninstallUI(JComponent comp) {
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
	protected void installDefaults(CezanneContext<T> context, boolean force) {
		installColors(context, force);
		installFont(context, force);
		applyBorder(context, force);
		installOpaque(context, force);
	}

	/**
	 * Installs the border of the region's style.
	 */
	protected void applyBorder(CezanneContext<T> context, boolean structureChange) {
		updateBorder(context, structureChange);
	}

	public void setCustomStyleBinding(String value) {
		setCustomStyleBindingValue(value);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String getClientPropertiesTag() {
		return tag != null ? tag : super.getClientPropertiesTag();
	}

	/**
	 * Fixes the region state; <code>null</code> state follows the component.
	 */
	public void setRegionState(int state) {
		this.regionState = Integer.valueOf(state);
	}

	@Override
	public int getRegionState() {
		return regionState != null ? regionState.intValue() : super.getRegionState();
	}

	public void setRegionBounds(Rectangle bounds) {
		this.regionBounds = bounds == null ? null : new Rectangle(bounds);
	}

	public void setRegionBounds(int x, int y, int width, int height) {
		setRegionBounds(new Rectangle(x, y, width, height));
	}

	/**
	 * @return The bounds of the region, or the bounds of the whole component if none were set.
	 */
	public Rectangle getRegionBounds() {
		return regionBounds != null ? regionBounds : new Rectangle(0, 0, component.getWidth(), component.getHeight());
	}

	/**
	 * Paints the background of the region at its bounds, then its content.
	 */
	public void update(Graphics g, JComponent c) {
		CezanneContext<T> ctx = getContext().refresh();
		Rectangle bounds = getRegionBounds();
		ctx.paintBackgroundBounds(g, bounds.x, bounds.y, bounds.width, bounds.height);
	}

}
