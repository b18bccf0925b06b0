package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;

/**
 * An attached UI for a region of a component. Besides the base behaviour it carries the style name, style type and
 * direction the region is styled with, and offers the usual steps to install the style's colours, font, border
 * and opacity on the component (only where the application did not set its own values).
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class AttachedRegionUI<T extends JComponent> extends BaseAttachedUI<T> {

	protected String styleType;
	protected String regionName;

	public AttachedRegionUI(T component) {
		super(component);
	}

	public AttachedRegionUI(T component, CezanneRegion region) {
		super(component, region);
	}

	@Override
	public void installUI(JComponent comp) {
		super.installUI(comp);
		// super.installUI already created the context and applied the style. Both fields are set
		// before installComponents, so children can use them.
		componentContext = getContext();
		style = componentContext;
		installComponents();
	}

	@Override
	public void uninstallUI(JComponent comp) {
		// Children are removed while the context still exists; the super call disposes it.
		uninstallComponents();
		super.uninstallUI(comp);
	}

	/**
	 * Adds the child components the region needs. Nothing by default.
	 */
	protected void installComponents() {
		// nothing by default
	}

	protected void uninstallComponents() {
		// nothing by default
	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean force) {
		installDefaults(context, force);
	}

	/**
	 * Installs colours, font, border and opacity.
	 */
	protected void installDefaults(CezanneContext<T> context, boolean force) {
		installColors(context, force);
		installFont(context, force);
		updateBorder(context, force);
		installOpaque(context, force);
	}

	/**
	 * Installs the border of the style, unless the application set a border of its own.
	 */
	protected void updateBorder(CezanneContext<T> context, boolean force) {
		super.installBorder(context, force);
	}

	protected void installOpaque(CezanneContext<T> context, boolean force) {
		// LookAndFeel.installProperty leaves opaque alone if the application set it itself. The
		// force flag has no effect here.
		LookAndFeel.installProperty(component, "opaque", Boolean.valueOf(context.isOpaque()));
	}

	/**
	 * Called after the style name, type or direction changed. Applies the style again.
	 */
	protected void updateStyles() {
		// Before install or after uninstall, context is null and only the stored value changes.
		// The style is reapplied unforced, so application-set values stay.
		if (context != null && updateStyle()) {
			installStyle(context, false);
		}
	}

	public void setCustomStyleBindingValue(String value) {
		// This only stores the name; the style is not reapplied.
		setStyleName(value);
	}

	/**
	 * Adds a tag to the style name (space separated).
	 */
	public void addStyleTag(String tag) {
		if (tag == null || tag.length() == 0) {
			return;
		}
		// For example, name "toolbar" plus tag "flat" gives "toolbar flat". The style is not
		// reapplied here.
		styleName = (styleName == null || styleName.length() == 0) ? tag : styleName + ' ' + tag;
	}

	/**
	 * Sets the style name and applies the style if it changed.
	 *
	 * @return true if the style name changed
	 */
	public boolean applyStyleName(String name) {
		// An unchanged name returns early, so no style update runs.
		if (CezanneStrings.equals(styleName, name)) {
			return false;
		}
		styleName = name;
		updateStyles();
		return true;
	}

	public String getStyleType() {
		return styleType;
	}

	/**
	 * Sets the style type and applies the style if it changed.
	 *
	 * @return true if the style type changed
	 */
	public boolean applyStyleType(String type) {
		if (CezanneStrings.equals(styleType, type)) {
			return false;
		}
		styleType = type;
		updateStyles();
		return true;
	}

	public void setRegionName(String name) {
		regionName = name;
	}

	public String getRegionName() {
		return regionName;
	}

	/**
	 * Sets the direction and applies the style if it changed.
	 *
	 * @return true if the direction changed
	 */
	public boolean applyDirection(CezanneDirection direction) {
		// Directions are compared by identity.
		if (this.direction == direction) {
			return false;
		}
		this.direction = direction;
		updateStyles();
		return true;
	}

	// --- state and bounds set by the delegates that paint the region for the component

	/** the UI whose style is updated when the region's style changes; this UI unless set */
	protected CezanneUI<?> delegate = this;

	public void setDelegate(CezanneUI<?> delegate) {
		// Null falls back to this UI, so delegate is never null.
		this.delegate = delegate == null ? this : delegate;
	}

	/** the style context of the attached UI, set when the UI is installed */
	protected CezanneContext<T> style;

	/** the context of the component, set when the UI is installed */
	protected CezanneContext<T> componentContext;

	protected boolean overrideRegionState;
	protected int regionStateOverride;
	protected int stateFlags;
	protected Rectangle overrideBounds;

	@Override
	public int getRegionState() {
		if (overrideRegionState) {
			return regionStateOverride;
		}
		// An override replaces the whole state. Otherwise the extra flags are ORed onto the
		// component's state.
		return super.getRegionState() | stateFlags;
	}

	/**
	 * Makes {@link #getRegionState()} return the given state until {@link #clearOverrideRegionState()}.
	 */
	public void setOverrideRegionState(int state) {
		overrideRegionState = true;
		regionStateOverride = state;
	}

	public void clearOverrideRegionState() {
		overrideRegionState = false;
	}

	/**
	 * Sets additional state bits (e.g. of a button model) that the region state includes.
	 */
	public void setStateFlags(int flags) {
		stateFlags = flags;
	}

	public void setOverrideBounds(Rectangle bounds) {
		overrideBounds = bounds;
	}

	public Rectangle getOverrideBounds() {
		return overrideBounds;
	}

	public boolean hasOverrideBounds() {
		return overrideBounds != null;
	}

	public void clearOverrideBounds() {
		overrideBounds = null;
	}

	public boolean hasOverrideRegionState() {
		return overrideRegionState;
	}

	/**
	 * Paints the region's background (into the override bounds if set) and then the region.
	 */
	public void update(Graphics g, JComponent c) {
		// The context is refreshed before painting. Override bounds, when set, limit the
		// background to that rectangle.
		CezanneContext<T> ctx = getContext().refresh();
		if (overrideBounds != null) {
			ctx.paintBackgroundBounds(g, overrideBounds.x, overrideBounds.y, overrideBounds.width, overrideBounds.height);
		} else {
			ctx.paintBackground(g, true, false);
		}
		paint(ctx, g);
	}
}
