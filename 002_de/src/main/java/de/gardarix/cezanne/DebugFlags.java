package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Base UI delegate whose style is installed in one step (context and "force" flag) and whose listeners are
 * installed through {@link #installListeners()}. It also carries the shared debug switches.
 *
 * @param <T> the type of the component
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DebugFlags<T extends JComponent> extends AbstractCezanneUI<T> {

	/** Debug switch read by the layouts; 0 means off. */
	public static int enabled = 0;

	/** Traces reflective calls when set. */
	public static boolean traceEnabled = false;

	/**
	 * The refresh flag is dropped and rebind is passed on as force.
	 */
	@Override
	public void installStyle(CezanneContext<T> context, boolean rebind, boolean refresh) {
		installStyle(context, rebind);
	}

	/**
	 * Installs the style of the context on the component.
	 */
	public void installStyle(CezanneContext<T> context, boolean force) {
		// nothing by default
	}

	@Override
	protected void addListeners() {
		// Routed to installListeners and uninstallListeners, so subclasses override those and call
		// super to keep the property listener.
		installListeners();
	}

	@Override
	protected void removeListeners() {
		uninstallListeners();
	}

	protected void installListeners() {
		// The UI itself is the listener; uninstallListeners must remove it again.
		getJComponent().addPropertyChangeListener(this);
	}

	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
	}
}
