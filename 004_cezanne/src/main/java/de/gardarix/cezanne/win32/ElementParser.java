package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Window;

/**
 * Refreshes the frame shadow of a decorated window on Windows versions that do not draw it themselves.
 */
@CodeGroup("cezanne-win32")
class ElementParser {

	void refresh(Window window) {
		if (window.isDisplayable()) {
			// Invalidate first, so validate lays the window out again even if it counted as valid.
			window.invalidate();
			window.validate();
			window.repaint();
		}
	}
}
