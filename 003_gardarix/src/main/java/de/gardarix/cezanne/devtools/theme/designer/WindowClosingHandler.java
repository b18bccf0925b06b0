/*
 * Closes the designer when its window starts closing. It first removes itself from the window, so
 * a repeated closing event does not call close again.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingHandler extends WindowAdapter {
	final CezanneThemeDesigner designer;

	WindowClosingHandler (final CezanneThemeDesigner designer) {
		this.designer = designer;
	}

	@Override
	public void windowClosing (WindowEvent e) {
		e.getWindow().removeWindowListener (this);
		designer.close();
	}
}
