package de.gardarix.iconbook;

import java.awt.Window;
import java.util.Set;

import javax.swing.SwingUtilities;

import de.gardarix.iconbook.registry.ProductIdListener;

/**
 * Repaints the windows of the application when the set of purchased products
 * changes, so that the icons show their new state.
 */
class RegistryListener implements ProductIdListener {

	final IconBookApp app;

	RegistryListener(IconBookApp app) {
		this.app = app;
	}

	@Override
	public void onIdsChanged(Set<Integer> oldIds, Set<Integer> newIds) {
		// Repainting must run on the event dispatch thread. Both sets are ignored, and every
		// window is repainted.
		SwingUtilities.invokeLater(() -> {
			for (Window window : Window.getWindows())
				window.repaint();
		});
	}
}
