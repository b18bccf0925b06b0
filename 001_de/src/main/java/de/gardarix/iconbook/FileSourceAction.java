package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import de.gardarix.AbstractStateModel;

/**
 * Opens an exported file with the application the system has for it.
 */
class FileSourceAction extends AbstractStateModel {

	private static final long serialVersionUID = 1L;

	final IconBookApp app;

	FileSourceAction(IconBookApp app) {
		this.app = app;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// While disabled, the event is ignored and no file is opened.
		if (isEnabled())
			app.getOpenFileAction().actionPerformed(e);
	}
}
