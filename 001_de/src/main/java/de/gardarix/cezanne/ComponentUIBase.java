/*
 * Base Swing UI delegate that binds each installed component to a ComponentStyle2 helper and
 * routes painting and state queries through it. installUI binds first and then runs the handler,
 * defaults, listener and keyboard steps. uninstallUI runs those steps in reverse before it
 * disposes the helper, because uninstallHandler still needs the helper. Subclasses fill in the
 * empty install and paint hooks.
 */
package de.gardarix.cezanne;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import de.gardarix.cezanne.util.CezanneUtils;

public class ComponentUIBase<T extends JComponent> extends ComponentUI implements ComponentView<T>, PropertyChangeListener {

	protected ComponentStyle2<T> uiHelper;

	@Override
	public void installUI(JComponent c) {
		// The cast is unchecked. Binding must happen first, because every later step, including
		// getComponent, goes through uiHelper.
		uiHelper = CezanneUtils.bind((T) c);
		installHandler();
		installDefaults();
		addListeners();
		installKeyboard();
	}

	@Override
	public void uninstallUI(JComponent c) {
		uninstallKeyboard();
		removeListeners();
		uninstallDefaults();
		uninstallHandler();
		// Dispose comes last, after uninstallHandler has used copyScheme, and clearing the field
		// leaves the delegate with no reference to the component.
		uiHelper.dispose();
		uiHelper = null;
	}

	protected void installHandler() {
		uiHelper.setComponentHost(this);
	}

	protected void uninstallHandler() {
		copyScheme().release();
	}

	protected void installDefaults() {
	}

	protected void uninstallDefaults() {
	}

	protected void addListeners() {
		getComponent().addPropertyChangeListener(this);
	}

	protected void removeListeners() {
		getComponent().removePropertyChangeListener(this);
	}

	protected void installKeyboard() {
	}

	protected void uninstallKeyboard() {
	}

	@Override
	public void setActive(ComponentStyle2<T> sharedContext, boolean active) {
	}

	public T getComponent() {
		return uiHelper.getComponent(); 
	}

	@Override
	public T getComponent2() {
		return getComponent();
	}

	@Override
	public ComponentStyle2<T> copyScheme() {
		return uiHelper.forComponent(this);
	}

	@Override
	public int getFlags() {
		return ComponentStateCache.getState(getComponent());
	}

	@Override
	public Orientation getBorder2() {
		return null;
	}

	@Override
	public void update(Graphics graphics, JComponent c) {
		copyScheme().paint(this, graphics, true);
	}

	@Override
	public void paint(Graphics graphics, JComponent c) {
		copyScheme().paint(this, graphics, false);
	}
	
	@Override
	public void paint2(ComponentStyle2<T> sharedContext, Graphics g) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(CezanneUtils.isRelevantChange(evt)) {
			uiHelper.setComponentHost(this);
		}
	}
}
