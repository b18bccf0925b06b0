package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import de.gardarix.AbstractStateModel;

/**
 * Toolbar action of the icon selection: loads the composite icons of the
 * application again, e.g. after their overlay settings changed.
 */
class SecondaryHandler extends AbstractStateModel {

	private static final long serialVersionUID = 1L;

	final IconBookApp app;

	SecondaryHandler(IconBookApp app) {
		this.app = app;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Checked here as well, so an event that reaches a disabled action does nothing.
		if (isEnabled())
			app.getFileHandler().execute();
	}
}
