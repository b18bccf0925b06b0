/*
 * Attaches Cezanne styling to a component alongside its own UI delegate. installUI and uninstallUI
 * are guarded by the installed flag, so a repeated call does nothing. Installing creates the
 * context, applies the style with force, lets subclasses configure the component and then
 * registers this object as a property change listener. Each relevant property change calls
 * updateStyle and, if the style changed, installStyle again without force. Uninstalling runs those
 * steps in reverse and disposes the context. The install helpers replace a colour, font or border
 * only when forced or when the current value is null or a UIResource, so values the application
 * set survive restyling.
 */
package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Base of the "attached" UIs: styling that is attached to a component next to its own UI delegate (e.g. to JIDE
 * components whose delegates are not Cezanne's). It keeps a context for the component, applies the style when it
 * is installed and again when a style relevant property changes.
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class BaseAttachedUI<T extends JComponent> implements CezanneAttachedUI<T>, CezanneUI<T>,
		PropertyChangeListener {

	/**
	 * All work goes to this component; the JComponent passed to installUI and uninstallUI is
	 * ignored.
	 */
	protected final T component;
	protected final CezanneRegion region;
	/**
	 * Created lazily by getContext and disposed and set to null by uninstallContext;
	 * propertyChange ignores events while it is null.
	 */
	protected CezanneContext<T> context;
	protected boolean rollover;
	/**
	 * Makes installUI and uninstallUI idempotent: a second install or uninstall in a row returns
	 * at once.
	 */
	protected boolean installed;
	protected String styleName;
	protected CezanneDirection direction;

	public BaseAttachedUI(T component) {
		this(component, null);
	}

	public BaseAttachedUI(T component, CezanneRegion region) {
		this.component = component;
		this.region = region;
	}

	public CezanneRegion getRegion() {
		return region;
	}

	@Override
	public void installUI(JComponent comp) {
		if (installed) {
			return;
		}
		installed = true;
		// Creating the context first means the later steps and any listener callback find it
		// non-null.
		getContext();
		initializeStyle();
		configureComponent();
		// Listeners are added last, so property changes fired while the first style is applied do
		// not trigger another restyle.
		installListeners();
	}

	@Override
	public void uninstallUI(JComponent comp) {
		if (!installed) {
			return;
		}
		installed = false;
		// Listeners go first, so changes made while the style is uninstalled do not restyle the
		// component.
		uninstallListeners();
		uninstallStyle();
		uninstallContext();
	}

	/**
	 * Applies the style for the first time.
	 */
	protected void initializeStyle() {
		updateStyle();
		// The result of updateStyle is ignored here; on first install the style is always applied,
		// with force.
		installStyle(getContext(), true);
	}

	/**
	 * Configures the component after the style was applied for the first time.
	 */
	protected void configureComponent() {
		// nothing by default
	}

	protected void uninstallStyle() {
		// nothing by default
	}

	protected void installListeners() {
		component.addPropertyChangeListener(this);
	}

	protected void uninstallListeners() {
		component.removePropertyChangeListener(this);
	}

	protected void uninstallContext() {
		if (context != null) {
			context.dispose();
			context = null;
		}
	}

	public void installStyle(CezanneContext<T> context, boolean force) {
		// nothing by default
	}

	// - installing the style where the application did not set its own value

	protected void installColors(CezanneContext<T> context, boolean force) {
		installBackground(context, force);
		installForeground(context, force);
	}

	protected void installBackground(CezanneContext<T> context, boolean force) {
		Color current = component.getBackground();
		// For example, a Color the application set (not a UIResource) is kept unless force is
		// true.
		if (force || current == null || current instanceof UIResource) {
			Color c = context.getColor(ColorUsage.BACKGROUND);
			if (c != null) {
				component.setBackground(c);
			}
		}
	}

	protected void installForeground(CezanneContext<T> context, boolean force) {
		Color current = component.getForeground();
		if (force || current == null || current instanceof UIResource) {
			Color c = context.getColor(ColorUsage.FOREGROUND);
			if (c != null) {
				component.setForeground(c);
			}
		}
	}

	protected void installFont(CezanneContext<T> context, boolean force) {
		// not before the component has its UI: some (NetBeans' TabDisplayer) ask it for their font
		if (component.getUI() == null) {
			return;
		}
		Font current = component.getFont();
		if (force || current == null || current instanceof UIResource) {
			Font f = context.getFont();
			if (f != null) {
				component.setFont(f);
			}
		}
	}

	protected void installBorder(CezanneContext<T> context, boolean force) {
		Border current = component.getBorder();
		if (force || current == null || current instanceof UIResource) {
			// With no border in the style the lookup yields null and the current border stays.
			Border b = context.get("border", (Border) null);
			if (b != null) {
				component.setBorder(b);
			}
		}
	}

	protected void uninstallBackground(CezanneContext<T> context, boolean force) {
		if (force || component.getBackground() instanceof UIResource) {
			// A null background lets the component inherit its parent's colour again.
			component.setBackground(null);
		}
	}

	protected void uninstallForeground(CezanneContext<T> context, boolean force) {
		if (force || component.getForeground() instanceof UIResource) {
			component.setForeground(null);
		}
	}

	protected void uninstallFont(CezanneContext<T> context, boolean force) {
		if (force || component.getFont() instanceof UIResource) {
			component.setFont(null);
		}
	}

	protected void uninstallBorder(CezanneContext<T> context, boolean force) {
		if (force || component.getBorder() instanceof UIResource) {
			component.setBorder(null);
		}
	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean force, boolean updateSynchronizer) {
		installStyle(context, force);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events that requiresStyleUpdate accepts lead to a restyle, and then only if the
		// style actually changed; force stays false so application values are kept.
		if (context != null && CezanneUtil.requiresStyleUpdate(evt, context)) {
			if (updateStyle()) {
				installStyle(context, false);
			}
		}
	}

	@Override
	public T getJComponent() {
		return component;
	}

	@Override
	public CezanneContext<T> getContext() {
		if (context == null) {
			// Created on first request and reused until uninstallContext disposes it.
			context = CezanneUtil.createContext(this, component);
		}
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	public void setRegionDirection(CezanneDirection direction) {
		this.direction = direction;
	}

	public void setDirection(CezanneDirection direction) {
		setRegionDirection(direction);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return direction;
	}

	@Override
	public void paint(CezanneContext<T> context, Graphics g) {
		context.refresh().paintBackground(g, false, false);
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	public void setRollover(boolean rollover) {
		// Repaints only on a real change; setting the same value does nothing.
		if (this.rollover == rollover) {
			return;
		}
		this.rollover = rollover;
		component.repaint();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing is answered by the context's shape, not by the component bounds.
		return getContext().containsPoint(x, y);
	}

	public void setStyleName(String name) {
		styleName = name;
	}

	public void setStyleKey(String key) {
		setStyleName(key);
	}

	public String getStyleName() {
		return styleName;
	}

	@Override
	public String getCustomStyleBindingValue() {
		return styleName;
	}

	@Override
	public boolean updateStyle() {
		// Returns whether the context's style changed; callers reinstall the style only when this
		// is true.
		return getContext().updateStyle();
	}

	@Override
	public String getClientPropertiesTag() {
		return CezanneUtil.getClientPropertiesTag(component);
	}
}
