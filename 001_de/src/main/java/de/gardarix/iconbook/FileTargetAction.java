package de.gardarix.iconbook;

import java.awt.event.ActionEvent;

import de.gardarix.AbstractStateModel;

/**
 * Opens the export folder with the application the system has for folders.
 */
class FileTargetAction extends AbstractStateModel {

	private static final long serialVersionUID = 1L;

	final IconBookApp app;

	FileTargetAction(IconBookApp app) {
		this.app = app;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// While disabled, the event is ignored and the folder action does not run.
		if (isEnabled())
			app.getOpenFolderAction().actionPerformed(e);
	}
}
