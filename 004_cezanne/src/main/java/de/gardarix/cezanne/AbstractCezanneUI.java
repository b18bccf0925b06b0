/*
 * Supplies a base Swing look-and-feel delegate that binds each installed component to a
 * CezanneContext and forwards painting, hit testing and style updates to it. installUI creates the
 * context first, then applies the style, runs the onBeforeInstall hook, registers itself as the
 * component's property listener and runs onInstalled. uninstallUI runs the matching hooks in the
 * same pattern, releases and disposes the context and clears the field. Subclasses override the
 * empty hooks. Methods that reach the context need an installed UI, because the field is null
 * before install and after uninstall.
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
 * Base class for {@link ComponentUI}s
 */
@CodeGroup("cezanne-core")
public class AbstractCezanneUI<T extends JComponent> extends ComponentUI implements CezanneUI<T>, RolloverAware,
		PropertyChangeListener {

	/**
	 * Set by installContext and reset to null by uninstallUI; getJComponent, painting, hit testing
	 * and style updates all dereference it.
	 */
	protected CezanneContext<T> context;

	protected boolean rollover;

	@Override
	public void installUI(JComponent component) {
		// The context has to exist before any later step, since applyStyle and addListeners reach
		// the component through it.
		installContext((T) component);
		applyStyle();
		onBeforeInstall();
		addListeners();
		onInstalled();
	}

	@PrivateAPI
	protected void installContext(T component) {
		this.context = CezanneUtil.createContextForComponentUI(this, component);
	}

	@Override
	public void uninstallUI(JComponent component) {
		// A null context means the UI was never installed or was already uninstalled, so a
		// repeated call does nothing.
		if (this.context == null) {
			return;
		}

		onBeforeUninstall();
		removeListeners();
		onUninstall();
		// releaseContext goes through getContext, so it has to run before the field is cleared
		// below.
		releaseContext();
		this.context.dispose();
		this.context = null;
	}

	protected void applyStyle() {
		updateStyle();
	}

	protected void releaseContext() {
		getContext().release();
	}

	protected void onBeforeInstall() {

	}

	protected void onUninstall() {

	}

	protected void addListeners() {
		getJComponent().addPropertyChangeListener(this);
	}

	protected void removeListeners() {
		getJComponent().removePropertyChangeListener(this);
	}

	protected void onInstalled() {

	}

	protected void onBeforeUninstall() {

	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean rebind, boolean refresh) {

	}

	@Override
	@UnclarifiedRequirement
	public T getJComponent() {
		return this.context.getComponent();
	}

	@Override
	public CezanneContext<T> getContext() {
		return this.context;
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
		// update passes true as the first paint flag and paint passes false; both refresh the
		// context before painting.
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<T> context, Graphics g) {

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only changes that CezanneUtil judges relevant to the style trigger a restyle, so other
		// property events on the component cost nothing.
		if (CezanneUtil.isStyleRelevantChange(evt, this.context)) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		return this.rollover;
	}

	@Override
	public void setRollover(boolean rollover) {
		// An unchanged value returns early, so no repaint is requested when the rollover state
		// stays the same.
		if (rollover == this.rollover) {
			return;
		}
		this.rollover = rollover;
		getJComponent().repaint();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().contains(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		// The superclass result is ignored; the baseline comes from the border when it is an
		// AbstractBorder, otherwise -1, meaning no baseline.
		super.getBaseline(c, width, height);
		AbstractBorder abs = getAbstractBorder(c);
		if (abs != null) {
			return abs.getBaseline(c, width, height);
		}
		return -1;
	}

	@Override
	public java.awt.Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent c) {
		super.getBaselineResizeBehavior(c);
		AbstractBorder abs = getAbstractBorder(c);
		if (abs != null) {
			return abs.getBaselineResizeBehavior(c);
		}
		return Component.BaselineResizeBehavior.OTHER;
	}

	protected AbstractBorder getAbstractBorder(JComponent c) {
		Border b = c.getBorder();
		if (b instanceof AbstractBorder) {
			return (AbstractBorder) b;
		}
		return null;
	}

}
