package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.util.ComponentHandler;
import de.gardarix.cezanne.util.WindowRootPaneWatcher;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Window;

/**
 * Watches the root panes for the {@link NativeWindowDecorator}: applies the opaque state of a root pane to its
 * window and refreshes the native style of the window.
 */
@CodeGroup("cezanne-win32")
class PageSnapshot extends WindowRootPaneWatcher implements ComponentHandler {

	protected final NativeWindowDecorator owner;

	PageSnapshot(NativeWindowDecorator owner) {
		this.owner = owner;
	}

	@Override
	public void install(Component component) {
		installListeners(component);
	}

	@Override
	public void uninstall(Component component) {
		uninstallListeners(component);
	}

	@Override
	protected void applyOpaque(Window window, boolean opaque) {
		CezanneJVMInternals jvm = CezanneJVMInternals.get();
		// The window is changed and repainted only when its opaque state differs.
		if (jvm.isWindowOpaque(window) != opaque) {
			jvm.setWindowOpaque(window, opaque);
			window.repaint();
		}
		// The native style is refreshed on every call, even when nothing changed.
		owner.refreshWindowStyle(window);
	}
}
