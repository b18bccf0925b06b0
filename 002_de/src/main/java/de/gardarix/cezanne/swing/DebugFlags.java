package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * UI delegate of a {@link CezanneComponent} used as title bar: a double click on it clicks the button set as
 * {@link #doubleClickButton} (e.g. maximize), and the time the watched property was last cleared is kept.
 */
@CodeGroup("cezanne-core")
public class DebugFlags extends ComponentUI {

	/** Shared debug switch read by the window listeners. */
	public static boolean enabled = false;

	/** The button a double click clicks, or null. */
	protected AbstractButton doubleClickButton;

	/** The time at which the watched property was last cleared. */
	protected long clearedTime;

	protected PropertyChangeListener propertyListener;
	protected MouseListener mouseListener;

	/**
	 * Returns the UI registered for the component's UI class id, or a plain one.
	 */
	public static DebugFlags createUI(JComponent c) {
		// Reuses the delegate the UIManager has registered for the component's UI class id when it
		// is of this type; any other registered type gets a new plain instance instead.
		ComponentUI ui = UIManager.getUI(c);
		if (ui instanceof DebugFlags) {
			return (DebugFlags) ui;
		}
		return new DebugFlags();
	}

	@Override
	public void installUI(JComponent c) {
		// New listeners on every install, so uninstallUI removes exactly the pair that was added
		// to this component.
		propertyListener = new DebugFlags$0(this);
		mouseListener = new DebugFlags$1(this);
		c.addPropertyChangeListener(propertyListener);
		c.addMouseListener(mouseListener);
	}

	@Override
	public void uninstallUI(JComponent c) {
		c.removePropertyChangeListener(propertyListener);
		c.removeMouseListener(mouseListener);
		// Cleared after removal; removing a null listener from a Swing component does nothing, so
		// a repeated uninstall has no effect.
		propertyListener = null;
		mouseListener = null;
	}

	/**
	 * Called on the first press of a click.
	 */
	protected void onSinglePress() {
		// nothing by default
	}

	/**
	 * Called before the double click button is clicked.
	 */
	protected void beforeDoubleClick() {
		// nothing by default
	}
}
