package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The UI of a styled region that an owner (a region object of a component UI) paints inside a component. It holds
 * the context of the region and hands state, style binding, style installation and painting to the owner. A
 * standalone region UI styles its region on its own; otherwise its context is a child of the parent context.
 *
 * @param <T> The type of the component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRegionUI<T extends JComponent> implements BaseRegionUI<T> {

	protected final CezanneUI<T> owner;
	protected final T component;
	protected final CezanneContext<?> parent;
	protected final CezanneRegion region;
	protected CezanneContext<T> context;
	protected boolean standalone;

	public CezanneRegionUI(CezanneUI<T> owner, T component, CezanneContext<?> parent, CezanneRegion region) {
		this.owner = owner;
		this.component = component;
		this.parent = parent;
		this.region = region;
		// Registers this UI with a region owner, which uses it for its context when it has no
		// component UI.
		if (owner instanceof CezanneComponentRegion) {
			((CezanneComponentRegion<?, T>) owner).regionUI = this;
		}
	}

	public boolean isStandalone() {
		return standalone;
	}

	/**
	 * @param standalone <code>true</code> if the region is styled without a parent context.
	 */
	public void setStandalone(boolean standalone) {
		// Changing the mode disposes the context, whose parent depends on it. The context is
		// rebuilt on next use.
		if (this.standalone != standalone) {
			this.standalone = standalone;
			dispose();
		}
	}

	public CezanneRegion getRegion() {
		return region;
	}

	@Override
	public T getJComponent() {
		return component;
	}

	@Override
	public CezanneContext<T> getContext() {
		if (context == null) {
			// Built lazily. A standalone region gets a null parent context.
			context = CezanneUtil.createContext(this, component, standalone ? null : parent, region);
		}
		return context;
	}

	public void dispose() {
		if (context != null) {
			context.dispose();
			context = null;
		}
	}

	@Override
	public int getRegionState() {
		// State, direction, style, painting, rollover and binding all come from the owner, so the
		// owner must not be null.
		return owner.getRegionState();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return owner.getRegionDirection();
	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean force, boolean updateSynchronizer) {
		owner.installStyle(context, force, updateSynchronizer);
	}

	@Override
	public void paint(CezanneContext<T> context, Graphics g) {
		owner.paint(context, g);
	}

	@Override
	public boolean isRollover() {
		return owner.isRollover();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return owner.contains(c, x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return owner.getCustomStyleBindingValue();
	}

	@Override
	public boolean updateStyle() {
		return getContext().updateStyle();
	}

	@Override
	public Rectangle getRegionBounds() {
		// Null when the owner has no bounds of its own.
		return owner instanceof BaseRegionUI ? ((BaseRegionUI<T>) owner).getRegionBounds() : null;
	}
}
