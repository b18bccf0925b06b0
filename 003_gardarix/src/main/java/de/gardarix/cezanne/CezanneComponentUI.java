/*
 * Serves as the Swing UI delegate base that keeps one CezanneContext per installed component and
 * routes painting, hit testing and style updates through it. installUI creates the context,
 * applies the style, runs the install hooks and registers itself as a property listener.
 * uninstallUI runs the reverse hooks, removes the listener, then resets and disposes the context.
 * Property changes restyle the component when CezanneUtil says they require it, and a rollover
 * change triggers a repaint.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

/**
 * base CezanneUI for {@link JComponent}s
 *
 * @param <T>
 *            the component type
 */
@CodeGroup("cezanne-core")
public class CezanneComponentUI<T extends JComponent> extends ComponentUI implements CezanneUI<T>,
		CezanneRolloverAware, PropertyChangeListener {

	/**
	 * Null until installUI and again after uninstallUI; getJComponent, updateStyle and the paint
	 * methods read it without a null check.
	 */
	protected CezanneContext<T> context;
	protected boolean rollover;

	@Override
	public void installUI(JComponent component) {
		@SuppressWarnings("unchecked")
		T casted = (T) component;
		// The context has to exist first, because applyStyle reaches it through updateStyle and
		// addPropertyListener finds the component through it.
		installContext(casted);
		applyStyle();
		onInstall();
		addPropertyListener();
		onInstalled();
	}

	@PrivateAPI
	protected void installContext(T component) {
		context = CezanneUtil.createContextForComponentUI(this, component);
	}

	@Override
	public void uninstallUI(JComponent component) {
		// Makes a repeated uninstall, or one without a prior install, do nothing.
		if (context == null) {
			return;
		}
		onUninstall();
		removePropertyListener();
		onUninstalled();
		// Runs while the field is still set, since releaseContext reads it through getContext; the
		// field is cleared only after dispose.
		releaseContext();
		context.dispose();
		context = null;
	}

	/**
	 * Applies the cezanne style to the component
	 */
	protected void applyStyle() {
		updateStyle();
	}

	protected void releaseContext() {
		getContext().reset();
	}

	protected void onInstall() {
		// do nuthin'
	}

	protected void onUninstalled() {
		// do nuthin'
	}

	protected void addPropertyListener() {
		getJComponent().addPropertyChangeListener(this);
	}

	protected void removePropertyListener() {
		getJComponent().removePropertyChangeListener(this);
	}

	protected void onInstalled() {
		// do nuthin'
	}

	protected void onUninstall() {
		// do nuthin'
	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean direct, boolean internal) {
		// do nuthin'
	}

	@Override
	@UnclarifiedRequirement
	public T getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<T> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// Unlike paint, this passes true as the first flag; both refresh the context before
		// painting the background, and neither draws anything else.
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(CezanneContext<T> context, Graphics g) {
		// not implemented
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (CezanneUtil.requiresStyleUpdate(evt, context)) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	@Override
	public void setRollover(boolean rollover) {
		// An unchanged value returns early, so repeated hover events cause no repaint.
		if (rollover == this.rollover) {
			return;
		}
		this.rollover = rollover;
		T component = getJComponent();
		component.repaint();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().containsPoint(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		super.getBaseline(c, width, height);
		// Only an AbstractBorder can supply the baseline and resize behaviour; any other border,
		// or none, gives -1 here and OTHER below.
		AbstractBorder abstractBorder = getAbstractBorder(c);
		if (abstractBorder != null) {
			return abstractBorder.getBaseline(c, width, height);
		}
		return -1;
	}

	@Override
	public Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent c) {
		super.getBaselineResizeBehavior(c);
		AbstractBorder abstractBorder = getAbstractBorder(c);
		if (abstractBorder != null) {
			return abstractBorder.getBaselineResizeBehavior(c);
		}
		return Component.BaselineResizeBehavior.OTHER;
	}

	protected AbstractBorder getAbstractBorder(JComponent c) {
		Border border = c.getBorder();
		if (border instanceof AbstractBorder) {
			return (AbstractBorder) border;
		}
		return null;
	}

}
