/*
 * Calls the controller's shutdown when its window fires windowClosed, which AWT delivers after
 * disposal, not when closing is requested.
 */
package de.gardarix.cezanne.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

	final ExplorerController controller;

	WindowCloseListener(ExplorerController controller) {
		this.controller = controller;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		controller.shutdown();
	}

};
