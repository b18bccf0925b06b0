/*
 * Background task that creates the export folder when it is missing and opens it with the
 * desktop's handler; done logs any exception the request carries.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.Request;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;

import unnamed.Log;

/**
 * Opens the export folder with the application the system has for folders.
 */
public class OpenFolderTask extends AbstractTask<Object, Object, Object> {

    private static final long serialVersionUID = 1L;

    protected IconBookApp owner;

    public OpenFolderTask(IconBookApp owner) {
	this.owner = owner;
    }

    @Override
    protected Object extractParameter(ActionEvent event) {
	// The event is not used, because the folder always comes from the owner.
	return null;
    }

    @Override
    protected Object doInBackground(Request<Object, Object, Object> request) throws Throwable {
	File folder = owner.getExportFolder();
	// If the folder cannot be created, the task ends quietly with nothing opened.
	if (!folder.exists() && !folder.mkdirs()) {
	    return null;
	}
	Desktop.getDesktop().open(folder);
	return null;
    }

    @Override
    protected void done(Request<Object, Object, Object> request) {
	Throwable problem = request.getException();
	if (problem != null) {
	    Log.info(this, problem);
	}
    }
}
